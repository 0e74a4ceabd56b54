/*
 * A mutable holder with one private field per form value and a getter and setter for each; nothing
 * is checked or computed. Fields never set keep Java defaults, so the Strings read null and
 * quantity, latitude and longitude read 0.0 until their setters run.
 */
package com.torvimex.iba.biogasapp.maps;

/**
 * The values of one plant or substrate form, with the device id, before they are sent.
 */
public class TorvimexMap {

    private String deviceId;
    private double quantity;
    private String type;
    private String plant;
    private String company;
    private String name;
    private String email;
    /**
     * Latitude and longitude are plain doubles with no range check, so any value is stored as
     * given, including 0.0 from a field that was never set.
     */
    private double latitude;
    private double longitude;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public double getQuantity() {
        return quantity;
    }

    /**
     * The quantity is kept exactly as passed; a zero or negative amount is not rejected here.
     */
    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlant() {
        return plant;
    }

    public void setPlant(String plant) {
        this.plant = plant;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
