/*
 * Holds map display settings for two markers, one for the engineer and one for the user, each with
 * a Spot coordinate, a name and a size, plus a shared radius and zoom level. Plain getters and
 * setters only, and a toString for logging.
 */
package com.garrofen.bean;

public class Baidubean {

    private Spot engineerMarkerCoordinate;
    private Spot userMarkerCoordinate;
    /**
     * The user marker's name field is userMarkName while the engineer's is engineerMarkerName;
     * each getter and setter follows its own field's spelling.
     */
    private String userMarkName;
    private double radius;
    private double zoomLevel;
    private double userMarkerSize;
    private double engineerMarkerSize;
    private String engineerMarkerName;
    public Spot getEngineerMarkerCoordinate() {return engineerMarkerCoordinate;}
    public String getEngineerMarkerName() {return engineerMarkerName;}
    public double getEngineerMarkerSize() {return engineerMarkerSize;}
    public double getRadius() {return radius;}
    public String getUserMarkName() {return userMarkName;}
    public Spot getUserMarkerCoordinate() {return userMarkerCoordinate;}
    public double getUserMarkerSize() {return userMarkerSize;}
    public double getZoomLevel() {return zoomLevel;}

    public void setEngineerMarkerCoordinate(Spot engineerMarkerCoordinate) {this.engineerMarkerCoordinate = engineerMarkerCoordinate;}
    public void setEngineerMarkerName(String engineerMarkerName) {this.engineerMarkerName = engineerMarkerName;}
    public void setEngineerMarkerSize(double engineerMarkerSize) {this.engineerMarkerSize = engineerMarkerSize;}
    public void setRadius(double radius) {this.radius = radius;}
    public void setUserMarkName(String userMarkName) {this.userMarkName = userMarkName;}
    public void setUserMarkerCoordinate(Spot userMarkerCoordinate) {this.userMarkerCoordinate = userMarkerCoordinate;}
    public void setUserMarkerSize(double userMarkerSize) {this.userMarkerSize = userMarkerSize;}
    public void setZoomLevel(double zoomLevel) {this.zoomLevel = zoomLevel;}


    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null shows as 'null'. The Spot fields
        // print through Spot's own toString.
        return "Baidubean{" +
                "engineerMarkerCorrdinate=" + engineerMarkerCoordinate +
                ", userMarkerCorrdinate=" + userMarkerCoordinate +
                ", userMarkName='" + userMarkName + '\'' +
                ", radius=" + radius +
                ", zoomLevel=" + zoomLevel +
                ", userMarkerSize=" + userMarkerSize +
                ", engineerMarkerSize=" + engineerMarkerSize +
                ", engineerMarkerName='" + engineerMarkerName + '\'' +
                '}';
    }
}
