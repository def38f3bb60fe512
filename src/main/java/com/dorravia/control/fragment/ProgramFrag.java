/*
 * Shows the program page by inflating its layout and does nothing else.
 */
package com.dorravia.control.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravia.control.neutral.R;

/**
 * 节目页面: its own page with its title.
 */
public class ProgramFrag extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_program, container, false);
	}
}
