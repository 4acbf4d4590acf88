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
 * FAQ: the server's page of frequently asked questions, with its links kept in the same WebView.
 */
public class PTRFAQActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_others_web);
        ((FRTTextviewTrebuchetMS) findViewById(R.id.title)).setText(R.string.faq);
        findViewById(R.id.ivback).setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new UrlLoadingWebViewClient(this));
        webView.loadUrl(new DataStore().baseUrl + "faq");
    }
}
