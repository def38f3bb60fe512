/*
 * Shows a short toast for a string resource.
 */
package com.dorravia.control.utils;

import android.content.Context;
import android.widget.Toast;

public class T {
	
	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
