/*
 * Holds a user's id, name and unique id, which are fixed at construction. It also holds a working
 * flag that starts from the constructor argument and is then switched by startWork and endWork.
 */
package com.zalrovo.parkilinowe.models;

public class UserModel {
    private int userId;
    private String userName;
    private String uniqueId;
    private boolean isWorking;

    public UserModel(int userId, String userName, String uniqueId, boolean isWorking) {
        this.userId = userId;
        this.userName = userName;
        this.uniqueId = uniqueId;
        this.isWorking = isWorking;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Repeating a call changes nothing; calling startWork twice still leaves the flag true.
     */
    public void startWork() {
        isWorking = true;
    }

    public void endWork() {
        isWorking = false;
    }

    public boolean isWorking() {
        return isWorking;
    }
}
