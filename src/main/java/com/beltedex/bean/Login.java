package com.beltedex.bean;

/**
 * The answer to login and register: the token that names the user on later calls.
 */
public class Login {

    private String token;

    public String getToken() {
        return token;
    }
}
