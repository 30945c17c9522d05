/*
 * Pairs a ZoneModel with a mutable assigned flag; the zone reference is fixed at construction,
 * while setAssigned changes the flag afterwards.
 */
package com.zalrovo.parkilinowe.models;

public class AssignToZoneModel {
    private ZoneModel zoneModel;
    private boolean isAssigned;

    public AssignToZoneModel(ZoneModel zoneModel, boolean isAssigned) {
        this.zoneModel = zoneModel;
        this.isAssigned = isAssigned;
    }

    public ZoneModel getZoneModel() {
        return zoneModel;
    }

    public void setAssigned(boolean assigned) {
        isAssigned = assigned;
    }

    public boolean isAssigned() {
        return isAssigned;
    }


}
