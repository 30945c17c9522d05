/*
 * Carries the park assigned to a device, together with that park's name, address and city, and can
 * be passed as a Parcelable. The two ids are fixed at construction, while name, address and city
 * are filled in afterwards through setters, which is how DbHelper.getAssignedParkId rebuilds the
 * model from its stored row. writeToParcel and the Parcel constructor handle the five strings in
 * the same order.
 */
package com.zalrovo.parkilinowe.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceToParkModel implements Parcelable {
    private String deviceUniqueId;
    private String assignedParkId;
    private String parkName;
    private String parkAddress;
    private String parkCity;

    /**
     * Name, address and city stay null until their setters are called.
     */
    public DeviceToParkModel(String deviceUniqueId, String assignedParkId) {
        this.deviceUniqueId = deviceUniqueId;
        this.assignedParkId = assignedParkId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in the Parcel constructor; writeString accepts
        // null values.
        out.writeString(deviceUniqueId);
        out.writeString(assignedParkId);
        out.writeString(parkName);
        out.writeString(parkAddress);
        out.writeString(parkCity);
    }

    public static final Parcelable.Creator<DeviceToParkModel> CREATOR
            = new Parcelable.Creator<DeviceToParkModel>() {
        public DeviceToParkModel createFromParcel(Parcel in) {
            return new DeviceToParkModel(in);
        }

        public DeviceToParkModel[] newArray(int size) {
            return new DeviceToParkModel[size];
        }
    };

    /**
     * Restores the five strings in the order writeToParcel wrote them.
     */
    public DeviceToParkModel(Parcel in) {
        deviceUniqueId = in.readString();
        assignedParkId = in.readString();
        parkName = in.readString();
        parkAddress = in.readString();
        parkCity = in.readString();
    }

    public String getDeviceUniqueId() {
        return this.deviceUniqueId;
    }

    public String getAssignedParkId() {
        return this.assignedParkId;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkName() {
        return this.parkName;
    }

    public void setParkAddress(String parkAddress) {
        this.parkAddress = parkAddress;
    }

    public String getParkAddress() {
        return this.parkAddress;
    }

    public void setParkCity(String parkCity) {
        this.parkCity = parkCity;
    }

    public String getParkCity() {
        return this.parkCity;
    }
}
