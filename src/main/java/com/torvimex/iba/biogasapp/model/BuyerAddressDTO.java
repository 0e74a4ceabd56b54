/*
 * Built once through the constructor and then only read through getters. Checked is the one field
 * with a setter, so the address list can flip the selection without touching the address data.
 */
package com.torvimex.iba.biogasapp.model;

import java.io.Serializable;

/**
 * One delivery address of a buyer. AddresssID 0 means a new address. Checked is only the
 * selection on the address list and has no meaning on the server.
 */
public class BuyerAddressDTO implements Serializable {
    int AddresssID;
    int CustomerId;
    String Name;
    String Mobile;
    String Address;
    String City;
    String State;
    String Landmark;
    int PIN;
    String AddressType;
    /**
     * The constructor does not set Checked, so every new instance starts unselected (false).
     */
    boolean Checked;

    /**
     * The parameters come in a different order from the fields: address first, then addresssID and
     * customerId, with addressType last. Callers must follow this order, since several
     * neighbouring parameters are Strings and a swap would not fail to compile.
     */
    public BuyerAddressDTO(String address, int addresssID, int customerId, String city, String landmark, String mobile, String name, int PIN, String state, String addressType) {
        Address = address;
        AddresssID = addresssID;
        CustomerId = customerId;
        City = city;
        Landmark = landmark;
        Mobile = mobile;
        Name = name;
        this.PIN = PIN;
        State = state;
        AddressType = addressType;
    }

    public int getAddresssID() {
        return AddresssID;
    }

    public String getName() {
        return Name;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getAddress() {
        return Address;
    }

    public String getCity() {
        return City;
    }

    public String getState() {
        return State;
    }

    public String getLandmark() {
        return Landmark;
    }

    public int getPIN() {
        return PIN;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }
}
