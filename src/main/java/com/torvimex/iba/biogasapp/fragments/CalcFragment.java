/*
 * Builds a fixed in-memory list of Substrate entries, shows it in a RecyclerView, filters it by
 * title as the user types in a SearchView, and opens a SubstratePotentialFragment for the tapped
 * entry. The entries live in items, which is filled once per view creation and only read
 * afterwards. The list on screen is resultList, and each query replaces it with a new list and a
 * new adapter. The tap handler and the search listeners share that field, so a tapped position is
 * looked up in whatever list the user is looking at. onCreate must run first, because initView and
 * the tap handler use the activity it stores, and initView must run before the list is filled.
 */
package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.MyAdapter;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.RecyclerViewClickListener;
import com.torvimex.iba.biogasapp.extras.RecyclerViewTouchListener;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.Substrate;

import java.util.ArrayList;

public class CalcFragment extends Fragment {
    /**
     * Master list of all entries, in the order they are added in onCreateView; queries read it but
     * never change it.
     */
    ArrayList<Substrate> items=new ArrayList<Substrate>();
    private RecyclerView myRecyclerView;
    /**
     * A new adapter is created on every query, each one wrapping the resultList of that moment.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Created once in initView and set on the RecyclerView again after each query; the same
     * instance is reused throughout.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The list currently shown. It starts as a copy of items, each query replaces it with a new
     * list, and the tap handler reads this field when a tap happens.
     */
    ArrayList<Substrate> resultList;
    SearchView action_search;

    /**
     * Set in onCreate from getActivity(); initView and the tap handler depend on it, which works
     * because Android runs onCreate before onCreateView.
     */
    Activity mContext ;
    /**
     * Font loaded once per fragment creation through Constants, using the activity as context.
     */
    Typeface regular;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);

    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so this fixed title replaces the R.string.calc title
        // set in initView each time the fragment resumes.
        Home.getInstance().setMyTitle("Torvimex Calculator");
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, because the fragment manager adds the
        // returned view to the container itself.
        View v = inflater.inflate(R.layout.activity_main, container, false);
        // initView must run before the list is filled and the touch listener is added, because it
        // assigns myRecyclerView; its search listeners read items only when a query arrives, so
        // they see the entries added below.
        initView(v);
        // The order of these calls is the order of rows in the unfiltered list and in every
        // filtered result. Titles are matched exactly as written here, including trailing spaces
        // and spelling, so changing a title changes which searches find it. The list is emptied
        // first, because the view is built again when the user comes back from a result.
        items.clear();
        // Each entry takes a title, three numbers and the same drawable resource; the object built
        // here is the one a tap later passes to the detail screen.
        items.add(new Substrate("Cattle dung (India)",18,2.8386,55,R.drawable.substrate));
        items.add(new Substrate("Food leftovers, medium grease content",16,5.916,60,R.drawable.substrate));
        // The title "Poultry litter" appears again further down with other numbers (38 here, 55
        // there as the first value); the query "poultry litter" lists both rows, this one first,
        // and a tap opens whichever row was tapped.
        items.add(new Substrate("Poultry litter",38,2.772,60,R.drawable.substrate));
        items.add(new Substrate("Press mud",23,4.938,62,R.drawable.substrate));
        items.add(new Substrate("Spent grains, fresh ",24,5.1168,59,R.drawable.substrate));
        items.add(new Substrate("Spent grains, silaged",26,5.244,59,R.drawable.substrate));
        items.add(new Substrate("Biowaste, processed",25,4.305,60,R.drawable.substrate));
        items.add(new Substrate("Biowaste, unprocessed",40,2.5,60,R.drawable.substrate));
        items.add(new Substrate("Grease separator (DM very variable)",18,6.5,65,R.drawable.substrate));
        items.add(new Substrate("Floating grease (DM content very variable)",15,8.19,65,R.drawable.substrate));
        items.add(new Substrate("Floating sludge (DM content very variable)",15,7.2,65,R.drawable.substrate));

        items.add(new Substrate("chip fat",70,9.31,65,R.drawable.substrate));
        items.add(new Substrate("vegetable matter",15,4.368,60,R.drawable.substrate));
        items.add(new Substrate("barley (cerial / corn)",86,6.3,56,R.drawable.substrate));
        items.add(new Substrate("Barley straw",86,3.6378,50,R.drawable.substrate));
        // glycerin is listed twice, here and near the end with different numbers; the query
        // "glycerin" shows both, in this order.
        items.add(new Substrate("glycerin",98,7.0,50,R.drawable.substrate));
        items.add(new Substrate("rye silage barley/wheat (low grain)",38,4.65,53,R.drawable.substrate));
        items.add(new Substrate("Freshly wilted grass",20,5.005,55,R.drawable.substrate));
        items.add(new Substrate("Grass silage",35,5.046,55,R.drawable.substrate));
        items.add(new Substrate("Poultry droppings, fresh ",28,4.125,60,R.drawable.substrate));
        items.add(new Substrate("Dry poultry droppings",50,4.125,60,R.drawable.substrate));
        items.add(new Substrate("Poultry litter",55,2.772,60,R.drawable.substrate));
        items.add(new Substrate("Duck droppings  (straw)",33,3.4,60,R.drawable.substrate));

        items.add(new Substrate("Potato (whole), raw",22,4.5,53,R.drawable.substrate));
        items.add(new Substrate("Potato pulp, fresh",14.5,5.2962,50,R.drawable.substrate));
        items.add(new Substrate("Potato peelings, raw",11,6.1664,51,R.drawable.substrate));
        items.add(new Substrate("Potato distilling slops ",14,3.78,56,R.drawable.substrate));
        items.add(new Substrate("Potato distilling slops, fresh",6,5.7792,56,R.drawable.substrate));
        items.add(new Substrate("Clover-grass mixture silage",35,4.84,55,R.drawable.substrate));

        items.add(new Substrate("Grain maize",85,6.84,54,R.drawable.substrate));
        items.add(new Substrate("Skimmed milk",9,6.9552,58,R.drawable.substrate));
        items.add(new Substrate("Maize CCM",64,7.41,56,R.drawable.substrate));
        items.add(new Substrate("Maize silage",32,6.204,53,R.drawable.substrate));
        items.add(new Substrate("Fattening cattle liquid manure",10,3.4,55,R.drawable.substrate));
        items.add(new Substrate("Dairy cattle liquid manure",8,2.55,55,R.drawable.substrate));

        items.add(new Substrate("Whey (laboratory whey)",5.6,7.0288,53,R.drawable.substrate));
        items.add(new Substrate("Whey (partially desugared dry)",95.2,5.8443,56,R.drawable.substrate));
        items.add(new Substrate("Pomace",45,5.394,55,R.drawable.substrate));
        items.add(new Substrate("Horse manure (fresh) ",28,4.2,60,R.drawable.substrate));
        items.add(new Substrate("Turkey manure (wood shavings)",55,2.55,60,R.drawable.substrate));
        items.add(new Substrate("Turkey manure (straw)",55,3.825,60,R.drawable.substrate));

        items.add(new Substrate("Extracted  rapeseed",88.6,5.5936,60,R.drawable.substrate));
        items.add(new Substrate("Rapeseed oil",99.9,11.95803,68,R.drawable.substrate));
        items.add(new Substrate("Rapseed straw",80,2.3406,52,R.drawable.substrate));
        // Another entry with exactly this title follows later, and the query "cattle liquid
        // manure" also matches every longer title that contains it, such as the calves and dairy
        // cattle variants.
        items.add(new Substrate("Cattle liquid manure",8,3.04,60,R.drawable.substrate));
        items.add(new Substrate("Rye whole plant silage",30,5.859,55,R.drawable.substrate));
        items.add(new Substrate("Rye meal",86,6.72,56,R.drawable.substrate));
        items.add(new Substrate("Acid whey, fresh",5.6,6.6038,54,R.drawable.substrate));
        items.add(new Substrate("Sheep manure",30,0.864,55,R.drawable.substrate));

        items.add(new Substrate("Pig liquid manure (young sows) ",4,3.3,60,R.drawable.substrate));
        items.add(new Substrate("Pig liquid manure (fattening pigs)",5,3.51,60,R.drawable.substrate));
        items.add(new Substrate("Pig liquid manure (sows with young pigs)",4,3.0,60,R.drawable.substrate));
        items.add(new Substrate("Pig liquid manure (system young pigs) ",5,3.3,60,R.drawable.substrate));
        items.add(new Substrate("Pig manure (fresh)",23,4.05,60,R.drawable.substrate));

        items.add(new Substrate("Mustard, geen befor flowering",12,4.8025,56,R.drawable.substrate));
        items.add(new Substrate("Sunflower, green beginning of flowering",16,4.7256,53,R.drawable.substrate));
        items.add(new Substrate("Food leftovers (grease)",18,4.968,68,R.drawable.substrate));
        items.add(new Substrate("Food leftovers (low grease content)",14,3.075,68,R.drawable.substrate));
        items.add(new Substrate("Food leftovers (medium grease content)",16,4.437,60,R.drawable.substrate));
        // Water is the only entry whose three numbers are all zero.
        items.add(new Substrate("Water",0.0,0.0,0.0,R.drawable.substrate));
        items.add(new Substrate("Wheat (cereals)",86,6.65,56,R.drawable.substrate));
        items.add(new Substrate("Wheat bran",88,4.9383,55,R.drawable.substrate));
        items.add(new Substrate("Wheat chaff",89,2.9667,51,R.drawable.substrate));
        items.add(new Substrate("Wheat straw",86,3.3948,51,R.drawable.substrate));
        items.add(new Substrate("Winter peas (whole palnt silage, mid-flowering)",20,4.468984,54,R.drawable.substrate));

        items.add(new Substrate("Blood",18,6.5212,65,R.drawable.substrate));

        items.add(new Substrate("Cattle liquid manure, calves",18,2.8386,53,R.drawable.substrate));
        items.add(new Substrate("Cattle liquid manure, fattening livestock",11.1,1.9739799999999998,56.3,R.drawable.substrate));
        items.add(new Substrate("Cattle liquid manure, dairy cattle",10.1,1.99448,61.9,R.drawable.substrate));
        items.add(new Substrate("Cattle liquid manure, cattle",9.7,2.1384,57.1,R.drawable.substrate));
        items.add(new Substrate("Cattle liquid manure",8.5,2.8083000000000005,58,R.drawable.substrate));
        items.add(new Substrate("Pig liquid manure",4.7,3.2139300000000004,60.8,R.drawable.substrate));
        items.add(new Substrate("Cattle solid manure",21.8,2.77351,53.2,R.drawable.substrate));
        items.add(new Substrate("poultry dung",86.4,2.66805,51.4,R.drawable.substrate));
        items.add(new Substrate("Rabbit liquid manure",12.7,3.3251,61,R.drawable.substrate));

        items.add(new Substrate("Maize, silage, milk-ripe",21.9,5.53146,51.9,R.drawable.substrate));
        items.add(new Substrate("Maize, silage, beginning of dough-ripe",27.8,6.17148,51.9,R.drawable.substrate));
        items.add(new Substrate("Maize, silage, dough-ripe",32.6,6.07974,54,R.drawable.substrate));
        items.add(new Substrate("Maize, silage, full ripe",40.1,5.71059,54,R.drawable.substrate));
        items.add(new Substrate("Grass",21.1,5.346120000000001,55.4,R.drawable.substrate));
        items.add(new Substrate("Silage grass",28.3,5.5803,52.9,R.drawable.substrate));
        items.add(new Substrate("Hay",83.9,5.365,50.9,R.drawable.substrate));
        items.add(new Substrate("Clover-grass mixture, silage",12.7,4.35246,69.4,R.drawable.substrate));
        items.add(new Substrate("Clover-grass mixture, hay",89.5,3.854339999999999,67.5,R.drawable.substrate));
        items.add(new Substrate("Fresh grass, countryside maintenance",21.6,1.3079,57,R.drawable.substrate));

        items.add(new Substrate("Dry grass, countryside maintenance",74.7,1.3299,56.1,R.drawable.substrate));
        items.add(new Substrate("Grass cuttings, loppings",28.2,1.49868,49,R.drawable.substrate));
        items.add(new Substrate("Grass cuttings, golf course",31.8,3.5646,56.9,R.drawable.substrate));
        items.add(new Substrate("Field fodder, fresh",19.3,3.0887,70.7,R.drawable.substrate));
        items.add(new Substrate("Field fodder, silage",12.7,4.25484,69.4,R.drawable.substrate));
        items.add(new Substrate("Field fodder, hay",87.6,3.6947399999999995,67.1,R.drawable.substrate));
        items.add(new Substrate("Miscanthus, fresh",31.3,3.4759800000000003,49,R.drawable.substrate));

        items.add(new Substrate("Miscanthus, silage",30.2,4.4368,46.7,R.drawable.substrate));
        items.add(new Substrate("Sudan grass, fresh",40.7,3.4702799999999994,62.9,R.drawable.substrate));
        items.add(new Substrate("Sudan grass, silage",26.3,4.9595400000000005,53.7,R.drawable.substrate));
        items.add(new Substrate("Rye whole plant silage",29.4,6.16856,52.3,R.drawable.substrate));
        items.add(new Substrate("millet",31.9,4.97205,46.7,R.drawable.substrate));

        items.add(new Substrate("Hemp, silage",27.8,2.992,46.9,R.drawable.substrate));
        items.add(new Substrate("Beet leaf",13.6,3.9269,54.3,R.drawable.substrate));
        items.add(new Substrate("Whole crop beet",15,7.9135,54.5,R.drawable.substrate));
        items.add(new Substrate("Whole crop beet, silage, mesophilic fermentation",10.5,8.645,58,R.drawable.substrate));
        items.add(new Substrate("Whole crop beet, silage, thermophilic fermentation",10.5,10.01,55,R.drawable.substrate));
        items.add(new Substrate("Sugar beet, fresh",18.1,5.1532800000000005,48.9,R.drawable.substrate));
        items.add(new Substrate("Sugar beet leaf, silage",23.4,3.7020799999999996,46.9,R.drawable.substrate));
        items.add(new Substrate("Sugar beet",19.5,7.44,49.7,R.drawable.substrate));
        items.add(new Substrate("Potato, crushed ",20.1,6.712160000000001,56.5,R.drawable.substrate));
        items.add(new Substrate("Wheat, grains",86.6,7.4872,48,R.drawable.substrate));
        items.add(new Substrate("Wheat, straw",90.2,2.5704,55,R.drawable.substrate));
        items.add(new Substrate("Apple pomace",15.9,4.6704,60,R.drawable.substrate));
        items.add(new Substrate("Spent grains, fresh or pressed",19.9,5.613169999999999,57.1,R.drawable.substrate));
        items.add(new Substrate("bio-waste container",32,2.5165,63,R.drawable.substrate));
        items.add(new Substrate("Grease separator, floating sludge",43,11.817000000000002,65,R.drawable.substrate));
        items.add(new Substrate("Cereal grain, tailings",89.2,6.14016,54,R.drawable.substrate));
        items.add(new Substrate("Cereal grain, brewer's grains (alcohol production)",6.9,6.35985,54.2,R.drawable.substrate));
        items.add(new Substrate("Hemp, press cake",89.4,1.1067,65.2,R.drawable.substrate));
        items.add(new Substrate("Potato, process water, starch production",1.6,3.43899,65,R.drawable.substrate));
        // This title has no English words, so a query must use words from the title as written;
        // "potato", for example, does not match it.
        items.add(new Substrate("Kartoffel, Fruchtwasser (Stärkeprod.)",3.5,4.57283,71,R.drawable.substrate));
        items.add(new Substrate("Potato, distilling slops (alcohol production)",4.7,5.73574,54.4,R.drawable.substrate));
        items.add(new Substrate("Potato, pulp",19,4.5456,58,R.drawable.substrate));
        items.add(new Substrate("Barley malt coffee pomace",21.1,5.124,59,R.drawable.substrate));
        items.add(new Substrate("Medicinal tea. decrease in production",20.5,2.52672,50.5,R.drawable.substrate));
        items.add(new Substrate("Rumen content",15,2.601,60,R.drawable.substrate));
        items.add(new Substrate("Rapeseed cake, cold-pressed",88.5,7.992,54.3,R.drawable.substrate));
        items.add(new Substrate("Food leftovers",18.2,7.952240000000001,56.2,R.drawable.substrate));
        items.add(new Substrate("Food leftovers, mesophilic",16.4,5.9296,57,R.drawable.substrate));
        items.add(new Substrate("Food leftovers, thermophilic",16.4,5.93832,58.9,R.drawable.substrate));
        items.add(new Substrate("Grape pomace",28.2,2.13815,55.8,R.drawable.substrate));
        items.add(new Substrate("Poultry droppings, dry, no straw",45,3.75,65,R.drawable.substrate));
        items.add(new Substrate("Horse manure, without straw",28,2.25,55,R.drawable.substrate));
        items.add(new Substrate("Cattle liquid manure, with feed remains",8,2.96,55,R.drawable.substrate));
        items.add(new Substrate("Cattle liquid manure, without feed remains",8,2.24,55,R.drawable.substrate));
        items.add(new Substrate("Cattle manure",25,3.6,55,R.drawable.substrate));
        items.add(new Substrate("Pig liquid manure",6,3.2,60,R.drawable.substrate));
        items.add(new Substrate("Milled grains (rye/wheat)",87,6.86,53,R.drawable.substrate));
        items.add(new Substrate("Cereal grain GPS, medium fraction",40,4.888,52,R.drawable.substrate));
        items.add(new Substrate("Fresh untreated grass",18,5.46,54,R.drawable.substrate));
        items.add(new Substrate("Silage grass, damp and wilted",25,4.928,54,R.drawable.substrate));
        items.add(new Substrate("Green rye flower, cut early, silage",25,5.192,54,R.drawable.substrate));
        items.add(new Substrate("Potato with medium starch content, mushed",22,6.862,52,R.drawable.substrate));
        items.add(new Substrate("Maize silage, milk ripe",22,5.415,52,R.drawable.substrate));
        items.add(new Substrate("Maize silage, dough-ripe, grain-rich",30,5.76,52,R.drawable.substrate));
        items.add(new Substrate("Maize silage,growth-ripe, grain-rich",35,5.76,52,R.drawable.substrate));
        // Same title as an earlier entry; a title search cannot tell the two apart, only their
        // position in the list does.
        items.add(new Substrate("Whole crop beet",11,6.16,52,R.drawable.substrate));
        items.add(new Substrate("Beet leaf, ensilaged (sugar and fodder beet)",18,4.8,54,R.drawable.substrate));
        items.add(new Substrate("Cabbage leaves, fresh",13,5.002,55,R.drawable.substrate));
        items.add(new Substrate("Wheat straw, chaffed in short pieces",86,3.404,51,R.drawable.substrate));
        items.add(new Substrate("Sweet sorghum / Sudan grass",18,5.005,53,R.drawable.substrate));
        items.add(new Substrate("Sugar beet, fresh",23,6.44,51,R.drawable.substrate));
        items.add(new Substrate("Stale bread",65,7.372,53,R.drawable.substrate));
        items.add(new Substrate("Pomace, fresh, untreated",22,5.096,52,R.drawable.substrate));
        items.add(new Substrate("Spent grains, fresh or pressed",24,5.088,59,R.drawable.substrate));
        items.add(new Substrate("Biowaste",40,3.075,60,R.drawable.substrate));
        items.add(new Substrate("Peanut bran",93,4.68,62,R.drawable.substrate));
        items.add(new Substrate("Grease seperator",5,9.0,68,R.drawable.substrate));
        items.add(new Substrate("Cereal brewer's grains (wheat), alcohol production ",6,6.016,59,R.drawable.substrate));
        items.add(new Substrate("Cereal powder",87,4.42,53,R.drawable.substrate));
        items.add(new Substrate("glycerin",100,8.415,50,R.drawable.substrate));
        items.add(new Substrate("Potato pulp, pressed during starch production",25,5.734,50,R.drawable.substrate));
        items.add(new Substrate("Potato distilling slops, alcohol production",6,5.829,56,R.drawable.substrate));
        items.add(new Substrate("Barley malt coffee pomace, fresh",20,4.998,57,R.drawable.substrate));
        items.add(new Substrate("Whey, fresh",5,6.9,53,R.drawable.substrate));
        items.add(new Substrate("Rumen content",15,4.032,55,R.drawable.substrate));
        items.add(new Substrate("Curd, fresh",22,6.365,67,R.drawable.substrate));
        items.add(new Substrate("Rapeseed cake, 15% oil residue content",91,6.324,63,R.drawable.substrate));
        // Last entry, so it is the last row when the list is unfiltered.
        items.add(new Substrate("Maize stalk",50,2.55,52,R.drawable.substrate));

        // Registered once per view creation on the new RecyclerView; the callback reads the
        // resultList field when it fires, not when the listener is created, so it sees the list
        // left by the latest query.
        myRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(mContext.getApplicationContext(), myRecyclerView, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes the adapter's list, which is this same resultList object; after
                // typing "straw", position 0 is "Barley straw" and position 1 is "Duck droppings
                // (straw)".
                Substrate sub =  resultList.get(position);
                Bundle b=new Bundle();
                // The key is spelled "SubstareObject", and the receiving fragment must read the
                // argument under that exact spelling; putSerializable compiles only because
                // Substrate is Serializable.
                b.putSerializable("SubstareObject",sub);
                SubstratePotentialFragment f = new SubstratePotentialFragment();
                f.setArguments(b);
              Home.getInstance().subFragment(f, mContext.getResources().getString(R.string.app_name));

            }


            // Long presses are ignored; only a normal tap opens the detail screen.
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // A copy, so the first display shows every entry in the order added, and later queries,
        // which build their own lists, leave items untouched.
        resultList = new ArrayList<>(items);

        // The adapter wraps resultList itself, so the rows on screen and the tap handler's lookups
        // use one list.
        mAdapter = new MyAdapter(resultList);
        myRecyclerView.setAdapter(mAdapter);
        return v;
    }
    /**
     * Sets the title, finds the list and search views, configures the RecyclerView and attaches
     * the query listeners. Both views must exist in the inflated layout, because the calls after
     * findViewById use them directly.
     */
    private void initView(final View v){
        // This title lasts only until onResume replaces it with the fixed title.
        Home.getInstance().setMyTitle(mContext.getResources().getString(R.string.calc));
           myRecyclerView= (RecyclerView) v.findViewById(R.id.my_recycler_view);
         action_search = (SearchView) v.findViewById(R.id.action_search);
        // Tells the RecyclerView that adapter changes do not affect its own size, which suits
        // replacing the adapter on every query.
        myRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
       myRecyclerView.setLayoutManager(mLayoutManager);
// Rebuild the list with substrates whose title contains the query
action_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
    // Applies the same filter as onQueryTextChange. SearchView reports each edit to the change
    // handler, so when the user submits, the list for that text has usually been built already,
    // and submitting builds it again.
    @Override
    public boolean onQueryTextSubmit(String queryText) {
        // Both the query and each title are lowercased with the default locale, so case is
        // ignored: "MAIZE" becomes "maize" and matches "Grain maize", "Maize CCM" and "Maize
        // silage".
        CharSequence query = queryText.toLowerCase().subSequence(0,queryText.length());
        // A fresh list rather than clearing the old one, so the adapter on screen keeps its own
        // list intact until it is replaced below.
        resultList=new ArrayList<>();
        // Scanning items in index order keeps the results in the order the entries were added.
        for (int i = 0; i < items.size(); i++) {
            String text = items.get(i).getTitle().toLowerCase();
            // A plain substring test: an empty query is contained in every title, so clearing the
            // search box brings back the full list in its original order.
            if (text.contains(query)) {
                resultList.add(items.get(i));
            }
        }
        myRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyAdapter(resultList);
        myRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Returning true marks the submit as handled, so SearchView does not perform its default
        // search action.
        return true;
    }

    // Runs on every edit of the search text and rebuilds the shown list from items. Typing "straw"
    // leaves "Barley straw", "Duck droppings  (straw)", "Turkey manure (straw)" and the other
    // titles containing "straw", in list order.
    @Override
    public boolean onQueryTextChange(String queryText) {
        CharSequence query = queryText.toLowerCase().subSequence(0,queryText.length());
        // Each keystroke builds a new list from the full items, so deleting characters widens the
        // result again; for example, going from "straw" back to "st" also brings back titles such
        // as "Press mud" and "Stale bread".
        resultList=new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String text = items.get(i).getTitle().toLowerCase();
            if (text.contains(query)) {
                resultList.add(items.get(i));
            }
        }
        myRecyclerView.setLayoutManager(mLayoutManager);
        // The new adapter and the tap handler now share the new resultList, so tapping position 0
        // opens the first match of the current query, not the first entry overall.
        mAdapter = new MyAdapter(resultList);
        myRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Returning true marks the change as handled by this listener, so SearchView does not show
        // suggestions of its own.
        return true;
    }
});

    }
}
