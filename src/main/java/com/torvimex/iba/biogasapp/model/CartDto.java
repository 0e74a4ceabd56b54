package com.torvimex.iba.biogasapp.model;

/**
 * One cart line: the server's cart rows (GetMyCart, AddToCart) and the offline rows of M_CART use
 * the same names. Price is a Double, so a line read without a price holds null.
 */
public class CartDto {
    int CartId;
    int ProductId;
    int ItemQty;
    int CustomerId;
    int SellerId;
    Double Price;
    String ProductName;
    String Image;
    String Remark;

    public CartDto(int productId, int itemQty, int customerId, String remark) {
        ProductId = productId;
        ItemQty = itemQty;
        CustomerId = customerId;
        Remark = remark;
    }

    /**
     * A row of the offline cart (M_CART), which has no customer and no remark.
     */
    public CartDto(int cartId, int productId, Double price, String productName, int itemQty, String image, int sellerId) {
        CartId = cartId;
        ProductId = productId;
        Price = price;
        ProductName = productName;
        ItemQty = itemQty;
        Image = image;
        SellerId = sellerId;
    }

    public int getCartId() {
        return CartId;
    }

    public int getProductId() {
        return ProductId;
    }

    public int getItemQty() {
        return ItemQty;
    }

    public Double getPrice() {
        return Price;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getImage() {
        return Image;
    }

    public String getRemark() {
        return Remark;
    }

    public int getSellerId() {
        return SellerId;
    }

    public void setCustomerId(int customerId) {
        CustomerId = customerId;
    }
}
