/*
 * Lazily created holder, shared across the process, for the current park configuration,
 * device-to-park model and current user. Each value is null until its setter runs. The setters
 * replace the previous value without checks, so readers see whatever was set last.
 */
package com.zalrovo.parkilinowe.utils;

import com.zalrovo.parkilinowe.models.DeviceToParkModel;
import com.zalrovo.parkilinowe.models.ParkConfigModel;
import com.zalrovo.parkilinowe.models.UserModel;

public class ParkConfig {
    private static ParkConfig instance;
    private ParkConfigModel parkConfigModel;
    private DeviceToParkModel deviceToParkModel;
    private UserModel currentUser;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static ParkConfig getInstance() {
        if(instance == null)
            instance = new ParkConfig();
        return  instance;
    }

    public void setParkConfigModel(ParkConfigModel parkConfigModel) {
        this.parkConfigModel = parkConfigModel;
    }

    public ParkConfigModel getParkConfigModel() {
        return parkConfigModel;
    }

    public void setDeviceToParkModel(DeviceToParkModel deviceToParkModel) {
        this.deviceToParkModel = deviceToParkModel;
    }

    public DeviceToParkModel getDeviceToParkModel() {
        return deviceToParkModel;
    }

    public void setCurrentUser(UserModel currentUser) {
        this.currentUser = currentUser;
    }

    public UserModel getCurrentUser() {
        return currentUser;
    }
}
