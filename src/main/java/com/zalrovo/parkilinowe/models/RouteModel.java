package com.zalrovo.parkilinowe.models;

/**
 * One route of the park. Its id and name come from the park config; the sold ticket counts start
 * at 0 and are set while the cash report is filled in.
 */
public class RouteModel {
    private int routeId;
    private String routeName;
    private int soldEntriesNormal;
    private int soldEntriesHalfNormal;

    public RouteModel(int routeId, String routeName) {
        this.routeId = routeId;
        this.routeName = routeName;
    }

    public int getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setSoldEntriesNormal(int soldEntriesNormal) {
        this.soldEntriesNormal = soldEntriesNormal;
    }

    public int getSoldEntriesNormal() {
        return soldEntriesNormal;
    }

    public void setSoldEntriesHalfNormal(int soldEntriesHalfNormal) {
        this.soldEntriesHalfNormal = soldEntriesHalfNormal;
    }

    public int getSoldEntriesHalfNormal() {
        return soldEntriesHalfNormal;
    }
}
