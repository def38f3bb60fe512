/*
 * Tells whether the context's current locale language is Chinese.
 */
package com.dorravia.control.utils;

import android.content.Context;

import java.util.Locale;

public class MyUtil {
	
	public static boolean isZh(Context context){
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Only the language part is checked, so region variants such as zh_TW also count.
		if(language.endsWith("zh")){
			return true;
		}
		else{
			return false;
		}
	}
}
