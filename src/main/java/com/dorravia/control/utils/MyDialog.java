/*
 * Builds centred AlertDialogs from custom layouts: a loading dialog that shows only text, and a
 * normal dialog with a text and two button areas. Callers set the text and listeners through the
 * setters first, because the show methods read these fields once while building; changes made
 * after showing don't reach a dialog already on screen. Both show methods show the dialog, then
 * swap in the inflated view and size it from a dimension resource.
 */
package com.dorravia.control.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravia.control.neutral.R;

public class MyDialog {
	
	Context mContext;
	View.OnClickListener onClickListener1;
	View.OnClickListener onClickListener2;
	/**
	 * Starts empty so a dialog shown before any setContentText call gets empty text rather than
	 * null.
	 */
	String content_text="";
	public MyDialog(Context context){
		this.mContext = context;
	}
	
	public AlertDialog showLoadingDialog(){
		View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
		TextView content_txt = (TextView)dialogView.findViewById(R.id.content_text);
		
		content_txt.setText(content_text);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		AlertDialog dialog = builder.create();
		dialog.show();
		// Called after show() so the inflated view replaces the content AlertDialog puts in place
		// when first shown.
		dialog.setContentView(dialogView);
		// The view only gets layout params once setContentView attaches it, and the cast expects a
		// FrameLayout parent there.
		FrameLayout.LayoutParams layoutparam = (FrameLayout.LayoutParams)dialogView.getLayoutParams(); 
		// getDimension gives pixels as a float; the cast drops the fraction, so 250.7 becomes 250.
		layoutparam.width = (int)mContext.getResources().getDimension(R.dimen.Loading_dialog_width); 		
		layoutparam.gravity = Gravity.CENTER;
		dialogView.setLayoutParams(layoutparam);
		
		return dialog;
	}
	
	public AlertDialog showNormalDialog(){
		View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_normal, null);
		TextView content_txt = (TextView)dialogView.findViewById(R.id.content_text);
		RelativeLayout dialog_btn1 = (RelativeLayout)dialogView.findViewById(R.id.dialog_btn1);
		RelativeLayout dialog_btn2 = (RelativeLayout)dialogView.findViewById(R.id.dialog_btn2);
		
		content_txt.setText(content_text);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		AlertDialog dialog = builder.create();
		// A button whose listener was never set gets no click handler, so tapping it does nothing.
		if(onClickListener1 != null){ 
			dialog_btn1.setOnClickListener(onClickListener1);
		}
		if(onClickListener2 != null){
			dialog_btn2.setOnClickListener(onClickListener2);
		}
		dialog.show();
		dialog.setContentView(dialogView);
		FrameLayout.LayoutParams layoutparam = (FrameLayout.LayoutParams)dialogView.getLayoutParams(); 
		layoutparam.width = (int)mContext.getResources().getDimension(R.dimen.normal_dialog_width); 		
		layoutparam.gravity = Gravity.CENTER;
		dialogView.setLayoutParams(layoutparam);
		
		return dialog;
	}
	
	
	public void setOnButtonOkClickListener(View.OnClickListener onClickListener){
		this.onClickListener1 = onClickListener;
	}
	public void setOnButtonCancelClickListener(View.OnClickListener onClickListener){
		this.onClickListener2 = onClickListener;
	}
	public void setContentText(String text){
		this.content_text = text;
	}
	public void setContentText(int resId){
		// The string is looked up right away from mContext's resources, not when the dialog is
		// shown.
		this.content_text = mContext.getResources().getString(resId);
	}
	
}
