/*
 * Maps a conference center result code to a message from the app's string resources in the current
 * language. -1003 and -1005 share the password text. Any code not listed, including 0, gets the
 * unknown-error text.
 */
package com.dalvitia.lemeeting.utils;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;

/**
 * Text for the result codes of the conference center.
 */
public class ErrorUtils {
	public static String errorString(int result) {
		int res;
		switch (result) {
		case -1001: res = R.string.err_net_error; break;
		case -1002: res = R.string.err_account_not_exist; break;
		case -1003:
		case -1005: res = R.string.err_password_error; break;
		case -1004: res = R.string.err_code; break;
		case -1006: res = R.string.error_has_full; break;
		case -1008: res = R.string.error_not_attendee; break;
		case -1009: res = R.string.error_open_video; break;
		case -2993: res = R.string.err_server_version; break;
		default: res = R.string.error_unknown; break;
		}
		return LeMeetingApplication.getContext().getString(res);
	}
}
