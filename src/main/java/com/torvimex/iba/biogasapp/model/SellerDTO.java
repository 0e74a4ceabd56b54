/*
 * Holds a seller's profile, company, bank and document-image fields, plus a Message and a
 * StatusCode. It stores a single seller as a serialized string in app preferences under
 * Constants.SELLER_PREF. addSellerDetails serializes the given seller over any stored one, and
 * getSellerDetails reads it back. Both leave their result in the receiving object's user field,
 * and getInstance can supply a shared object to call them on. The stored string persists across
 * objects, while user only reflects the last save or load on its own object.
 */
package com.torvimex.iba.biogasapp.model;

import android.content.Context;

import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.ObjectSerializer;

import java.io.IOException;
import java.io.Serializable;

public class SellerDTO implements Serializable {

    /**
     * Message and StatusCode sit beside the profile fields, so the same type can carry either a
     * seller or a status reply. Neither constructor sets them.
     */
    public String Message;
    public String StatusCode;

    /**
     * Neither constructor takes an ID, so it is 0 until setSellerID assigns it.
     */
    public int SellerID;
    public String Password;
    public String CrDate;
    public boolean IsActive;
    public String GST;
    public String Address;
    public String CompanyName;
    public String Name;
    public String PhoneNumber;
    public String Email;
    public String CIN;
    public String PAN;
    public String SWIFTCODE;
    public String CompanyAddress;
    public String AccountHolderName;
    public String AccountNo;
    public String IFSCCODE;
    public String BRANCH;
    public String AccountType;
    public String ImagePANCard;
    public String ImageCertificate;
    public String Logo;





    /**
     * Public, so callers can create separate SellerDTO objects besides the one from getInstance.
     * Each object has its own user field.
     */
    public SellerDTO() {
    }

    /**
     * Last seller saved or loaded through this object. getSellerDetails falls back to it when
     * loading fails.
     */
    public SellerDTO user;
    private static SellerDTO instance;
    // Returns the shared instance, creating it on first use
    public static SellerDTO getInstance() {
        if(instance == null) {
            instance = new SellerDTO();
        }
        return instance;
    }
    /**
     * Returns false only when seller is null or an IOException is thrown while serializing or
     * storing. Otherwise seller replaces the stored seller.
     */
    public boolean addSellerDetails(Context mContext, SellerDTO seller) {
        boolean isSuccess = false;
        if (seller == null) {
            return isSuccess;
        } else {

            // The key comes from Constants rather than an instance field, so every SellerDTO reads
            // and writes the same entry.
            String str = Constants.getPrefrence(mContext, Constants.SELLER_PREF);
            try {
                // Null or empty means nothing is stored yet. Both branches end by storing seller;
                // the check only decides whether the old value is read first.
                if (str == null || str.equals("")) {
                    user = seller;
                    String serialized = ObjectSerializer.serialize(user);
                    Constants.setPrefrence(mContext, Constants.SELLER_PREF, serialized);
                    isSuccess = true;

                } else {
                    // A stored value that cannot be deserialized is printed and ignored, so a
                    // corrupt entry does not stop the save.
                    try {
                        // get existing seller details
                        user = (SellerDTO) ObjectSerializer.deserialize(str);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // replace existing seller details with the new ones
                    user = seller;

                    String serialized = ObjectSerializer.serialize(user);

                    //Save seller details with new seller details
                    Constants.setPrefrence(mContext, Constants.SELLER_PREF, serialized);
                    isSuccess = true;
                }
            } catch (IOException e) {
                // Reached when serializing or storing throws. user may already hold seller here,
                // so it can disagree with what is stored while false is returned.
                e.printStackTrace();
            }

        }

        return isSuccess;

    }

    /**
     * Deserializes the stored string into user and returns it. On any exception the error is
     * printed and the previous user is returned, which is null for an object that has not saved or
     * loaded before.
     */
    public SellerDTO getSellerDetails(Context mContext) {
        try {
            String str = Constants.getPrefrence(mContext, Constants.SELLER_PREF);
            user = (SellerDTO) ObjectSerializer.deserialize(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }







    /**
     * Builds a seller from 19 strings in the order given, starting with password. SellerID,
     * CrDate, IsActive, Message and StatusCode keep their defaults of 0, null, false, null and
     * null.
     */
    public SellerDTO(String password, String GST, String address, String companyName, String name, String phoneNumber, String email, String CIN, String PAN, String SWIFTCODE, String companyAddress, String accountHolderName, String accountNo, String IFSCCODE, String BRANCH, String accountType, String imagePANCard, String imageCertificate, String logo) {
        Password = password;
        this.GST = GST;
        Address = address;
        CompanyName = companyName;
        Name = name;
        PhoneNumber = phoneNumber;
        Email = email;
        this.CIN = CIN;
        this.PAN = PAN;
        this.SWIFTCODE = SWIFTCODE;
        CompanyAddress = companyAddress;
        AccountHolderName = accountHolderName;
        AccountNo = accountNo;
        this.IFSCCODE = IFSCCODE;
        this.BRANCH = BRANCH;
        AccountType = accountType;
        ImagePANCard = imagePANCard;
        ImageCertificate = imageCertificate;
        Logo = logo;
    }

    //methods to get values

    public String getStatusCode() {
        return StatusCode;
    }

    //methods to get values
    public int getSellerID() {
        return SellerID;
    }

    public void setSellerID(int sellerID) {
        SellerID = sellerID;
    }
    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getCrDate() {
        return CrDate;
    }

    public void setCrDate(String crDate) {
        CrDate = crDate;
    }

    /**
     * Follows bean naming for a boolean property called active, so isActive and setActive map to
     * the field IsActive.
     */
    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public String getGST() {
        return GST;
    }

    public void setGST(String GST) {
        this.GST = GST;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getCIN() {
        return CIN;
    }

    public void setCIN(String CIN) {
        this.CIN = CIN;
    }

    public String getPAN() {
        return PAN;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    public String getSWIFTCODE() {
        return SWIFTCODE;
    }

    public void setSWIFTCODE(String SWIFTCODE) {
        this.SWIFTCODE = SWIFTCODE;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        CompanyAddress = companyAddress;
    }

    public String getAccountHolderName() {
        return AccountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        AccountHolderName = accountHolderName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getIFSCCODE() {
        return IFSCCODE;
    }

    public void setIFSCCODE(String IFSCCODE) {
        this.IFSCCODE = IFSCCODE;
    }

    public String getBRANCH() {
        return BRANCH;
    }

    public void setBRANCH(String BRANCH) {
        this.BRANCH = BRANCH;
    }

    public String getAccountType() {
        return AccountType;
    }

    public void setAccountType(String accountType) {
        AccountType = accountType;
    }

    public String getImagePANCard() {
        return ImagePANCard;
    }

    public void setImagePANCard(String imagePANCard) {
        ImagePANCard = imagePANCard;
    }

    public String getImageCertificate() {
        return ImageCertificate;
    }

    public void setImageCertificate(String imageCertificate) {
        ImageCertificate = imageCertificate;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
