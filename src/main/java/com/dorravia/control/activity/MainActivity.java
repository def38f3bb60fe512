/*
 * Hosts the four bottom tabs and keeps the login alive. onCreate builds the views, registers a
 * receiver for log-off and log-out broadcasts, marks tab 0 selected and shows ControlFrag. It then
 * starts a background fetch of system messages and a credential check. Tab clicks set currFrag,
 * create that tab's fragment if needed, swap it into fragContainer and refresh the icons.
 * CheckPwdTask runs the stored login through Net.login, then either fades out the check panel,
 * clears the credentials and returns to LoginActivity, or runs again.
 */
package com.dorravia.control.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravia.control.database.SPManager;
import com.dorravia.control.fragment.ControlFrag;
import com.dorravia.control.fragment.DeviceFrag;
import com.dorravia.control.fragment.ProgramFrag;
import com.dorravia.control.fragment.SetFrag;
import com.dorravia.control.network.Net;
import com.dorravia.control.neutral.R;
import com.dorravia.control.utils.T;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView icon_control_img,icon_device_img,icon_program_img,icon_set_img;
	private RelativeLayout icon_control_layout,icon_device_layout,icon_program_layout,icon_set_layout;
	private TextView icon_control_text,icon_device_text,icon_program_text,icon_set_text;
	
	/**
	 * Static so the inner task, the receiver and the system-message thread can reach the activity;
	 * it holds whichever instance ran onCreate last.
	 */
	public static Context mContext;
	/**
	 * Index of the selected tab, matching both fragTags and the arrays in changeIconShow: 0
	 * control, 1 device, 2 program, 3 settings.
	 */
	private int currFrag = 0;// 0,1,2,3
	
	ControlFrag controlFrag;
	DeviceFrag deviceFrag;
	ProgramFrag programFrag;
	SetFrag setFrag;
	private String[] fragTags = new String[]{"controlFrag","deviceFrag","programFrag","setFrag"};
	RelativeLayout fragContainer;
	RelativeLayout layout_check_pwd;
	
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
	 * the first press never exits.
	 */
	private long firstTime;
	/**
	 * Lets onDestroy unregister mReceiver only if regFilter ran, and only once.
	 */
	boolean isRegFilter = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		initComponent();
		regFilter();
		changeIconShow();
		
		if(controlFrag == null) {
			controlFrag = new ControlFrag();
		}
		// Shows the control tab, matching the default currFrag of 0 that changeIconShow just
		// marked.
		replaceFragment(R.id.fragContainer, controlFrag, fragTags[0]);
		
		getSysMsg();
		checkPwd();
		// The panel is hidden at once. checkPwd only starts an AsyncTask, so its result arrives
		// later and, on success, fades out the already hidden panel.
		layout_check_pwd.setVisibility(View.GONE);
	}

	public void initComponent() {
		icon_control_layout = (RelativeLayout) findViewById(R.id.icon_control_layout);
		icon_device_layout = (RelativeLayout) findViewById(R.id.icon_device_layout);
		icon_program_layout = (RelativeLayout) findViewById(R.id.icon_program_layout);
		icon_set_layout = (RelativeLayout) findViewById(R.id.icon_set_layout);
		
		icon_control_img = (ImageView) findViewById(R.id.icon_control_img);
		icon_device_img = (ImageView) findViewById(R.id.icon_device_img);
		icon_program_img = (ImageView) findViewById(R.id.icon_program_img);
		icon_set_img = (ImageView) findViewById(R.id.icon_set_img);
		
		icon_control_text = (TextView) findViewById(R.id.icon_control_text);
		icon_device_text = (TextView) findViewById(R.id.icon_device_text);
		icon_program_text = (TextView) findViewById(R.id.icon_program_text);
		icon_set_text = (TextView) findViewById(R.id.icon_set_text);
		
		fragContainer = (RelativeLayout) findViewById(R.id.fragContainer);
		
		layout_check_pwd = (RelativeLayout) findViewById(R.id.layout_check_pwd);
		
		icon_control_layout.setOnClickListener(this);
		icon_device_layout.setOnClickListener(this);
		icon_program_layout.setOnClickListener(this);
		icon_set_layout.setOnClickListener(this);
	}
	
	/**
	 * Registered in onCreate and removed in onDestroy, so log-off and log-out broadcasts reach
	 * this activity for its whole life.
	 */
	public void regFilter() {
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorravia.control.ACTION_LOGOFF");
        filter.addAction("com.dorravia.control.ACTION_LOGOUT");
        registerReceiver(mReceiver, filter);
        isRegFilter = true;
	}
	
	/**
	 * Marks the image and text of the tab at currFrag selected and the other three not.
	 */
	public void changeIconShow() {
		ImageView[] imgs = {icon_control_img, icon_device_img, icon_program_img, icon_set_img};
		TextView[] texts = {icon_control_text, icon_device_text, icon_program_text, icon_set_text};
		for(int i = 0; i < imgs.length; i++) {
			imgs[i].setSelected(i == currFrag);
			texts[i].setSelected(i == currFrag);
		}
	}
	
	/**
	 * The replace targets R.id.fragContainer, and executePendingTransactions applies it right
	 * away. Any exception is logged instead of crashing the tab switch.
	 */
	public void replaceFragment(int container,Fragment fragment,String tag) {
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragContainer, fragment,tag);
			ft.commit();
			fm.executePendingTransactions();
		} catch(Exception e) {
			e.printStackTrace();
			Log.e("my", "replaceFrag error--main");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each case reuses the fragment field if it already exists, so returning to a tab shows
		// the same instance rather than a new one.
		switch(v.getId()) {
		case R.id.icon_control_layout:
			currFrag = 0;
			if(controlFrag == null) {
				controlFrag = new ControlFrag();
			}
			replaceFragment(R.id.fragContainer, controlFrag, fragTags[0]);
			
			changeIconShow();
			break;
		/** 设备 */
		case R.id.icon_device_layout:
			currFrag = 1;
			if(deviceFrag == null) {
				deviceFrag = new DeviceFrag();
			}
			replaceFragment(R.id.fragContainer, deviceFrag, fragTags[1]);
			changeIconShow();
			break;
		case R.id.icon_program_layout:
			currFrag = 2;
			if(programFrag == null) {
				programFrag = new ProgramFrag();
			}
			replaceFragment(R.id.fragContainer, programFrag, fragTags[2]);
			changeIconShow();
			break;
		/** 设置 */
		case R.id.icon_set_layout:
			currFrag = 3;
			if(setFrag == null) {
				setFrag = new SetFrag();
			}
			replaceFragment(R.id.fragContainer, setFrag, fragTags[3]);
			changeIconShow();
			break;
		}
	}
	
	class CheckPwdTask extends AsyncTask {
		String username, password;
		public CheckPwdTask(String username, String password) {
			this.username = username;
			this.password = password;
		}
		@Override
		protected Object doInBackground(Object... params) {
			// Waits one second before the login call, so a retry from the default branch below
			// happens at most about once per second.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return Net.login(username, password);
		}
		@Override
		protected void onPostExecute(Object object) {
			// The result is cast to Integer, so Net.login must return one. A value of 1 hides the
			// check panel, 4 and 5 wipe the saved login and open LoginActivity, and any other
			// value starts a new check.
			int result = ((Integer) object).intValue();
			switch(result) {
			case 1:
				Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
				layout_check_pwd.startAnimation(anim);
				layout_check_pwd.setVisibility(View.GONE);
				break;
			case 4:
			case 5:
				SPManager.getInstance().setLoginUsername(mContext, "");
    			SPManager.getInstance().setLoginPassword(mContext, "");
    			
    			Intent it = new Intent(MainActivity.mContext,LoginActivity.class);
    			MainActivity.this.startActivity(it);
    			MainActivity.this.finish();
    			T.showShort(mContext, R.string.account_exception);
				break;
			default:
				// retry the check with the stored credentials
				checkPwd();
				break;
			}
		}
	}
	/**
	 * Reads the credentials from SPManager on each call, so a retry picks up any value saved since
	 * the previous attempt.
	 */
	public void checkPwd() {
		new CheckPwdTask(SPManager.getInstance().getLoginUsername(mContext), 
				SPManager.getInstance().getLoginPassword(mContext)).execute();
	}
	
	public void getSysMsg() {
		new Thread() {
			@Override
			public void run() {
				Net.getSysMsg(MainActivity.mContext);
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		long secondTime = System.currentTimeMillis();
		// Example: a hint at 10,000 ms and a second press at 12,500 ms differ by 2,500, which is
		// under 3,000, so the activity finishes. A press at 13,500 ms instead resets firstTime and
		// shows the hint again.
		if(secondTime - firstTime <3000) {
			this.finish();
			//finish activity
		}else {
			firstTime = System.currentTimeMillis();
			//two click exit.
			T.showShort(this, R.string.press_again_exit);
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,Intent intent) {
			String action = intent.getAction();
			// ACTION_LOGOFF clears the saved login and opens LoginActivity; ACTION_LOGOUT only
			// closes this activity and leaves the credentials stored.
			if(action.equals("com.dorravia.control.ACTION_LOGOFF")) {
				SPManager.getInstance().setLoginUsername(mContext, "");
				SPManager.getInstance().setLoginPassword(mContext, "");
				
				Intent it = new Intent(MainActivity.mContext,LoginActivity.class);
        		startActivity(it);
				MainActivity.this.finish();
			} else if(action.equals("com.dorravia.control.ACTION_LOGOUT")) {
				MainActivity.this.finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(isRegFilter) {
			isRegFilter = false;
			unregisterReceiver(mReceiver);
		}
	}
	
}
