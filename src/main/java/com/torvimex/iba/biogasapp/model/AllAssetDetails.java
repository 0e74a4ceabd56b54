package com.torvimex.iba.biogasapp.model;

import java.util.List;

/********************************************************************************************************************************
[ CLASS NAME: AllAssetDetails ]
 - This class describes the asset details of a customer.

[ ATTRIBUTES ]
    AssetValueContract
    AssetValueUpdated
    ItemList             - List(CustomerId, Item, Quantity, Weight)
    StorageLocation
    TotalAsset
*********************************************************************************************************************************
*/
public class AllAssetDetails
{
    //<editor-fold desc="Declaration">
    String AssetValueContract;
    /**
     * All values here are strings, so arithmetic on them needs parsing first, and an unset value
     * is null rather than zero.
     */
    String AssetValueUpdated;
    /**
     * ItemList is the only private field. Like the others it has no setter, so it stays null until
     * filled from outside this class, and callers must check for that.
     */
    private List<ItemListDto> ItemList;
    String StorageLocation;
    String TotalAsset;
    //</editor-fold>

    /******************************************************************************************************************************
     [ GET METHODS ]
    ******************************************************************************************************************************/
    //<editor-fold desc="GET METHODS">
    public String getAssetValueContract()
    {
        return AssetValueContract;
    }
    public String getAssetValueUpdated()
    {
        return AssetValueUpdated;
    }
    /**
     * Returns the stored list itself rather than a copy, so changes made through it change this
     * object; the result is null when no items were set.
     */
    public List<ItemListDto> getItemList()
    {
        return ItemList;
    }
    public String getStorageLocation()
    {
        return StorageLocation;
    }
    public String getTotalAsset()
    {
        return TotalAsset;
    }
    //</editor-fold>

    /********************************************************************************************************************************
    [ CLASS NAME: ItemListDto ]
     - This class describes a single item of the asset details.

    [ ATTRIBUTES ]
        CustomerId
        Item
        Quantity
        Weight
    ********************************************************************************************************************************
     */
    public class ItemListDto
    {
        //<editor-fold desc="Declaration">
        String CustomerId;
        /**
         * ItemListDto is an inner, non-static class, so each instance needs an enclosing
         * AllAssetDetails and is created as outer.new ItemListDto().
         */
        String Item;
        /**
         * Quantity and Weight are strings like the other values, so they must be parsed before
         * comparing or summing.
         */
        String Quantity;
        String Weight;
        //</editor-fold>

        /*******************************************************************************************************************************
         [ GET METHODS ]
        *******************************************************************************************************************************/
        //<editor-fold desc="GET METHODS">
        public String getCustomerId()
        {
            return CustomerId;
        }
        public String getItem()
        {
            return Item;
        }
        public String getQuantity()
        {
            return Quantity;
        }
        public String getWeight()
        {
            return Weight;
        }
        //</editor-fold>
    } // ItemListDto
}
