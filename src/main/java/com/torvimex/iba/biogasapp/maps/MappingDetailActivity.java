/*
 * Displays one map entry handed over by the launching Intent: the "type" extra selects a substrate
 * or plant branch, and the "BioMapObject" extra carries the serialized entry whose fields fill the
 * text views. Plant entries also show the plant and company rows, which are hidden for substrates.
 * The contact button builds an email intent addressed to whatever the contact view shows at click
 * time, bound to one package, and shows a toast when no activity can take it. When "type" matches
 * neither value, no view is filled and the layout's defaults remain.
 */
package com.torvimex.iba.biogasapp.maps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;

public class MappingDetailActivity extends AppCompatActivity {

    TextView quantityTextView;
    TextView typeTextView;
    TextView plantTextView;
    TextView companyTextView;
    TextView nameTextView;
    TextView contactTextView;
    RelativeLayout plantLayout;
    RelativeLayout companyLayout;
    Button contactButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first; called earlier, each
        // lookup would return null.
        setContentView(R.layout.activity_mapping_detail);
        quantityTextView = (TextView)findViewById(R.id.quantityOutputTextView);
        typeTextView = (TextView)findViewById(R.id.typeOutputTextView);
        plantTextView = (TextView)findViewById(R.id.plantOutputTextView);
        companyTextView = (TextView)findViewById(R.id.companyOutputTextView);
        nameTextView = (TextView)findViewById(R.id.nameOutputTextView);
        contactTextView = (TextView)findViewById(R.id.contactOutputTextView);
        contactButton = (Button)findViewById(R.id.contactButton);
        plantLayout = (RelativeLayout)findViewById(R.id.plantOutputLayout);
        companyLayout = (RelativeLayout) findViewById(R.id.companyOutputLayout);
        Intent activityIntent = getIntent();
        String type = activityIntent.getStringExtra("type");
        // The constant comes first so that a missing "type" extra (null) skips both branches
        // instead of throwing.
        if("substrate".equals(type)) {
            SubstrateMap sub = (SubstrateMap) activityIntent.getSerializableExtra("BioMapObject");
            // The ""+ concatenation turns the double and strings into text, so a quantity of 12.5
            // shows "12.5" and a null name shows "null".
            quantityTextView.setText(""+sub.getQuantity());
            typeTextView.setText(""+sub.getType());
            nameTextView.setText(""+sub.getName());
            contactTextView.setText(""+sub.getContact());
            // Substrate entries carry no plant or company, so both rows are removed from the
            // layout.
            plantLayout.setVisibility(View.GONE);
            companyLayout.setVisibility(View.GONE);
            contactButton.setText("Contact");
            String email = sub.getContact();


        }
        else if("plant".equals(type)){
            PlantMap plant = (PlantMap)activityIntent.getSerializableExtra("BioMapObject");
            quantityTextView.setText(""+plant.getQuantity());
            typeTextView.setText(""+plant.getType());
            nameTextView.setText(""+plant.getName());
            contactTextView.setText(""+plant.getContact());
            plantTextView.setText(""+plant.getPlant());
            companyTextView.setText(""+plant.getCompany());
            // Visibility is set explicitly here, so the plant branch does not depend on the
            // layout's default state.
            plantLayout.setVisibility(View.VISIBLE);
            companyLayout.setVisibility(View.VISIBLE);
            contactButton.setText("Contact");
            String email = plant.getContact();


        }

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The "message/rfc822" MIME type limits matching activities to email handlers.
                intent.setType("message/rfc822");
                // EXTRA_EMAIL takes a String array. The recipient is read from the contact view
                // when the button is clicked, not from the entry object.
                intent.putExtra(Intent.EXTRA_EMAIL,new String[] { ""+contactTextView.getText()});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Touchbase : Torvimex");

                intent.setPackage("com.google.android.gm");
                // resolveActivity returns null when no installed activity in that package handles
                // the intent; calling startActivity in that case would throw
                // ActivityNotFoundException, so a toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Gmail App is not installed", Toast.LENGTH_SHORT).show();
                }



            }
        });
    }
}
