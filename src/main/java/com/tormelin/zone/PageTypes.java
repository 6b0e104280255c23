/*
 * Page type constants plus two helpers: one picks 2 or PAGE_TYPE_LARGE from a flag, the other
 * allows a first-page load only for types below PAGE_TYPE_SMALL while not offline.
 */
package com.tormelin.zone;

import com.tormelin.util.ClickUtil;

public class PageTypes
{

    public static final int PAGE_TYPE_SMALL = 1;

    public static final int PAGE_TYPE_LARGE = 5;

    public static int pickPageType(boolean hasMsgFlagVerify)
    {
        return hasMsgFlagVerify ? 2 : PageTypes.PAGE_TYPE_LARGE;
    }
    
    public static boolean canLoadFirstPage(int pageType)
    {
        return (pageType < PageTypes.PAGE_TYPE_SMALL && !ClickUtil.isOffline());
    }
}
