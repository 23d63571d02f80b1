package com.beltedex.api.bean;

/**
 * The envelope of every backend answer: a code, and the response when the code is OK.
 */
public class RestResult<T> {

    public static final int OK = 200;

    private int code;
    private T response;

    public int getCode() {
        return code;
    }

    public T getResponse() {
        return response;
    }
}
