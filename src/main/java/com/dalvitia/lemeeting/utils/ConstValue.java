package com.dalvitia.lemeeting.utils;

import android.os.Build;

import java.util.UUID;

/**
 * State shared by the screens.
 */
public class ConstValue {
	public static int display_width = 0;
	public static int display_height = 0;
	// 0 off, 1 armed, 2 cancelled, 3 org login sent, 4 code login sent
	public static int auto_login_flag = 0;
	public static int remember_login_room = 0;
	public static int last_room_id = 0;
	// from_module of the last conference login
	public static int enter_conf_from = 0;
	private static boolean conference_sync = true;

	public static boolean getConferenceSync() {
		return conference_sync;
	}

	public static void setConferenceSync(boolean b) {
		conference_sync = b;
	}

	public static String serverUrl(String host, int port) {
		return host + ":" + port;
	}

	// a device id that stays the same across starts, built from the build properties
	public static String getUniquePsuedoID() {
		String dev = "35" + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
		return new UUID(dev.hashCode(), Build.FINGERPRINT.hashCode()).toString();
	}
}
