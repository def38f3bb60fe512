/*
 * Changes the account password. A save click rejects a blank old or new password, shows a loading
 * dialog that an outside touch cannot close, and starts ModifyTask to call Net.modifyPwd off the
 * main thread. Its onPostExecute closes the dialog and acts on the result code. A code of 1 stores
 * the new password in SPManager and closes the screen, 2 reports a wrong old password, and
 * anything else reports failure.
 */
package com.dorravia.control.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravia.control.database.SPManager;
import com.dorravia.control.network.Net;
import com.dorravia.control.neutral.R;
import com.dorravia.control.utils.MyDialog;
import com.dorravia.control.utils.T;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	ImageView back_btn;
	TextView save_btn;
	EditText mOldPwd;
	EditText mNewPwd;
	AlertDialog dialog;
	/**
	 * Set to true when the loading dialog is cancelled, for example by the back key, and reset to
	 * false before each new request.
	 */
	boolean isDialogCancel;
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		mContext = this;
		initComponent();
	}
	
	public void initComponent() {	
		mOldPwd = (EditText) findViewById(R.id.old_pwd);
		mNewPwd = (EditText) findViewById(R.id.new_pwd);
		save_btn = (TextView) findViewById(R.id.save_btn);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		save_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.save_btn:
			String oldPwd = mOldPwd.getText().toString(),
				   newPwd =mNewPwd.getText().toString();
			
			// The blank checks use trim, but the untrimmed strings are what get sent, so
			// surrounding spaces become part of the password.
			if(oldPwd.trim().equals("")) {
				T.showShort(mContext, R.string.input_old_pwd);
			} else if(newPwd.trim().equals("")) {
				T.showShort(mContext, R.string.input_new_pwd);
			} else {
				MyDialog mDialog = new MyDialog(mContext);
				mDialog.setContentText(R.string.verifying);
				dialog = mDialog.showLoadingDialog();
				dialog.setCanceledOnTouchOutside(false);
				isDialogCancel = false;
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override public void onCancel(DialogInterface dialogInterface) {
						isDialogCancel = true;
					}
				});
				new ModifyTask(oldPwd, newPwd).execute();
			}
			break;
		case R.id.back_btn:
			this.finish();
			break;
		}
	}
	
	class ModifyTask extends AsyncTask {
		String oldPwd,newPwd;
		public ModifyTask(String oldPwd,String newPwd) {
			this.oldPwd = oldPwd;
			this.newPwd = newPwd;
		}
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The one-second wait keeps the loading dialog on screen at least that long before
				// the request goes out.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return Net.modifyPwd(mContext,oldPwd,newPwd);
		}
		
		@Override
		protected void onPostExecute(Object object) {
			// The null check skips dismissal when no dialog is stored, and clearing the field
			// afterwards keeps a later result from reusing it.
			if(dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			
			int result = ((Integer) object).intValue();
			switch(result) {
			case 1:
				// Saving the new password lets MainActivity's stored-credential check keep working
				// after the change.
				SPManager.getInstance().setLoginPassword(mContext, newPwd);
				T.showShort(mContext, R.string.modify_pwd_success);
				ModifyPwdActivity.this.finish();
				break;
			case 2:
				T.showShort(mContext, R.string.modify_pwd_oldpwd_error);
				break;
			case 3:
				T.showShort(mContext, R.string.modify_pwd_fail);
				break;
			default:
				T.showShort(mContext, R.string.modify_pwd_fail);
				break;
			}
		}
	}
}
