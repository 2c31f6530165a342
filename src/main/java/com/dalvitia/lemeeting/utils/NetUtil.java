/*
 * Reports whether any network is connected by handing the check to
 * ToolsUtil.checkNetworkAvailable.
 */
package com.dalvitia.lemeeting.utils;

import android.content.Context;

public class NetUtil {
	public static boolean isNetConnected(Context context) {
		return ToolsUtil.checkNetworkAvailable();
	}
}
