/*
 * Reads the restype value from a query string split on '&', matching the key case-insensitively
 * and using the first match. Null or empty input, or no restype pair, gives RES_TYPE_INVALID.
 */
package com.tormelin.zone;

import com.tormelin.changdulib.util.Logger;

public class ResTypes
{

    public static final int RES_TYPE_INVALID = -1;

    public static final int RES_TYPE_ZERO = 0;

    public static final int RES_TYPE_ONE = 1;

    public static final int RES_TYPE_TWO = 2;

    public static final int RES_TYPE_FIVE = 5;

    public static final int RES_TYPE_EIGHT = 8;

    public static final int RES_TYPE_ELEVEN = 11;
    
    public static int parseResType(String query)
    {
        if (query == null || query.equals(""))
        {
            return RES_TYPE_INVALID;
        }

        return parseResTypeFromQuery(query);
    }

    private static int parseResTypeFromQuery(String query)
    {
        Logger.debug("split" + query);
        String[] str = query.split("&");

        for (String s : str)
        {
            if (s.toLowerCase().startsWith("restype="))
            {
                String ss = s.substring("restype=".length());

                try
                {
                    // A non-numeric value falls back to searching the whole query: "restype=5x"
                    // gives 5 and "restype=8x" gives 8; anything else, such as "restype=", is
                    // logged and still returns RES_TYPE_FIVE.
                    return Integer.valueOf(ss);
                } catch (Exception e)
                {
                    if (query.toLowerCase().indexOf("restype=" + RES_TYPE_FIVE) != -1)
                    {
                        return RES_TYPE_FIVE;
                    }
                    else if (query.toLowerCase().indexOf("restype=" + RES_TYPE_EIGHT) != -1)
                    {
                        return RES_TYPE_EIGHT;
                    }
                    else
                    {
                        Logger.error(e);
                    }
                }

                return RES_TYPE_FIVE;
            }
        }

        return RES_TYPE_INVALID;
    }
}
