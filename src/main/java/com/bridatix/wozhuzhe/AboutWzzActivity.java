/*
 * Shows an about screen: a header with a title and a back button, above a WebView with JavaScript
 * enabled that loads a fixed page.
 */
package com.bridatix.wozhuzhe;

import android.os.Bundle;
import android.webkit.WebView;

import com.bridatix.wozhuzhe.view.HeaderLayout;

public class AboutWzzActivity extends WZZBaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_wzz);

		initHeader();

		webView = (WebView) findViewById(R.id.wv_about_wzz);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://www.company.example/about.html");
	}

	private void initHeader() {
		// Looked up again here because the base class lookup runs before this layout is set.
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(R.string.about_wzz);
		headerLayout.showLeftBackButton();
	}

}
