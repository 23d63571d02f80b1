package com.beltedex.utils;

import android.net.Uri;

/**
 * Reads the app's own links, beltedex://&lt;view&gt;, that pages use to open a screen of the app.
 */
public class SchemeUtils {

    private static final String SCHEME = "beltedex";

    public static class Scheme {
        public String view;
    }

    /**
     * The view named by an app link, e.g. "login"; null for any other address, such as http(s).
     */
    public static Scheme parse(String url) {
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme())) {
            return null;
        }
        Scheme scheme = new Scheme();
        scheme.view = uri.getHost();
        return scheme;
    }
}
