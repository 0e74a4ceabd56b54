/*
 * Covers the biogas calculator: the substrate list and its search box, the result screen a row
 * opens, the input checks on that screen, Back to the list, and the Substrate arithmetic itself.
 * The UI tests open the calculator from Home's tile, type into the search view's text field and
 * read rows out of the RecyclerViews. The last test calls Substrate directly, so its expected
 * numbers can be checked by hand.
 */
package com.torvimex.iba.biogasapp.info;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.fragments.CalcFragment;
import com.torvimex.iba.biogasapp.fragments.SubstratePotentialFragment;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.Substrate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torvimex.iba.biogasapp.AppTestSupport.startHome;
import static com.torvimex.iba.biogasapp.AppTestSupport.top;
import static com.torvimex.iba.biogasapp.info.InfoSteps.click;
import static com.torvimex.iba.biogasapp.info.InfoSteps.later;
import static com.torvimex.iba.biogasapp.info.InfoSteps.rowText;
import static com.torvimex.iba.biogasapp.info.InfoSteps.tapRow;
import static com.torvimex.iba.biogasapp.info.InfoSteps.text;
import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /**
     * This is the number of substrates in the unfiltered list. The tests use it to prove that an
     * empty query, or a return from a result, shows them all, each once.
     */
    private static final int CATALOGUE = 165;

    @Test
    public void listFiltersSubstratesAsUserTypes() {
        Home home = startHome();
        RecyclerView list = openCalculator(home);
        assertEquals("Torvimex Calculator", title(home));
        assertEquals(CATALOGUE, list(home).getAdapter().getItemCount());
        assertEquals("Cattle dung (India)", rowText(list, 0, R.id.substrateTitleView));

        type(home, "maize");
        list = list(home);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Grain maize", rowText(list, 0, R.id.substrateTitleView));
    }

    @Test
    public void searchMatchesAnyCaseAnywhereInTheTitle() {
        Home home = startHome();
        openCalculator(home);
        // Upper-case DUNG still finds both dung titles, including lower-case poultry dung at row
        // 1, so matching ignores case and where the word sits in the title.
        type(home, "DUNG");
        assertEquals(2, list(home).getAdapter().getItemCount());
        assertEquals("poultry dung", rowText(list(home), 1, R.id.substrateTitleView));
        type(home, "Press mud");
        assertEquals(1, list(home).getAdapter().getItemCount());
        // A query that matches nothing empties the list, and an empty query brings back all 165.
        type(home, "no such substrate");
        assertEquals(0, list(home).getAdapter().getItemCount());
        type(home, "");
        assertEquals(CATALOGUE, list(home).getAdapter().getItemCount());
    }

    @Test
    public void resultShowsBiogasAndSixOutputs() {
        Home home = startHome();
        tapRow(openCalculator(home), 0);
        assertEquals(SubstratePotentialFragment.class, top(home).getClass());
        assertEquals("Calculation", title(home));
        // The dry matter field starts filled from the first substrate, at 18.0.
        assertEquals("18.0", text(home.findViewById(R.id.dryMatterEditText)));

        ((EditText) home.findViewById(R.id.dryMatterEditText)).setText("20");
        ((EditText) home.findViewById(R.id.quantityEtTxt)).setText("3");
        click(home, R.id.submitBtnView);
        // Dry matter 20 and quantity 3 give 0.17032 N Cum, with five decimals like every output
        // row below.
        assertEquals("0.17032 N Cum", text(home.findViewById(R.id.biogasoutputvalue)));
        // Each row holds the title, unit and value, in the order the outputs list shows them.
        String[][] rows = {
                {"Electricity Output", "Average (KWh)", "0.35956"},
                {"LPG Equivalent", "(Kg)", "0.06813"},
                {"Bio-fertilizer", "Avg. Production (Tons/Year)", "0.00056"},
                {"CO2 reduction", "(Kg)", "131.79904"},
                {"Slurry Output", "(Kg)", "2.79562"},
                {"Methane Content", "%", "55.00000"},
        };
        RecyclerView outputs = (RecyclerView) home.findViewById(R.id.substrate_details_recycler_view);
        assertEquals(6, outputs.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], rowText(outputs, i, R.id.potentialTitleView));
            assertEquals(rows[i][1], rowText(outputs, i, R.id.potentialUnitView));
            assertEquals(rows[i][2], rowText(outputs, i, R.id.potentialValueView));
        }
    }

    @Test
    public void emptyFieldGivesItsError() {
        Home home = startHome();
        tapRow(openCalculator(home), 0);
        EditText dryMatter = (EditText) home.findViewById(R.id.dryMatterEditText);
        EditText quantity = (EditText) home.findViewById(R.id.quantityEtTxt);

        quantity.setText("");
        click(home, R.id.submitBtnView);
        // Only the empty field is flagged; the dry matter field, still holding 18.0, has no error.
        assertEquals("Please enter quantity", quantity.getError().toString());
        assertNull(dryMatter.getError());

        quantity.setText("2");
        dryMatter.setText("");
        click(home, R.id.submitBtnView);
        assertEquals("Please enter dry matter", dryMatter.getError().toString());
        // After only rejected submits the figure reads 0.05109 N Cum, the same as at the end of
        // the next test.
        assertEquals("0.05109 N Cum", text(home.findViewById(R.id.biogasoutputvalue)));
    }

    @Test
    public void aValueThatIsNoNumberGivesItsError() {
        Home home = startHome();
        tapRow(openCalculator(home), 0);
        EditText dryMatter = (EditText) home.findViewById(R.id.dryMatterEditText);
        EditText quantity = (EditText) home.findViewById(R.id.quantityEtTxt);

        // A lone dot is not a number, so it gets the same message as an empty field.
        dryMatter.setText(".");
        click(home, R.id.submitBtnView);
        assertEquals("Please enter dry matter", dryMatter.getError().toString());
        // After Done on the keyboard the error is still set.
        dryMatter.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter dry matter", dryMatter.getError().toString());

        dryMatter.setText("20");
        // Eleven digits go beyond the int range (2147483647) and are rejected with the quantity
        // message, as a non-number is.
        quantity.setText("99999999999");
        click(home, R.id.submitBtnView);
        assertEquals("Please enter quantity", quantity.getError().toString());
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter quantity", quantity.getError().toString());
        assertEquals("0.05109 N Cum", text(home.findViewById(R.id.biogasoutputvalue)));
    }

    @Test
    public void backFromAResultListsEachSubstrateOnce() {
        Home home = startHome();
        tapRow(openCalculator(home), 0);
        // Back from the result returns to the list. The count stays 165 and a one-match query
        // still finds one row, so no substrate was added twice.
        home.onBackPressed();
        later(100);
        assertEquals(CalcFragment.class, top(home).getClass());
        assertEquals(CATALOGUE, list(home).getAdapter().getItemCount());
        type(home, "Press mud");
        assertEquals(1, list(home).getAdapter().getItemCount());
    }

    @Test
    public void outputsForKnownInputs() {
        // Dry matter 10 %, gas factor 50, methane 60 %: 0.5 m3 of gas per unit.
        Substrate sub = new Substrate("Test", 10, 50, 60, 0);
        // Each row is the quantity, then the expected outputs. The second row is the first times
        // four (422.1 × 4 = 1688.4, 0.4 × 4 = 1.6), so these outputs scale with quantity.
        double[][] expected = {
                // quantity, electricity, LPG, slurry, fertilizer, CO2
                {1, 0.5 * 19 / 3.6 * 0.4, 0.2, 0.4, 0.00004, 422.1},
                {4, 0.5 * 19 / 3.6 * 0.4 * 4, 0.8, 1.6, 0.00016, 1688.4},
        };
        for (double[] e : expected) {
            sub.setOutputValues(10, (int) e[0]);
            // Gas stays 0.5 for both quantities, so it does not grow with quantity.
            assertEquals(0.5, sub.getGasOutput(), 1e-9);
            assertEquals(e[1], sub.getElectricityOutPut(), 1e-9);
            assertEquals(e[2], sub.getLpdEquivalent(), 1e-9);
            assertEquals(e[3], sub.getSlurryOutput(), 1e-9);
            // Fertilizer values are tiny (0.00004 per unit), hence the tighter 1e-12 tolerance.
            assertEquals(e[4], sub.getFertilizerOutput(), 1e-12);
            assertEquals(e[5], sub.getCo2Reduction(), 1e-9);
            // Methane is the constructor's 60, whatever quantity is passed.
            assertEquals(60, sub.getMethaneContent(), 0);
        }
        // The dry matter typed by the user replaces the substrate's own.
        sub.setOutputValues(20, 1);
        // Doubling dry matter from 10 to 20 doubles the gas to 1.0, and slurry drops to -0.2.
        assertEquals(1.0, sub.getGasOutput(), 1e-9);
        assertEquals(-0.2, sub.getSlurryOutput(), 1e-9);
    }

    private static RecyclerView openCalculator(Home home) {
        click(home, R.id.torviMexCalcLayout);
        assertEquals(CalcFragment.class, top(home).getClass());
        return list(home);
    }

    private static RecyclerView list(Home home) {
        return (RecyclerView) home.findViewById(R.id.my_recycler_view);
    }

    /** Types a whole query into the search box, replacing what was there. */
    private static void type(Home home, String query) {
        // This is the appcompat SearchView's inner text box, and it must be shown, so the
        // calculator's search view has to be on screen.
        EditText box = (EditText) home.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        assertTrue(box.isShown());
        // setText replaces the whole query at once instead of typing it key by key.
        box.setText(query);
        later(100);
    }
}
