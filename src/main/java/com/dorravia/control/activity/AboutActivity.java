/*
 * Shows a static about page. onCreate inflates the layout, then initComponent wraps the
 * about_function string resource in a small HTML block, renders it in the WebView, and wires the
 * back button so a click finishes the activity.
 */
package com.dorravia.control.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorravia.control.neutral.R;

/** 
 * 功能介绍界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	WebView web;
	ImageView back_btn;
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_about);
		initComponent();
	}
	
	public void initComponent() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		web = (WebView)findViewById(R.id.web);
		
		// The resource text is inserted as raw HTML, so any markup in the string is rendered
		// rather than escaped.
		String htmlStr = "<div style=\"font-size:16px;\">" +
		"<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+mContext.getResources().getString(R.string.about_function)+"</div>";
		web.loadDataWithBaseURL(null,htmlStr,"text/html", "utf-8",null);
		
		back_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		}
	}
}
