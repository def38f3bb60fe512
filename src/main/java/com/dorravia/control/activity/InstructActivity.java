/*
 * Shows the key and appliance-control instructions in a WebView. initComponent picks Chinese or
 * English HTML text by MyUtil.isZh, loads it with no base URL, and binds the back button to
 * finish.
 */
package com.dorravia.control.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorravia.control.neutral.R;
import com.dorravia.control.utils.MyUtil;

/** 
 * 功能介绍界面
 */
public class InstructActivity extends BaseActivity implements View.OnClickListener {
	WebView web;
	ImageView back_btn;
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_instruct);
		initComponent();
	}
	
	public void initComponent() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		web = (WebView)findViewById(R.id.web);
		
		String htmlStr = "";
		// Any locale for which isZh returns false gets the English text; only these two texts
		// exist.
		if(MyUtil.isZh(mContext)) {
		htmlStr = "<div style=\"font-size:16px;\"><h3>按键功能</h3>"
			+"<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;按“布防”键，使报警器进入布防状态，同时手机会进行 滴 一声提示；"
			+"按“撤防”键，使报警器进入撤防状态，手机发出 滴滴 二声；按“在家布防”键，使报警器进入在家布防状态，手机发出滴一声。"
			+"<h3>家电控制功能</h3>"
			+"<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;需要匹配相应的设备就可以对一路家电控制</div>";
		} else { 
		htmlStr = "<div style=\"font-size:16px;\"><h3>Function of keys</h3>" 
			+"<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Press “arm” key to enter arming state, in the mean time, "
			+"your smart phone will prompt a sound of “di”, and press “disarm” key, "
			+"makes the alarm enter into disarm state, your phone will have two sound of “di”, "
			+"press “at home arm” key, the alarm will enter into the state of intelligent arm state,"
			+" your phone will still have a sount of “di”"
			+"<h3>Home appliance control function</h3>"
			+"<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;match the corresponding device, then it can control one-route of home appliance.</div>";
		}
		
		// Passing "utf-8" as the encoding keeps the Chinese characters and curly quotes intact.
		// The null base URL leaves the HTML with no origin for resolving relative links.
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
