/*
 * Shows one server page in a WebView under a title, both fixed when the activity is built; the
 * back arrow just goes back.
 */
package com.ixvoza.frt.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.web.UrlLoadingWebViewClient;

/**
 * Support: the server's support page, with its links kept in the same WebView. PTRFAQActivity
 * shows another page the same way.
 */
public class SupportActivity extends AppCompatActivity implements View.OnClickListener {
    private final int titleRes;
    private final String page;

    /**
     * Android creates activities through this no-argument constructor, so it must stay public; it
     * picks the support title and page.
     */
    public SupportActivity() {
        this(R.string.support, "support");
    }

    /**
     * Lets a subclass reuse the screen with another title string and page path.
     */
    SupportActivity(int titleRes, String page) {
        this.titleRes = titleRes;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_others_web);
        ((FRTTextviewTrebuchetMS) findViewById(R.id.title)).setText(titleRes);
        findViewById(R.id.ivback).setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new UrlLoadingWebViewClient(this));
        // The page path is appended to the base URL with no separator added, so the URL is exactly
        // baseUrl followed by "support".
        webView.loadUrl(new DataStore().baseUrl + page);
    }
}
