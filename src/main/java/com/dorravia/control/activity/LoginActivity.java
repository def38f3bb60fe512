/*
 * Signs the user in before the main screen opens. When no username is saved, the login layout is
 * shown and the button checks both fields before starting a LoginTask. The task calls Net.login on
 * a background thread and handles the integer code on the main thread. Only code 1 saves the
 * username and password and moves on to MainActivity; every other code shows a toast and leaves
 * the screen open.
 */
package com.dorravia.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorravia.control.database.SPManager;
import com.dorravia.control.network.Net;
import com.dorravia.control.neutral.R;
import com.dorravia.control.utils.T;

/** 
 * 登录界面. With a login username already saved it goes straight on to MainActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	EditText mUsername;
	EditText mPassword;
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// A non-empty saved username skips the layout entirely, and the return keeps initComponent
		// from running on a screen that is already finishing.
		if(!SPManager.getInstance().getLoginUsername(mContext).equals("")) {
			toMain();
			return;
		}
		setContentView(R.layout.activity_login);
		initComponent();
	}
	
	public void initComponent() {
		mUsername = (EditText) findViewById(R.id.username);
		mPassword = (EditText) findViewById(R.id.password);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}
	
	public void toMain() {
		startActivity(new Intent(mContext, MainActivity.class));
		// Finishing removes this screen from the back stack, so Back from MainActivity does not
		// land on the login form again.
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.login_btn:
			String username = mUsername.getText().toString(),
				   password = mPassword.getText().toString();
			// The username is checked before the password, and neither check sends a request, so
			// empty input never reaches the server.
			if(username.equals("")) {
				T.showShort(mContext, R.string.input_username);
			} else if(password.equals("")) {
				T.showShort(mContext, R.string.input_password);
			} else {
				new LoginTask(username, password).execute();
			}
			break;
		}
	}
	
	class LoginTask extends AsyncTask {
		String username, password;
		public LoginTask(String username, String password) {
			this.username = username;
			this.password = password;
		}
		@Override
		protected Object doInBackground(Object... params) {
			// Runs on the worker thread, because Net blocks on the network and must stay off the
			// main thread.
			return Net.login(username, password);
		}
		@Override
		protected void onPostExecute(Object object) {
			int result = ((Integer) object).intValue();
			switch(result) {
			case 1:
				// The credentials are saved before toMain, so the next launch takes the shortcut
				// in onCreate.
				SPManager.getInstance().setLoginUsername(mContext, username);
				SPManager.getInstance().setLoginPassword(mContext, password);
				toMain();
				break;
			case 4:
			case 5:
				T.showShort(mContext, R.string.login_error);
				break;
			// Covers the 0 that Net returns when the server cannot be reached or sends an answer
			// that is not a number, and any other code as well.
			default:
				T.showShort(mContext, R.string.net_error);
				break;
			}
		}
	}
}
