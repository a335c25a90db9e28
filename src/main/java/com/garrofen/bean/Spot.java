/*
 * Holds a place's coordinates, name, address and an enabled flag as a plain mutable bean. Until
 * they are set, the doubles stay 0.0, enabled stays false and the strings stay null.
 */
package com.garrofen.bean;

public class Spot {
    private double latitude;
    private double longitude;
    private String name;
    private String address;
    private boolean enabled;

    public String getAddress() {
        return address;
    }
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Prints only latitude and longitude, so two spots with different names or addresses at
        // the same point log identically.
        return "Spot{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
