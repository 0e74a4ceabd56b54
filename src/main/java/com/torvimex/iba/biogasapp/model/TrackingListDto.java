/*
 * One entry of an order's tracking list: date, seller, status text and a status count. All are
 * read-only, and nothing here assigns them.
 */
package com.torvimex.iba.biogasapp.model;

public class TrackingListDto {
    String Date;
    int SellerId;

    String SellerName;
    String Status;
    int StatusCount;

    public String getDate() {
        return Date;
    }

    public int getSellerId() {
        return SellerId;
    }

    public String getSellerName() {
        return SellerName;
    }

    public String getStatus() {
        return Status;
    }

    public int getStatusCount() {
        return StatusCount;
    }
}
