/*
 * Sends alarm commands by SMS. onResume reloads the current user's devices into the spinner and
 * remembers the same list. A key press takes the device at the spinner's selected position, beeps
 * for the three alarm keys, and texts the device its password with the key code appended. The tone
 * generator lives between onCreateView and onDestroyView.
 */
package com.dorravia.control.fragment;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dorravia.control.entity.Friend;
import com.dorravia.control.neutral.R;
import com.dorravia.control.utils.D;
import com.dorravia.control.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制页面: each key sends one SMS to the chosen device, its password followed by the key's code.
 */
public class ControlFrag extends Fragment implements View.OnClickListener {
	/**
	 * Spinner positions line up with the indexes of friends, because both come from the same list
	 * in updateData.
	 */
	Spinner device_spinner;
	List<Friend> friends;
	ToneGenerator tone;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_control, container, false);
		device_spinner = (Spinner) view.findViewById(R.id.device_spinner);
		int[] keys = {R.id.arm_btn, R.id.disarm_btn, R.id.home_arm_btn, R.id.appliance_on_btn, R.id.appliance_off_btn};
		for(int key : keys) {
			view.findViewById(key).setOnClickListener(this);
		}
		// Released in onDestroyView, which pairs with this creation each time the view is rebuilt.
		tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume brings in devices added or edited on other screens.
		updateData();
	}
	
	public void updateData() {
		friends = D.findAllFriend(getActivity());
		List<String> names = new ArrayList<String>();
		for(Friend f : friends) {
			names.add(f.getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		device_spinner.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		// Without this guard, friends.get on an empty list would throw.
		if(friends.isEmpty()) {
			T.showShort(getActivity(), R.string.add_device_first);
			return;
		}
		String code = "";
		switch(v.getId()) {
		case R.id.arm_btn:
			code = "1";
			tone.startTone(ToneGenerator.TONE_PROP_BEEP);
			break;
		case R.id.disarm_btn:
			code = "2";
			tone.startTone(ToneGenerator.TONE_PROP_BEEP2);
			break;
		case R.id.home_arm_btn:
			code = "3";
			tone.startTone(ToneGenerator.TONE_PROP_BEEP);
			break;
		// The two appliance keys send their codes without any tone.
		case R.id.appliance_on_btn:
			code = "4";
			break;
		case R.id.appliance_off_btn:
			code = "5";
			break;
		}
		// Depends on the adapter order matching friends. With device password "1111" and the arm
		// key, the SMS text is "11111".
		Friend f = friends.get(device_spinner.getSelectedItemPosition());
		SmsManager.getDefault().sendTextMessage(f.getPhone(), null, f.getPassword() + code, null, null);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		tone.release();
	}
}
