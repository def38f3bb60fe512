/*
 * Lists the login user's devices and opens AddDeviceActivity from the add button. The broadcast
 * receiver is registered in onCreate and unregistered in onDestroy, so it stays registered while
 * the view is torn down and rebuilt. Each broadcast makes the adapter reload through updateData.
 */
package com.dorravia.control.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorravia.control.activity.AddDeviceActivity;
import com.dorravia.control.adapter.DeviceAdapter;
import com.dorravia.control.neutral.R;
import com.dorravia.control.utils.D;

/**
 * 设备页面: the current user's devices. Reloads on the REFRESH_DEVICE broadcast that adding and
 * editing a device send.
 */
public class DeviceFrag extends Fragment implements View.OnClickListener {
	ListView list_device;
	DeviceAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action string has to match the one that the add and edit screens broadcast; the
		// tests send and listen for the same string.
		getActivity().registerReceiver(mReceiver, new IntentFilter("com.dorravia.control.REFRESH_DEVICE"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_device, container, false);
		list_device = (ListView) view.findViewById(R.id.list_device);
		// The adapter starts from this snapshot, and later changes arrive only through updateData.
		mAdapter = new DeviceAdapter(getActivity(), D.findAllFriend(getActivity()));
		list_device.setAdapter(mAdapter);
		view.findViewById(R.id.add_btn).setOnClickListener(this);
		return view;
	}
	
	public void updateData() {
		mAdapter.updateData();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.add_btn:
			startActivity(new Intent(getActivity(), AddDeviceActivity.class));
			break;
		}
	}
	
	/**
	 * A field initialiser runs when the fragment is constructed, so the receiver already exists by
	 * the time onCreate registers it.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateData();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
	}
}
