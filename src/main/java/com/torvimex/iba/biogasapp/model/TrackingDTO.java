/*
 * Carries one order tracking update: customer, order, seller, a numeric status and an individual
 * order id. All five are set once by the constructor, and there are no accessors.
 */
package com.torvimex.iba.biogasapp.model;

//Order Tracking
public class TrackingDTO {
    int CustomerId;
    String OrderId;
    int SellerId;
    int Status;
    int IndividualOrderId;

    public TrackingDTO(int customerId, String orderId, int sellerId, int status, int individualOrderId) {
        CustomerId = customerId;
        OrderId = orderId;
        SellerId = sellerId;
        Status = status;
        IndividualOrderId = individualOrderId;
    }
}
