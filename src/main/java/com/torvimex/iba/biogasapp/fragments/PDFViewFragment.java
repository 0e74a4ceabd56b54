/*
 * Loads a document into a WebView, chosen by a name read from the arguments in onCreate.
 * onCreateView maps known names to fixed addresses, and any other non-empty name gets a default
 * address. A null or empty name loads nothing. onResume sets the title after onCreateView has had
 * the chance to replace it. The nested client keeps links inside the view and hides the progress
 * bar once a page finishes.
 */
package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.main.Home;

/**
 * Shows a document in a WebView. The document is picked by the "fileName" argument, which is also
 * used as the title, save for the drawer's two guides, which keep the drawer's titles.
 */
public class PDFViewFragment extends Fragment {
    Typeface regular;
    Activity mContext;
    String filename;
    String title;
    private ProgressBar progressbar;
    private WebView webview;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        // Requires arguments carrying "fileName"; the title starts out as that same name.
        filename = getArguments().getString("fileName");
        title = filename;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so any replacement title chosen in the switch is
        // already in place here.
        Home.getInstance().setMyTitle(title);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_webview,container,false);
        initView(v);
        // With a null or empty name nothing is loaded and no page-finished event arrives, so the
        // progress bar stays visible.
        if(filename!=null && filename.length()>0){
            // Default address for any non-empty name that matches no case below.
            String url = "https://files.association-portal.example/d/default-guide";
            // String switches match exactly and are case-sensitive, so "farmer" falls through to
            // the default address.
            switch (filename){

                    // This case and the TorvimexGuide case replace the title with a string
                    // resource; the other cases keep the file name as the title.
                    case "Farmer":url = "https://files.association-portal.example/d/farmer-guide";title = getString(R.string.farmer);break;
                    case "Informative Magazine":url = "https://docs.association-portal.example/info_brochure";break;
                    case "Magazine 02" :url = "https://docs.association-portal.example/magazine_e02";break;
                    case "Magazine 03" :url = "https://docs.association-portal.example/magazine_e03";break;
                    case "Magazine 04" :url = "https://docs.association-portal.example/magazine_e04";break;
                    case "Magazine 05" :url = "https://docs.association-portal.example/magazine_e05";break;
                    case "FAQ" :url = "http://association-portal.example/Home/Faq";break;
                case "TorvimexGuide" :url = "https://files.association-portal.example/v/app-guide";title = getString(R.string.bio_guide);break;


            }
            webview.setWebViewClient(new MyWebViewClient());
            // JavaScript is turned on before loading so the hosted document pages can run their
            // scripts.
            webview.getSettings().setJavaScriptEnabled(true);
            webview.loadUrl(url);
        }
        return v;
    }

    private void initView(View v) {
        progressbar = (ProgressBar)v.findViewById(R.id.progressbar);
        webview = (WebView)v.findViewById(R.id.webview);
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);


            return true;

        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only ever hides the bar; after the first finished page it stays hidden for later
            // navigations.
            progressbar.setVisibility(View.GONE);

        }
    }

}
