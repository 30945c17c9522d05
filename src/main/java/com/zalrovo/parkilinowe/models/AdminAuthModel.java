package com.zalrovo.parkilinowe.models;

/**
 * Admin credentials typed into the authorization dialog, sent with a registration request.
 */
public class AdminAuthModel {
    private String username;
    private String password;

    public AdminAuthModel(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
