package com.beltedex.api.bean;

/**
 * The envelope of every backend answer: a code, and the response when the code is OK or the
 * backend's reason when it is not.
 */
public class RestResult<T> {

    public static final int OK = 200;

    private int code;
    private String message;
    private T response;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The response; a refused answer throws its reason instead, which ApiResult shows as a toast.
     */
    public T getResponse() {
        if (code != OK) {
            throw new IllegalStateException(message);
        }
        return response;
    }
}
