/*
 * Park record with a numeric id, name, address and city, fixed at construction.
 */
package com.zalrovo.parkilinowe.models;

public class ParkModel {
    /**
     * The id is an int here, while DeviceToParkModel keeps the assigned park id as a String.
     */
    private int parkId;
    private String name;
    private String address;
    private String city;

    public ParkModel(int parkId, String name, String address, String city) {
        this.parkId = parkId;
        this.name = name;
        this.address = address;
        this.city = city;
    }

    public int getParkId() {
        return parkId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }


}
