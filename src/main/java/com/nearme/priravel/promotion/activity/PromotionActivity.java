/*
 * Shows a web page in the layout's WebView, loading the address passed in the intent extra
 * "extras_promotion_url".
 */
package com.nearme.priravel.promotion.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nearme.priravel.R;
import com.nearme.ocloud.activity.BaseActivity;

/**
 * 显示推广链接的页面
 */
public class PromotionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);
		WebView webView = (WebView) findViewById(R.id.wv_promotion);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("extras_promotion_url"));
	}
}
