package com.dalvitia.lemeeting;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * App-wide constants.
 */
public final class LeMeetingGlobalDefine {
	// from_module of a room entered from the history list (111 is LoginFragmentOrg's)
	public static final int FROM_HISTORY_FRAGMENT = 11;
	public static final String WX_APP_ID = "wx0000000000000000";
	public static IWXAPI wxApi;

	public static boolean IsHistoryFragment(int from_module) {
		return from_module == FROM_HISTORY_FRAGMENT;
	}

	// registers the app with WeChat for "weixin" invitations
	public static void regToWx(Activity activity) {
		wxApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
	}
}
