package com.torvimex.iba.biogasapp.model;

/**
 * One offer banner: its image URL and the product it opens.
 */
public class OfferDTO {
    String OfferImage;
    int ProductId;

    public String getOfferImage() {
        return OfferImage;
    }

    public int getProductId() {
        return ProductId;
    }
}
