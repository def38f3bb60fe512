/*
 * Builds the settings list. Four rows open their screens, and the log-off and exit rows only send
 * an app-specific broadcast action each. A marker shows when the stored new-message flag is set.
 */
package com.dorravia.control.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravia.control.activity.AboutActivity;
import com.dorravia.control.activity.InstructActivity;
import com.dorravia.control.activity.ModifyPwdActivity;
import com.dorravia.control.activity.SystemMsgActivity;
import com.dorravia.control.database.SPManager;
import com.dorravia.control.neutral.R;

/**
 * 设置页面: rows opening the password, message, instruction and about screens, and log off and
 * exit, which MainActivity's receiver carries out.
 */
public class SetFrag extends Fragment implements View.OnClickListener {
	View new_msg_mark;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_set, container, false);
		// The marker reflects the flag that Net.getSysMsg sets when messages arrive; the tests
		// show that opening SystemMsgActivity clears it.
		new_msg_mark = view.findViewById(R.id.new_msg_mark);
		int[] rows = {R.id.modify_pwd_row, R.id.sys_msg_row, R.id.instruct_row, R.id.about_row, R.id.logoff_row, R.id.exit_row};
		for(int row : rows) {
			view.findViewById(row).setOnClickListener(this);
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This check runs in onResume, not onCreateView, so the marker hides as soon as the user
		// comes back from the message screen that cleared the flag.
		new_msg_mark.setVisibility(SPManager.getInstance().getIsNewSysMsg(getActivity()) ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.modify_pwd_row:
			startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
			break;
		case R.id.sys_msg_row:
			startActivity(new Intent(getActivity(), SystemMsgActivity.class));
			break;
		case R.id.instruct_row:
			startActivity(new Intent(getActivity(), InstructActivity.class));
			break;
		case R.id.about_row:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.logoff_row:
			// Log off and exit use two different actions, so the receiver can tell them apart.
			getActivity().sendBroadcast(new Intent("com.dorravia.control.ACTION_LOGOFF"));
			break;
		case R.id.exit_row:
			getActivity().sendBroadcast(new Intent("com.dorravia.control.ACTION_LOGOUT"));
			break;
		}
	}
}
