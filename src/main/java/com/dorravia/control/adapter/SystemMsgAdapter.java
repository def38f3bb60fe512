/*
 * Shows system messages as collapsible rows: a title line with a time, and a body that each
 * message's isOpen flag hides or shows. Text comes from the Chinese or the English fields
 * depending on MyUtil.isZh, and read messages are drawn in gray. Tapping a title toggles the body,
 * marks the message read and saves it with D.updateSystemMsg. Long-pressing a title asks for
 * confirmation and then calls D.deleteSystemMsg and updateData. The list is sorted by SystemMsg's
 * own ordering at construction and again after every reload.
 */
package com.dorravia.control.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravia.control.entity.SystemMsg;
import com.dorravia.control.neutral.R;
import com.dorravia.control.utils.D;
import com.dorravia.control.utils.MyDialog;
import com.dorravia.control.utils.MyUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

public class SystemMsgAdapter extends BaseAdapter {
	Context context;
	List<SystemMsg> data;
	AlertDialog dialog;

	public SystemMsgAdapter(Context context, List<SystemMsg> data) {
		super();
		this.context = context;
		this.data = data;
		// Sorts the caller's list in place, so the caller sees the new order too; SystemMsg must
		// be Comparable for this to compile.
		Collections.sort(data);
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
			view = LayoutInflater.from(context).inflate(R.layout.list_item_sys_msg, null);
		}
		
		final SystemMsg systemMsg = data.get(position);
		
		RelativeLayout layout_title = (RelativeLayout) view.findViewById(R.id.layout_title);
		final LinearLayout layout_msg = (LinearLayout) view.findViewById(R.id.layout_msg);
		final TextView title_text = (TextView) view.findViewById(R.id.title_text);
		final TextView time_text = (TextView) view.findViewById(R.id.time_text);
		TextView msg_text = (TextView) view.findViewById(R.id.msg_text);
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The value from getTime is read as epoch milliseconds; a new formatter is built on each
		// bind, and its pattern drops the seconds.
		time_text.setText(df.format(new Timestamp(systemMsg.getTime())));
		//判断语言
		if(MyUtil.isZh(context)) {
			title_text.setText(systemMsg.getTitle());
			msg_text.setText(systemMsg.getMsg());
		}else {
			title_text.setText(systemMsg.getTitle_en());
			msg_text.setText(systemMsg.getMsg_en());
		}
		// 判断已读未读
		if(systemMsg.getReadState() == 1) {
			// Read state 1 means read; any other value, such as 0, takes the black branch below.
			// Both branches set a color because a recycled view would otherwise keep the color of
			// the message it showed before.
			title_text.setTextColor(Color.GRAY);
			time_text.setTextColor(Color.GRAY);
		}else {
			title_text.setTextColor(Color.BLACK);
			time_text.setTextColor(Color.BLACK);
		}
		// Visibility is set on every bind for the same reuse reason; isOpen lives only on the
		// in-memory SystemMsg, since SystemMsgDAO has no column for it.
		layout_msg.setVisibility(systemMsg.isOpen ? View.VISIBLE : View.GONE);
		
		// The click changes this row's views directly instead of calling notifyDataSetChanged; the
		// message and views it touches were captured as final locals of this bind.
		layout_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(systemMsg.isOpen){
					systemMsg.setOpen(false);
					layout_msg.setVisibility(View.GONE);
				}else {
					systemMsg.setOpen(true);
					layout_msg.setVisibility(View.VISIBLE);
				}
				// Marks the message read on every tap, collapsing included, and writes the whole
				// message back, so tapping an already read message repeats the same write.
				systemMsg.setReadState(1);
				D.updateSystemMsg(context, systemMsg);
				time_text.setTextColor(Color.GRAY);
				title_text.setTextColor(Color.GRAY);
			}
		});
		
		// Attached to the title only, so a long press on the expanded body does not offer
		// deletion.
		layout_title.setOnLongClickListener(new OnLongClickListener() {
			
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
						D.deleteSystemMsg(context, systemMsg);
						updateData();
					}
				});
				dialog = myDialog.showNormalDialog();
				dialog.setCanceledOnTouchOutside(true);
				// Consumes the long press, so the title's click toggle does not also fire.
				return true;
			}
		});
		
		return view;
	}
	
	public void updateData() {
		this.data = D.findAllSysMsg(context);
		// Sorted again here because the reloaded list comes back in whatever order D.findAllSysMsg
		// gives it.
		Collections.sort(data);
		notifyDataSetChanged();
	}

}
