/*
 * Holds a band's id, name, last count, a current count and a set flag, and can be passed between
 * components as a Parcelable. writeToParcel and the Parcel constructor read and write the same
 * five values positionally, so both must keep the same order.
 */
package com.zalrovo.parkilinowe.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BandModel implements Parcelable {
    private int bandId;
    private String name;
    private int lastCountState;
    private int currentCountState;
    private boolean isSet;

    public BandModel(int bandId, String name, int lastCountState, boolean isSet) {
        this.bandId = bandId;
        this.name = name;
        this.lastCountState = lastCountState;
        this.isSet = isSet;
        // -1 is the starting value until setCurrentCountState runs, and it survives parcelling
        // unchanged.
        this.currentCountState = -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(bandId);
        out.writeString(name);
        out.writeInt(lastCountState);
        out.writeInt(currentCountState);
        // The boolean is written as 1 or 0; the reader treats only 1 as true.
        out.writeInt(isSet ? 1 : 0);
    }

    public static final Parcelable.Creator<BandModel> CREATOR
            = new Parcelable.Creator<BandModel>() {
        public BandModel createFromParcel(Parcel in) {
            return new BandModel(in);
        }

        public BandModel[] newArray(int size) {
            return new BandModel[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote.
     */
    public BandModel(Parcel in) {
        bandId = in.readInt();
        name = in.readString();
        lastCountState = in.readInt();
        currentCountState = in.readInt();
        isSet = in.readInt() == 1;
    }

    public int getBandId() {
        return this.bandId;
    }

    public String getName() {
        return this.name;
    }

    public void setCurrentCountState(int currentCountState) {
        this.currentCountState = currentCountState;
    }

    public int getCurrentCountState() {
        return this.currentCountState;
    }

    public int getLastCountState() {
        return this.lastCountState;
    }

    public boolean isSet() {
        return this.isSet;
    }
}
