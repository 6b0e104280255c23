/*
 * Joins name=value pairs with '&' in argument order and returns their UTF-8 bytes, with the
 * content type that matches them for the request header.
 */
package com.tormelin.http;

import java.nio.charset.StandardCharsets;

/**
 * Builds a form-encoded request body (name=value&amp;...) in UTF-8. Values go in as given: callers
 * URL-encode them first.
 */
public class ByteEncoder {

    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    public static class FormField {

        private final String name;
        private final String value;

        public FormField(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static byte[] encode(FormField... fields) {
        StringBuilder body = new StringBuilder();
        for (FormField field : fields) {
            // The separator goes before every field but the first, so there is no trailing '&';
            // with no fields the body is an empty array.
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value still sends its name: fields (a,"1") and (b,null) encode as a=1&b=.
            body.append(field.name).append('=').append(field.value == null ? "" : field.value);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static String getContentType() {
        return CONTENT_TYPE;
    }
}
