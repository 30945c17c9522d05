/*
 * Bundles one park configuration: an update flag and timestamp plus lists of tasks, obstacles,
 * routes, zones, weather entries, users and products. Every field is set once in the constructor
 * and exposed only through getters.
 */
package com.zalrovo.parkilinowe.models;

import java.util.List;

public class ParkConfigModel {
    private boolean updateFlag;
    private long updateTimestamp;
    private List<TaskModel> taskModels;
    private List<ObstacleModel> obstacleModels;
    private List<RouteModel> routeModels;
    private List<ZoneModel> zoneModels;
    private List<WeatherModel> weatherModels;
    private List<UserModel> userModels;
    private List<ProductModel> productModels;

    /**
     * The lists are stored by reference without copies or null checks, so a caller's later changes
     * show through the getters.
     */
    public ParkConfigModel(boolean updateFlag, long updateTimestamp, List<TaskModel> taskModels, List<ObstacleModel> obstacleModels, List<RouteModel> routeModels, List<ZoneModel> zoneModels, List<WeatherModel> weatherModels, List<UserModel> userModels, List<ProductModel> productModels) {
        this.updateFlag = updateFlag;
        this.updateTimestamp = updateTimestamp;
        this.taskModels = taskModels;
        this.obstacleModels = obstacleModels;
        this.routeModels = routeModels;
        this.zoneModels = zoneModels;
        this.weatherModels = weatherModels;
        this.userModels = userModels;
        this.productModels = productModels;
    }

    /**
     * Returns updateFlag as given to the constructor.
     */
    public boolean isUpdate() {
        return updateFlag;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public List<TaskModel> getTaskModels() {
        return taskModels;
    }

    public List<ObstacleModel> getObstacleModels() {
        return obstacleModels;
    }

    public List<RouteModel> getRouteModels() {
        return routeModels;
    }

    public List<ZoneModel> getZoneModels() {
        return zoneModels;
    }

    public List<WeatherModel> getWeatherModels() {
        return weatherModels;
    }

    public List<UserModel> getUserModels() {
        return userModels;
    }

    public List<ProductModel> getProductModels() {
        return productModels;
    }
}
