/*
 * Holds one weather entry: an id, a name and an image URL string. All three are set in the
 * constructor and returned as given by the getters.
 */
package com.zalrovo.parkilinowe.models;

public class WeatherModel {
    private int weatherId;
    private String weatherName;
    private String weatherImageUrl;

    public WeatherModel(int weatherId, String weatherName, String weatherImageUrl) {
        this.weatherId = weatherId;
        this.weatherName = weatherName;
        this.weatherImageUrl = weatherImageUrl;
    }

    public int getWeatherId() {
        return weatherId;
    }

    public String getWeatherName() {
        return weatherName;
    }

    public String getWeatherImageUrl() {
        return weatherImageUrl;
    }
}
