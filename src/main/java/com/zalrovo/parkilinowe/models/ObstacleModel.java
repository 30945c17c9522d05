/*
 * Describes an obstacle within a zone together with its Status, notes, an image URL, a user id, a
 * done flag and the name of whoever completed it, and can be passed as a Parcelable. Status and
 * notes can be changed after construction, and the image URL is set only through setImageUrl.
 * writeToParcel and the Parcel constructor must handle the ten fields in the same order, and
 * Status travels as its ordinal.
 */
package com.zalrovo.parkilinowe.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ObstacleModel implements Parcelable {
    private int obstacleId;
    private String obstacleName;
    private int zoneId;
    private String zoneName;
    private Status status;
    private String notes;
    private int userId;
    private boolean isDone;
    private String userWhoDone;
    private String imageUrl;

    /**
     * Status travels through a Parcel by ordinal, so writer and reader must share the same
     * constant order; inserting or reordering constants changes what a given number decodes to.
     */
    public enum Status {
        BD,
        OK,
        M,
        N,
        Z
    }

    /**
     * Short form: status starts at BD and notes at an empty string, userId is 0, isDone is false,
     * and userWhoDone and imageUrl stay null.
     */
    public ObstacleModel(int obstacleId, String obstacleName, int zoneId, String zoneName) {
        this.obstacleId = obstacleId;
        this.obstacleName = obstacleName;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.status = Status.BD;
        this.notes = "";
    }

    /**
     * Full form; imageUrl still stays null here.
     */
    public ObstacleModel(int obstacleId, String obstacleName, int zoneId, String zoneName,
                         Status status, String notes, int userId, boolean isDone,
                         String userWhoDone) {
        this.obstacleId = obstacleId;
        this.obstacleName = obstacleName;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.status = status;
        this.notes = notes;
        this.userId = userId;
        this.isDone = isDone;
        this.userWhoDone = userWhoDone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(obstacleId);
        out.writeString(obstacleName);
        out.writeInt(zoneId);
        out.writeString(zoneName);
        // status must be non-null at this point, because ordinal() on null throws
        // NullPointerException.
        out.writeInt(status.ordinal());
        out.writeString(notes);
        // imageUrl is written between notes and userId, and the reader follows the same position.
        out.writeString(imageUrl);
        out.writeInt(userId);
        out.writeInt(isDone ? 1 : 0);
        out.writeString(userWhoDone);
    }

    public static final Parcelable.Creator<ObstacleModel> CREATOR
            = new Parcelable.Creator<ObstacleModel>() {
        public ObstacleModel createFromParcel(Parcel in) {
            return new ObstacleModel(in);
        }

        public ObstacleModel[] newArray(int size) {
            return new ObstacleModel[size];
        }
    };

    public ObstacleModel(Parcel in) {
        obstacleId = in.readInt();
        obstacleName = in.readString();
        zoneId = in.readInt();
        zoneName = in.readString();
        // Indexes values() with the stored ordinal; for example, 1 decodes to OK.
        status = Status.values()[in.readInt()];
        notes = in.readString();
        imageUrl = in.readString();
        userId = in.readInt();
        // Any nonzero value reads as true, while the writer only emits 1 or 0.
        isDone = in.readInt() != 0;
        userWhoDone = in.readString();
    }

    public int getObstacleId() {
        return this.obstacleId;
    }

    public String getObstacleName() {
        return this.obstacleName;
    }

    public int getZoneId() {
        return this.zoneId;
    }

    public String getZoneName() {
        return this.zoneName;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isDone() {
        return this.isDone;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getUserWhoDone() {
        return userWhoDone;
    }

}
