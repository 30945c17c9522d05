/*
 * Holds the four text parts of an address, set once in the constructor and read through getters.
 * The fields have no setters, and nothing checks the values, so nulls are stored and returned as
 * given.
 */
package com.zalrovo.parkilinowe.models;

/**
 * An immutable address. The constructor takes address, city, country, then postal code.
 */
public class AddressModel {
    private String address;
    private String city;
    private String country;
    private String postalCode;

    public AddressModel(String address, String city, String country, String postalCode) {
        this.address = address;
        this.city = city;
        this.country = country;
        this.postalCode = postalCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
