/*
 * Holds one buyer's account data and stores a single buyer as a serialized string in app
 * preferences, under the key in BUYER_PREF. addBuyerDetails writes the given buyer over any stored
 * one, and getBuyerDetails reads it back. Both methods leave their result in the receiving
 * object's user field, and getInstance can supply a shared object to call them on. The stored
 * string outlasts any one object, while user only reflects the last save or load made through the
 * object it belongs to.
 */
package com.torvimex.iba.biogasapp.model;

import android.content.Context;

import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.ObjectSerializer;

import java.io.IOException;
import java.io.Serializable;

public class BuyerDTO implements Serializable {
    public int BuyerID;
    public String Name, PhoneNumber, Email, CompanyName, GST, Address, Password;
    public boolean IsActive;
    public String CrDate;
    public String Message;

    /**
     * Preference key for the stored buyer. It is an instance field, so every BuyerDTO carries its
     * own copy, and all copies have the same value unless one is changed.
     */
    public String BUYER_PREF="BUYER_PREF";

    /**
     * Last buyer saved or loaded through this object. getBuyerDetails falls back to it when
     * loading fails.
     */
    public BuyerDTO user;
    private static BuyerDTO instance;

    /**
     * Private, so outside code can get a no-argument BuyerDTO only through getInstance.
     */
    private BuyerDTO() {
    }

    public BuyerDTO(int buyerID, String name, String phoneNumber, String email, String companyName, String GST, String address, String password) {
        BuyerID = buyerID;
        Name = name;
        PhoneNumber = phoneNumber;
        Email = email;
        CompanyName = companyName;
        this.GST = GST;
        Address = address;
        Password = password;
    }

    /**
     * Same as the other constructor but without an ID, so BuyerID stays 0. IsActive, CrDate and
     * Message keep their defaults with either constructor.
     */
    public BuyerDTO(String name, String phoneNumber, String email, String companyName, String GST, String address, String password) {
        Name = name;
        PhoneNumber = phoneNumber;
        Email = email;
        CompanyName = companyName;
        this.GST = GST;
        Address = address;
        Password = password;
    }


    // Returns the shared instance, creating it on first use
    public static BuyerDTO getInstance() {
        if(instance == null) {
            instance = new BuyerDTO();
        }
        return instance;
    }

    /**
     * Saves buyer as the only stored buyer, replacing any earlier one rather than merging with
     * it. Returns false when buyer is null or when an IOException is thrown while serializing
     * or storing.
     */
    public boolean addBuyerDetails(Context mContext, BuyerDTO buyer) {
        boolean isSuccess = false;
        if (buyer == null) {
            return isSuccess;
        } else {
            // Read only to choose between a first save and a replacement; both branches end by
            // storing buyer.
            String str = Constants.getPrefrence(mContext, BUYER_PREF);
            try {
                if (str == null || str.equals("")) {
                    user = buyer;
                    String serialized = ObjectSerializer.serialize(user);
                    Constants.setPrefrence(mContext, BUYER_PREF, serialized);
                    isSuccess = true;

                } else {
                    // A stored value that fails to deserialize is printed and ignored, so a
                    // corrupt entry does not stop the new save.
                    try {
                        // get existing buyer details
                        user = (BuyerDTO) ObjectSerializer.deserialize(str);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // replace existing buyer details with the new ones
                    user = buyer;

                    String serialized = ObjectSerializer.serialize(user);

                    //Save buyer details with new buyer details
                    Constants.setPrefrence(mContext, BUYER_PREF, serialized);
                    isSuccess = true;
                }
            } catch (IOException e) {
                // Reached when serializing or storing throws. user may already hold buyer here, so
                // it can differ from what is stored while false is returned.
                e.printStackTrace();
            }

        }

        return isSuccess;
    }

    /**
     * Deserializes the stored string into user and returns it. On any exception the error is
     * printed and the previous user is returned, which is null on an object that has never saved
     * or loaded.
     */
    public BuyerDTO getBuyerDetails(Context mContext) {
        try {
            String str = Constants.getPrefrence(mContext, BUYER_PREF);
            user = (BuyerDTO) ObjectSerializer.deserialize(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    public int getBuyerID() {
        return BuyerID;
    }

    public String getCrDate() {
        return CrDate;
    }

    public boolean isActive() {
        return IsActive;
    }

    public String getName() {
        return Name;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getEmail() {
        return Email;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getGST() {
        return GST;
    }

    public String getAddress() {
        return Address;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getMessage() {
        return Message;
    }

    public void setBuyerID(int buyerID) {
        BuyerID = buyerID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setGST(String GST) {
        this.GST = GST;
    }
}
