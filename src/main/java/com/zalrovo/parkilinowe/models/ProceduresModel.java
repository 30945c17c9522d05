/*
 * Procedure entry tied to a task id and a user id, with a done flag and the name of whoever
 * completed it, and can be passed as a Parcelable. The done flag is the only field that can change
 * after construction. writeToParcel and the Parcel constructor handle the fields in the same
 * order.
 */
package com.zalrovo.parkilinowe.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ProceduresModel implements Parcelable {
    private String name;
    private int taskId;
    private int userId;
    private boolean isDone;
    private String userWhoDone;

    /**
     * userWhoDone stays null with this constructor.
     */
    public ProceduresModel(String name, int taskId, int userId, boolean isDone) {
        this.name = name;
        this.taskId = taskId;
        this.userId = userId;
        this.isDone = isDone;
    }

    public ProceduresModel(String name, int taskId, int userId, boolean isDone, String userWhoDone) {
        this.name = name;
        this.taskId = taskId;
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
        out.writeString(name);
        out.writeInt(taskId);
        out.writeInt(userId);
        // The done flag is written as 1 or 0, and the reader treats any nonzero value as true.
        out.writeInt(isDone ? 1 : 0);
        out.writeString(userWhoDone);
    }

    public static final Parcelable.Creator<ProceduresModel> CREATOR
            = new Parcelable.Creator<ProceduresModel>() {
        public ProceduresModel createFromParcel(Parcel in) {
            return new ProceduresModel(in);
        }

        public ProceduresModel[] newArray(int size) {
            return new ProceduresModel[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    public ProceduresModel(Parcel in) {
        name = in.readString();
        taskId = in.readInt();
        userId = in.readInt();
        isDone = in.readInt() != 0;
        userWhoDone = in.readString();
    }

    public String getName() {
        return name;
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * Autoboxes the int field, so the returned Integer is never null.
     */
    public Integer getUserId() {
        return userId;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean isDone() {
        return isDone;
    }

    public String getUserWhoDone() {
        return userWhoDone;
    }
}
