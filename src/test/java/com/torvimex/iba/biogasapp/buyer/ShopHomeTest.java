/*
 * Drives the shop's buyer screens through the ShopSteps helpers, opening the shop from Home's tile
 * in each test. One test checks the offers pager and a product card, then opens a product from the
 * card and again from the first offer. One walks the categories into the solid and liquid
 * fertilizer pages. One reads every detail of a stocked product and of one with none left. Each
 * screen is awaited before its views are read.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.torvimex.iba.biogasapp.AppTestSupport;
import com.torvimex.iba.biogasapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shop home, the categories and a product's details. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest extends ShopSteps {

    @Test
    public void shopHomeShowsOffersAndProductsAndOpensEither() {
        openShop();
        assertEquals("Buyer Seller", title(home));
        final ViewPager offers = view(R.id.offer_view_pager);
        // The pager gets its adapter only once the offers arrive, so the count is read after this
        // wait.
        AppTestSupport.waitFor(() -> offers.getAdapter() != null);
        assertEquals(2, offers.getAdapter().getCount());
        assertEquals(2, ((TabLayout) view(R.id.tab_layout)).getTabCount());
        // Row 1 is the grid's second card; row() scrolls it into view first, because only laid-out
        // rows have a view holder.
        View card = row(R.id.product_recyclerview, 1);
        assertEquals("Vermi Gold", text(card, R.id.p_name));
        // Prices show the rupee sign and two decimals, so 400 becomes 400.00.
        assertEquals("\u20b9 400.00", text(card, R.id.p_price));
        assertEquals("Green Gas Organics", text(card, R.id.p_sold_by));
        assertEquals("20.0 Kg", text(card, R.id.p_weight));

        tap(card);
        ProductFragment product = waitForScreen(ProductFragment.class);
        assertEquals("Product", product.getTag());
        // The details fill in after the screen is resumed, so the name is awaited rather than read
        // at once.
        AppTestSupport.waitFor(() -> "Vermi Gold".equals(text(R.id.p_name)));

        back();
        waitForScreen(BuyerSellerHome.class);
        final ViewPager offersAgain = view(R.id.offer_view_pager);
        // The pager needs laid-out pages as well as an adapter before its first page can be
        // tapped.
        AppTestSupport.waitFor(() -> offersAgain.getAdapter() != null && offersAgain.getChildCount() > 0);
        // The first offer is for product 1.
        tap(offersAgain.getChildAt(0));
        waitForScreen(ProductFragment.class);
        // The offer opens a different product from the card tapped before, and Home's title
        // changes to Product.
        AppTestSupport.waitFor(() -> "Bio Slurry Compost".equals(text(R.id.p_name)));
        assertEquals("Product", title(home));
    }

    @Test
    public void categoriesListSolidFertilizersAndOpenLiquidPage() {
        openShop();
        tapTab(R.id.categories);
        waitForScreen(CategoriesFragment.class);
        assertEquals("Categories", title(home));

        tap(R.id.solid_cardview);
        waitForScreen(SolidFertilizerFragment.class);
        assertEquals("Solid Fertilizer", title(home));
        // The solid list is awaited until its five rows are there; position 3 below is its fourth
        // product.
        waitForRows(R.id.product_recyclerview, 5);
        assertEquals("Bio Slurry Compost", text(row(R.id.product_recyclerview, 0), R.id.p_name));
        openProduct(3);
        assertEquals("Press Mud Manure", text(R.id.p_name));

        // The first Back leaves the product and the second leaves the solid list, landing on the
        // categories again.
        back();
        back();
        waitForScreen(CategoriesFragment.class);
        tap(R.id.liquid_cardview);
        waitForScreen(LiquidFertilizerFragment.class);
        assertEquals("Liquid Fertilizer", title(home));
        // The liquid page has no list, only this message in a shown TextView.
        assertTrue(shows("Liquid fertilizer products will be listed here soon."));
    }

    @Test
    public void productShowsItsDetailsAndOutOfStock() {
        openShop();
        openProduct(0);
        assertEquals("Bio Slurry Compost", text(R.id.p_name));
        assertEquals("\u20b9 250.00", text(R.id.p_price));
        assertEquals("Dried biogas slurry, rich in nitrogen and organic matter.", text(R.id.description));
        assertEquals("40", text(R.id.p_quantity));
        assertEquals("25.0 Kg", text(R.id.p_weight));
        assertEquals("Bag", text(R.id.p_packaging));
        assertEquals("Solid Fertilizer", text(R.id.p_category));
        assertEquals("Compost", text(R.id.p_sub_category));
        assertEquals("Cow dung", text(R.id.p_source));
        assertEquals("Green Gas Organics", text(R.id.p_company));
        // With a quantity of 40, Add to Cart stays enabled.
        assertTrue(view(R.id.btn_add_cart).isEnabled());

        back();
        waitForScreen(BuyerSellerHome.class);
        // After Back the grid fills again, and row() fails on a missing holder, so the rows are
        // awaited before the next tap.
        waitForRows(R.id.product_recyclerview, 5);
        openProduct(2);
        assertEquals("Slurry Granules", text(R.id.p_name));
        assertEquals("0", text(R.id.p_quantity));
        Button add = view(R.id.btn_add_cart);
        // With quantity 0 the button is disabled and relabelled, and tap() would refuse it because
        // it asserts the view is enabled.
        assertFalse(add.isEnabled());
        assertEquals("Out of Stock", add.getText().toString());
    }
}
