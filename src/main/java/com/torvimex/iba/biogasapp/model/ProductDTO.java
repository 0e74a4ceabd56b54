/*
 * There is no constructor and there are no setters, so the fields suit a JSON mapper such as Gson,
 * which by default matches each key to the field of the same name, case included. A key missing
 * from the reply leaves its field at the default: 0 for numbers and null for Strings.
 */
package com.torvimex.iba.biogasapp.model;

/**
 * One product as the server lists it (GetAllProduct, GetProductById, GetProductBySeller).
 * Quantity is the stock left.
 */
public class ProductDTO {
    int ProductID;
    String Name;
    /**
     * Price is a primitive double, unlike CartDto's Double, so a product read without a price
     * shows 0.0 rather than null.
     */
    double Price;
    String Description;
    String Image;
    int Quantity;
    double Weight;
    String PackagingType;
    String Category;
    String TypeCategory;
    String Type;
    String Source;
    String CompanyName;
    int SellerId;

    public int getProductID() {
        return ProductID;
    }

    public String getName() {
        return Name;
    }

    public double getPrice() {
        return Price;
    }

    public String getDescription() {
        return Description;
    }

    public String getImage() {
        return Image;
    }

    public int getQuantity() {
        return Quantity;
    }

    public double getWeight() {
        return Weight;
    }

    public String getPackagingType() {
        return PackagingType;
    }

    public String getCategory() {
        return Category;
    }

    public String getTypeCategory() {
        return TypeCategory;
    }

    public String getType() {
        return Type;
    }

    public String getSource() {
        return Source;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public int getSellerId() {
        return SellerId;
    }
}
