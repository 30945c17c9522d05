package com.zalrovo.parkilinowe.models;

/**
 * A new employee to create on the server. uniqueId is the id of the fingerprint enrolled for the
 * employee and becomes the user's token there.
 */
public class NewEmployeeModel {
    private String uniqueId;
    private String name;
    private String email;
    private String address;
    private String phone;
    private String description;

    public NewEmployeeModel(String uniqueId, String name, String email, String address, String phone, String description) {
        this.uniqueId = uniqueId;
        this.name = name;
        this.email = email;
        this.address = address;
        this.phone = phone;
        this.description = description;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getDescription() {
        return description;
    }
}
