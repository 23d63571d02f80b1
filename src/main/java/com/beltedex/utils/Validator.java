package com.beltedex.utils;

public class Validator {

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }
}
