package com.zalrovo.parkilinowe.models;

/**
 * Pairs a user already on the server with the unique id of the fingerprint enrolled for them.
 */
public class UserIdToTokenModel {
    private int userId;
    private String userToken;

    public UserIdToTokenModel(int userId, String userToken) {
        this.userId = userId;
        this.userToken = userToken;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }
}
