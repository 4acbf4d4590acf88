package com.ixvoza.frt.activities;

import com.ixvoza.frt.R;

/**
 * FAQ: the server's page of frequently asked questions, with its links kept in the same WebView.
 */
public class PTRFAQActivity extends SupportActivity {

    public PTRFAQActivity() {
        // The title resource and the page name handed to SupportActivity.
        super(R.string.faq, "faq");
    }
}
