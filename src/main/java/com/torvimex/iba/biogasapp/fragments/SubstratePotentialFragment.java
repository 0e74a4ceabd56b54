/*
 * Shows the outputs computed for one Substrate passed in the fragment arguments, and recomputes
 * them when the user changes the dry matter or the quantity. onCreate reads the Substrate.
 * initView then fills the two inputs with its dry matter and a quantity of 1, and builds six
 * SubstratePotential rows plus the gas output label. Three triggers run the same sequence on one
 * shared items list: Done on the dry matter keyboard, Done on the quantity keyboard, and the
 * submit button. Each one validates both inputs, calls setOutputValues, rebuilds the rows and
 * notifies the adapter. The adapter holds that same list, so refilling it in place is what updates
 * the RecyclerView.
 */
package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.SubstratePotentialAdapter;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.Substrate;
import com.torvimex.iba.biogasapp.model.SubstratePotential;

import java.util.ArrayList;

public class SubstratePotentialFragment extends Fragment {

    Activity mContext;
    Typeface regular;
    private RecyclerView substrateDetailsRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RelativeLayout dryMatterInputLayout;
    private TextView perTonne, moisture, biogasoutputvalue, biogasoutput, quantityView;
    Button submitBtnView;
    private ImageView outputIcon;
    private EditText dryMatterEditText, quantityEtTxt;
    Bundle b;
    /**
     * Substrate read from the arguments in onCreate. setOutputValues updates it in place on each
     * recompute, and the getters then return the new results.
     */
    Substrate sub;
    /**
     * Quantity multiplier. It starts at 1, so the first display shows the values for a single
     * unit. After that it holds the last quantity that parsed as an int, even if the dry matter
     * parse that follows fails.
     */
    int defaultQty = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        b = getArguments();
        if(b != null)
        {
            // The key string must match, character for character, the key the sender used with
            // putSerializable.
            sub = (Substrate) b.getSerializable("SubstareObject");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Calculation");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.substrate_potential_layout, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {

        submitBtnView = (Button)v.findViewById(R.id.submitBtnView);
        outputIcon = (ImageView) v.findViewById(R.id.outputIcon);
        biogasoutput = (TextView) v.findViewById(R.id.biogasoutput);
        perTonne = (TextView) v.findViewById(R.id.perTonne);
        biogasoutputvalue = (TextView) v.findViewById(R.id.biogasoutputvalue);
        dryMatterInputLayout = (RelativeLayout) v.findViewById(R.id.dryMatterInputLayout);
        moisture = (TextView) v.findViewById(R.id.moisture);
        dryMatterEditText = (EditText) v.findViewById(R.id.dryMatterEditText);
        substrateDetailsRecyclerView = (RecyclerView) v.findViewById(R.id.substrate_details_recycler_view);
        biogasoutput.setTypeface(regular);
        submitBtnView.setTypeface(regular);
        perTonne.setTypeface(regular);
        biogasoutputvalue.setTypeface(regular);
        moisture.setTypeface(regular);
        dryMatterEditText.setTypeface(regular);
        // The list always holds six rows, and the RecyclerView's own size does not depend on its
        // contents.
        substrateDetailsRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        substrateDetailsRecyclerView.setLayoutManager(mLayoutManager);
        // Prefills the field with the Substrate's current dry matter. Concatenating with "" turns
        // the value into its string form.
        dryMatterEditText.setText(""+sub.getDryMatter());
        // Puts the cursor after the prefilled text, so typing appends to it.
        dryMatterEditText.setSelection(dryMatterEditText.getText().length());
        // Makes the keyboard send IME_ACTION_DONE, which is the only action id the listener below
        // handles.
        dryMatterEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        quantityView = (TextView)v.findViewById(R.id.quantityView);
        quantityEtTxt = (EditText)v.findViewById(R.id.quantityEtTxt);
        quantityEtTxt.setText(""+defaultQty);



        // Declared final so the anonymous listeners can capture it. This same instance is passed
        // to the adapter, so whatever the listeners write here is what the list shows.
        final ArrayList<SubstratePotential> items = new ArrayList<>();

        dryMatterEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done is handled. Other actions skip straight to return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (quantityEtTxt.getText() != null && quantityEtTxt.getText().length() >0 ) {
                        try {
                            // Integer.valueOf throws NumberFormatException for decimals such as
                            // "2.5" and for values beyond the int range. The field is flagged with
                            // an error and nothing is recomputed.
                            defaultQty = Integer.valueOf(quantityEtTxt.getText().toString());
                        } catch (NumberFormatException e) {
                            // Beyond int range.
                            quantityEtTxt.setError("Please enter quantity");
                            return false;
                        }
                        if (dryMatterEditText.getText() != null && dryMatterEditText.getText().length() != 0) {
                            try {
                                // Double.valueOf accepts inputs such as "12", "12.5" and ".5". The
                                // parsed value and the quantity are passed together, so both
                                // inputs feed every recompute.
                                sub.setOutputValues(Double.valueOf(dryMatterEditText.getText().toString()), defaultQty);
                            } catch (NumberFormatException e) {
                                // A lone "." is no number.
                                dryMatterEditText.setError("Please enter dry matter");
                                return false;
                            }
                            setSubstratePotentialValues(sub, items);
                            // mAdapter is assigned later in initView. Because these callbacks only
                            // run after initView returns, it is already set by the time this line
                            // runs.
                            mAdapter.notifyDataSetChanged();
                            InputMethodManager inputManager =
                                    (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // toggleSoftInput flips the keyboard's visibility rather than only
                            // hiding it. It relies on the keyboard being open, as it is when Done
                            // was pressed on it.
                            inputManager.toggleSoftInput(0, 0);
                        } else {
                            dryMatterEditText.setError("Please enter dry matter");
                        }
                    } else {
                        quantityEtTxt.setError("Please enter quantity");
                    }
                }

                // Returning false leaves the Done action unconsumed, so the system's default
                // handling still runs.
                return false;
            }

        });
        // Repeats the dry matter listener exactly, so pressing Done in either field recomputes
        // with both current values.
        quantityEtTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (quantityEtTxt.getText() != null && quantityEtTxt.getText().length() >0 ) {
                        try {
                            defaultQty = Integer.valueOf(quantityEtTxt.getText().toString());
                        } catch (NumberFormatException e) {
                            quantityEtTxt.setError("Please enter quantity");
                            return false;
                        }
                        if (dryMatterEditText.getText() != null && dryMatterEditText.getText().length() != 0) {
                            try {
                                sub.setOutputValues(Double.valueOf(dryMatterEditText.getText().toString()),defaultQty);
                            } catch (NumberFormatException e) {
                                dryMatterEditText.setError("Please enter dry matter");
                                return false;
                            }
                            setSubstratePotentialValues(sub, items);
                            mAdapter.notifyDataSetChanged();
                            InputMethodManager inputManager =
                                    (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, 0);
                        } else {
                            dryMatterEditText.setError("Please enter dry matter");
                        }
                    } else {
                        quantityEtTxt.setError("Please enter quantity");
                    }
                }
                return false;
            }
        });

        // Shows the unscaled gas output first. The next call overwrites this text with the
        // formatted value multiplied by defaultQty.
        biogasoutputvalue.setText(sub.getGasOutput()+" N Cum");
        setSubstratePotentialValues(sub, items);
        // The adapter is built after the first fill, so it starts with all six rows.
        mAdapter = new SubstratePotentialAdapter(items,mContext);
        substrateDetailsRecyclerView.setAdapter(mAdapter);

        submitBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so it closes even when an input is
                // then rejected.
                Constants.hideSoftKeyboard(v, mContext);
                if (quantityEtTxt.getText() != null && quantityEtTxt.getText().length() >0 ) {
                    try {
                        defaultQty = Integer.valueOf(quantityEtTxt.getText().toString());
                    } catch (NumberFormatException e) {
                        quantityEtTxt.setError("Please enter quantity");
                        return;
                    }
                    if (dryMatterEditText.getText() != null && dryMatterEditText.getText().length() != 0) {
                        try {
                            sub.setOutputValues(Double.valueOf(dryMatterEditText.getText().toString()), defaultQty);
                        } catch (NumberFormatException e) {
                            dryMatterEditText.setError("Please enter dry matter");
                            return;
                        }
                        setSubstratePotentialValues(sub, items);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        dryMatterEditText.setError("Please enter dry matter");
                    }

                } else {
                    quantityEtTxt.setError("Please enter quantity");
                }
            }
        });

        }

    /**
     * Clears items and refills it in a fixed order of six rows from the Substrate's current
     * getters, then rewrites the gas output label. The caller must notify the adapter afterwards.
     * Only the gas output is multiplied by defaultQty here. For example, 0.04 per unit with a
     * quantity of 25 shows "1.00000 N Cum".
     */
    public void setSubstratePotentialValues(Substrate sub, ArrayList<SubstratePotential> items) {
        items.clear();
        items.add(new SubstratePotential("Electricity Output", "Average (KWh)", sub.getElectricityOutPut(), R.drawable.bulb_icon));
        items.add(new SubstratePotential("LPG Equivalent", "(Kg)", sub.getLpdEquivalent(), R.drawable.cylinder_icon));
        items.add(new SubstratePotential("Bio-fertilizer", "Avg. Production (Tons/Year)", sub.getFertilizerOutput(), R.drawable.fertilizer_icon));
        items.add(new SubstratePotential("CO2 reduction", "(Kg)", sub.getCo2Reduction(), R.drawable.co2_icon));
        items.add(new SubstratePotential("Slurry Output", "(Kg)", sub.getSlurryOutput(), R.drawable.slurry_icon));
        items.add(new SubstratePotential("Methane Content", "%", sub.getMethaneContent(), R.drawable.methane_icon));
        // String.format uses the default locale, so the decimal separator can be a comma on some
        // devices.
        biogasoutputvalue.setText((String.format("%.5f", (sub.getGasOutput() * defaultQty)) + " N Cum"));
    }
}
