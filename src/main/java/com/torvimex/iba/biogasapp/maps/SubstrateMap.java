package com.torvimex.iba.biogasapp.maps;

import java.io.Serializable;

/**
 * A substrate record shown on the map. Serializable so MappingDetailActivity can receive it
 * through getSerializableExtra.
 */
public class SubstrateMap implements BioMap,Serializable {

    private double latitude;
    private double longitude;
    private double quantity;
    private String type;
    private String name;
    private String contact;

    /**
     * The substrate type ("SubstateType" in the fetched records).
     */
    private String plantType;

    /**
     * All strings share one type, so callers must keep this order: type, name, contact, plantType.
     */
    public SubstrateMap(double latitude, double longitude, double quantity, String type, String name, String contact, String plantType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.quantity = quantity;
        this.type = type;
        this.name = name;
        this.contact = contact;
        this.plantType = plantType;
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

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }

    public String getPlantType() {
        return plantType;
    }
}
