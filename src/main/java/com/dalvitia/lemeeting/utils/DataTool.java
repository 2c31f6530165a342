package com.dalvitia.lemeeting.utils;

import android.content.Context;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.obj.LoginType;

/**
 * String settings kept in the app's SharedPreferences.
 */
public class DataTool {
	// type of the last login, sent again by loginConfByID
	public static LoginType LOGIN_TYPE = LoginType.BUSINESS;

	public static String getShareData(String key, String defValue) {
		return LeMeetingApplication.getContext().getSharedPreferences("lemeeting", Context.MODE_PRIVATE)
				.getString(key, defValue);
	}

	public static void setShareData(String key, String value) {
		LeMeetingApplication.getContext().getSharedPreferences("lemeeting", Context.MODE_PRIVATE)
				.edit().putString(key, value).apply();
	}
}
