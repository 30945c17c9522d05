/*
 * Describes a zone by id, name and description. The ids of its assigned users are passed at
 * construction, and the matching user names are attached later through setAssignedUserNames.
 */
package com.zalrovo.parkilinowe.models;

import java.util.List;

public class ZoneModel {
    private int zoneId;
    private String zoneName;
    private String zoneDescription;
    /**
     * The constructor stores the caller's list reference itself, so later changes to that list
     * show through getAssignedUserIds.
     */
    private List<Integer> assignedUserIds;
    /**
     * Stays null until setAssignedUserNames is called, because the constructor does not set it.
     */
    private List<String> assignedUserNames;

    public ZoneModel(int zoneId, String zoneName, String zoneDescription, List<Integer> assignedUserIds) {
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.zoneDescription = zoneDescription;
        this.assignedUserIds = assignedUserIds;
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getZoneDescription() {
        return zoneDescription;
    }

    public List<Integer> getAssignedUserIds() {
        return assignedUserIds;
    }

    public void setAssignedUserNames(List<String> assignedUserNames) {
        this.assignedUserNames = assignedUserNames;
    }

    public List<String> getAssignedUserNames() {
        return assignedUserNames;
    }
}
