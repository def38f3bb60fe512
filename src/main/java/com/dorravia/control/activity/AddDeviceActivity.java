/*
 * Collects a device name, number and password, and on save stores them as a Friend record owned by
 * the logged-in user. initComponent must run after setContentView so the views exist. onClick
 * sends the save button to save and the back button to finish. A successful save inserts the
 * record through D, broadcasts the REFRESH_DEVICE action so listeners can reload their device
 * lists, and closes the screen.
 */
package com.dorravia.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravia.control.database.SPManager;
import com.dorravia.control.entity.Friend;
import com.dorravia.control.neutral.R;
import com.dorravia.control.utils.D;
import com.dorravia.control.utils.T;

/** 
 * 添加设备界面
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {
	ImageView back_btn;
	TextView save_btn;
	EditText device_name;
	EditText device_number;
	EditText device_password;
	
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);
		mContext = this;
		initComponent();
	}
	
	public void initComponent() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		save_btn = (TextView) findViewById(R.id.save_btn);
		device_name = (EditText) findViewById(R.id.device_name);
		device_number = (EditText) findViewById(R.id.device_number);
		device_password = (EditText) findViewById(R.id.device_password);
		
		back_btn.setOnClickListener(this);
		save_btn.setOnClickListener(this);
	}

	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.save_btn:
			save();
			break;
		case R.id.back_btn:
			this.finish();
			break;
		}
	}
	
	/**
	 * Checks the fields in the order name, number, password, and shows a toast only for the first
	 * empty one. Text is not trimmed, so a field of spaces passes.
	 */
	public void save() {
		String name = device_name.getText().toString(),
			   number = device_number.getText().toString(),
			   pass = device_password.getText().toString();
		if(name.equals("")) {
			T.showShort(mContext, R.string.input_device_name);
		} else if(number.equals("")) {
			T.showShort(mContext, R.string.input_device_number);
		} else if(pass.equals("")) {
			T.showShort(mContext, R.string.input_device_password);
		} else {
			Friend f = new Friend();
			f.setName(name);
			f.setPhone(number);
			f.setPassword(pass);
			// The record is tied to the username kept by SPManager, so it belongs to whoever is
			// logged in at the moment of saving.
			f.setUsername(SPManager.getInstance().getLoginUsername(mContext));
			D.insertFriend(mContext, f);
			Intent i = new Intent();
			i.setAction("com.dorravia.control.REFRESH_DEVICE");
			mContext.sendBroadcast(i);
			this.finish();
		}
	}
}
