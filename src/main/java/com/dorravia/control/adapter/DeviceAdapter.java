/*
 * Feeds a ListView with one row per Friend in data, showing its name and phone. Tapping a row
 * opens ModifyDeviceActivity with that Friend as the "friend" extra. Long-pressing a row asks for
 * confirmation through MyDialog; on OK it passes the Friend to D.deleteFriend and rebuilds the
 * list with updateData. The dialog field is shared by all rows and holds whichever confirmation
 * was opened last.
 */
package com.dorravia.control.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorravia.control.activity.ModifyDeviceActivity;
import com.dorravia.control.entity.Friend;
import com.dorravia.control.neutral.R;
import com.dorravia.control.utils.D;
import com.dorravia.control.utils.MyDialog;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
	
	Context context;
	List<Friend> data;
	/**
	 * Set when a confirmation opens and cleared by either button, so the null checks stop a second
	 * dismiss of the same dialog.
	 */
	AlertDialog dialog;

	public DeviceAdapter(Context context, List<Friend> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null){
			// Inflates only when the list has no recycled row to reuse; with a null parent the
			// layout root's own layout params are not applied.
			view = LayoutInflater.from(context).inflate(R.layout.list_item_device, null);
		}
		final Friend friend = data.get(position);
		TextView name_text = (TextView) view.findViewById(R.id.name_text);
		TextView number_text = (TextView) view.findViewById(R.id.number_text);
		
		name_text.setText(friend.getName());
		number_text.setText(friend.getPhone());
		
		// Listeners are set again on every bind, recycled views included, so each one captures the
		// Friend now at this position rather than the one the view showed before.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,ModifyDeviceActivity.class);
				i.putExtra("friend", friend);
				context.startActivity(i);
			}
		});
		
		view.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				MyDialog myDialog = new MyDialog(context);
				myDialog.setContentText(R.string.sure_delete);
				myDialog.setOnButtonCancelClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(dialog != null){
							dialog.dismiss();
							dialog = null;
						}
					}
				});
				myDialog.setOnButtonOkClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(dialog != null){
							dialog.dismiss();
							dialog = null;
						}
						// The dialog is dismissed first, then the row is deleted, then updateData
						// reloads and redraws the list.
						D.deleteFriend(context, friend);
						updateData();
					}
				});
				dialog = myDialog.showNormalDialog();
				dialog.setCanceledOnTouchOutside(true);
				// Returning true consumes the long press, so the row's click listener does not
				// also open the edit screen.
				return true;
			}
		});
		
		return view;
	}
	
	public void updateData(){
		// Replaces the list reference instead of editing it, so the list given to the constructor
		// is left as it was; notifyDataSetChanged then makes getCount and getView read the new
		// list.
		this.data = D.findAllFriend(context);
		notifyDataSetChanged();
	}
}
