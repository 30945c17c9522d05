/*
 * Bundles a DeviceToParkModel with the integer response code and message that came with it. All
 * three are fixed at construction and only read afterwards.
 */
package com.zalrovo.parkilinowe.models;

public class ServerResponseDeviceToParkModel {
    private DeviceToParkModel deviceToParkModel;
    private int responseCode;
    private String message;

    public ServerResponseDeviceToParkModel(DeviceToParkModel deviceToParkModel, int responseCode, String message) {
        this.deviceToParkModel = deviceToParkModel;
        this.responseCode = responseCode;
        this.message = message;
    }

    public DeviceToParkModel getDeviceToParkModel() {
        return deviceToParkModel;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }
}
