/*
 * Edits an existing device record passed in by the caller. onCreate reads the Friend from the
 * "friend" intent extra, binds the views, and fills them with its name, phone and password. On
 * save, the same empty-field checks used when adding a device run first. The edited object is then
 * written through D.updateFriend, a REFRESH_DEVICE broadcast is sent, and the screen closes.
 */
package com.dorravia.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravia.control.entity.Friend;
import com.dorravia.control.neutral.R;
import com.dorravia.control.utils.D;
import com.dorravia.control.utils.T;

/** 
 * 修改设备界面
 */
public class ModifyDeviceActivity extends BaseActivity implements View.OnClickListener {
	ImageView back_btn;
	TextView save_btn;
	EditText device_name;
	EditText device_number;
	EditText device_password;
	Friend mFriend;
	
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_device);
		mContext = this;
		// The launching intent must carry a Serializable Friend under "friend"; without it mFriend
		// is null and initData throws.
		mFriend = (Friend) this.getIntent().getSerializableExtra("friend");
		initComponent();
		initData();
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

	/**
	 * Must run after initComponent, which assigns the EditText fields it writes into.
	 */
	public void initData() {
		device_name.setText(mFriend.getName());
		device_number.setText(mFriend.getPhone());
		device_password.setText(mFriend.getPassword());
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
	
	public void save() {
		String name = device_name.getText().toString(),
			   number = device_number.getText().toString(),
			   pass = device_password.getText().toString();
		// As when adding a device, only the first empty field is reported, and untrimmed spaces
		// count as input.
		if(name.equals("")) {
			T.showShort(mContext, R.string.input_device_name);
		} else if(number.equals("")) {
			T.showShort(mContext, R.string.input_device_number);
		} else if(pass.equals("")) {
			T.showShort(mContext, R.string.input_device_password);
		} else {
			// The passed-in object is changed in place, so fields this screen does not edit keep
			// the values it arrived with.
			mFriend.setName(name);
			mFriend.setPhone(number);
			mFriend.setPassword(pass);
			
			D.updateFriend(mContext, mFriend);
			
			Intent i = new Intent();
			i.setAction("com.dorravia.control.REFRESH_DEVICE");
			mContext.sendBroadcast(i);
			
			this.finish();
		}
	}
	
}
