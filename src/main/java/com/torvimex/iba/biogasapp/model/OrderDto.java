/*
 * Carries one order: its ids, amounts, status text, an optional buyer address and a list of
 * tracking steps. The constructor fills only the fields needed to place an order. Names, dates,
 * status text and the tracking list have getters but no setters here, so they stay null or 0
 * unless filled by other means. FinalOrderAmount and OrderTotalAmount can also be changed later
 * through their setters.
 */
package com.torvimex.iba.biogasapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDto implements Serializable {
    int AddressId;
    /**
     * Set by the constructor from productTotalAmount and kept apart from OrderTotalAmount and
     * FinalOrderAmount. Nothing here computes one of these amounts from another.
     */
    double ProductTotalAmount;
    int CustomerId;
    String CustomerName;
    String DeliveryDate;
    int Id;
    int ProductId;
    String CompanyName;
    String Image;
    String OrderDate;
    String OrderId;
    String OrderStatus;
    String PaymentStatus;
    String ProductName;
    int Quantity;
    String Remarks;
    int SellerId;
    String SellerName;
    int TrackStatus;
    /**
     * No setter or constructor argument assigns it, so getTrackingList returns null unless the
     * list was filled by other means.
     */
    ArrayList<TrackingListDto> TrackingList;
    BuyerAddressDTO Address;
    double FinalOrderAmount;
    double OrderTotalAmount;
    double Discount;
    double ServiceTax;


    /**
     * Takes the product total second and the order total and final amount last; totalAmt becomes
     * OrderTotalAmount. Address stays null until setAddress is called.
     */
    public OrderDto(int addressId, double productTotalAmount, int customerId, String paymentStatus, int productId, int quantity, String remarks, int sellerId,double totalAmt, double finalOrderAmount) {
        AddressId = addressId;
        ProductTotalAmount = productTotalAmount;
        CustomerId = customerId;
        PaymentStatus = paymentStatus;
        ProductId = productId;
        Quantity = quantity;
        Remarks = remarks;
        SellerId = sellerId;
        FinalOrderAmount = finalOrderAmount;
        OrderTotalAmount = totalAmt;

    }

    //methods to set add
    public void setAddress(BuyerAddressDTO address) {
        // Independent of AddressId: setting the address object does not update the id, so the two
        // can disagree.
        Address = address;
    }

    public double getFinalOrderAmount() {
        return FinalOrderAmount;
    }

    public void setFinalOrderAmount(double finalOrderAmount) {
        FinalOrderAmount = finalOrderAmount;
    }

    public double getOrderTotalAmount() {
        return OrderTotalAmount;
    }

    public void setOrderTotalAmount(double orderTotalAmount) {
        OrderTotalAmount = orderTotalAmount;
    }

    public double getProductTotalAmount() {
        return ProductTotalAmount;
    }

    //methods to get add
    public BuyerAddressDTO getAddress() {
        return Address;
    }

    public int getAddressId() {
        return AddressId;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public int getCustomerId() {
        return CustomerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public int getId() {
        return Id;
    }

    public String getImage() {
        return Image;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
    }

    public int getProductId() {
        return ProductId;
    }

    public String getProductName() {
        return ProductName;
    }

    public int getQuantity() {
        return Quantity;
    }

    public String getRemarks() {
        return Remarks;
    }

    public int getSellerId() {
        return SellerId;
    }

    public String getSellerName() {
        return SellerName;
    }

    public int getTrackStatus() {
        return TrackStatus;
    }

    public ArrayList<TrackingListDto> getTrackingList() {
        return TrackingList;
    }


}
