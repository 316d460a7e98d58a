package com.dorvilio.hotgirl.gaixinh18.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import unnamed.AlbumInfo;

/**
 * Shows the web link of the menu entry handed in as extra "data".
 */
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumInfo info = (AlbumInfo) getIntent().getSerializableExtra("data");
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(info.getName());
        webView.loadUrl(info.getLinkWeb());
    }
}
