/*
 * Plain value holder for a plant location entry: coordinates, quantity, type, contact name and
 * email, plant name and company name. It implements BioMap and Serializable, so it can travel as
 * the "BioMapObject" Intent extra that the detail screen casts back to this class. Fields are set
 * through the eight-argument constructor or the setters, with no checks on any value.
 */
package com.torvimex.iba.biogasapp.maps;

import java.io.Serializable;

public class PlantMap implements BioMap,Serializable {


    private double latitude;
    private double longitude;
    private double quantity;
    private String type;
    private String name;
    private String contact;

    private String plant;
    private String company;

    /**
     * Leaves both coordinates and the quantity at 0.0 and every string null until the setters are
     * called.
     */
    public PlantMap()
    {

    }

    /**
     * Argument order differs from field order (type, name and contact come before plant and
     * company), so callers must pass values in this order; two swapped strings would compile
     * silently.
     */
    public PlantMap(double latitude, double longitude, double quantity, String type, String name, String contact, String plant, String company) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.quantity = quantity;
        this.type = type;
        this.plant = plant;
        this.company = company;
        this.name = name;
        this.contact = contact;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPlant(String plant) {
        this.plant = plant;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getType() {
        return type;
    }

    public String getPlant() {
        return plant;
    }

    public String getCompany() {
        return company;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }
}
