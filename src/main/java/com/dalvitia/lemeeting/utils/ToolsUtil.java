/*
 * Static helpers for the screens: toasts posted to the main thread through one shared Handler,
 * alert dialogs, string and date parsing that falls back to a default instead of throwing, and
 * network type checks. It also switches the locale, sets immersive system-UI flags, and opens
 * system settings or asks for shutdown by intent. checkNetworkAvailable builds on
 * getNetworkAvailableType, so both read the same connectivity state.
 */
package com.dalvitia.lemeeting.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers of the screens. The toasts may be called from any thread.
 */
public final class ToolsUtil {
	/**
	 * The pattern stringToDateLong parses.
	 */
	public static final String FORMAT_YYYYMMDD_HHMMSS = "yyyy-MM-dd HH:mm:ss";
	public static final String WIRELESS_SETTINGS = Settings.ACTION_WIRELESS_SETTINGS;
	public static final String WIFI_SETTING = Settings.ACTION_WIFI_SETTINGS;
	public static final String DISPLAY_SETTING = Settings.ACTION_DISPLAY_SETTINGS;
	public static final String SOUND_SETTINGS = Settings.ACTION_SOUND_SETTINGS;
	public static final String DATE_SETTING = Settings.ACTION_DATE_SETTINGS;
	public static final String ABOUT_DEVICE = Settings.ACTION_DEVICE_INFO_SETTINGS;

	// WIFI, MOBILE 3G/4G, CLOSED no network, NETLINE wired
	public enum TYPE_NETWORK {
		WIFI, MOBILE, CLOSED, NETLINE
	}

	/**
	 * Bound to the main looper when the class loads. Posting through it lets a toast be requested
	 * from any thread while it is built and shown on the UI thread, where Toast must run.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void showToast(String msg) {
		showToast(msg, Gravity.NO_GRAVITY, 0, 0);
	}

	public static void showToast(int resId) {
		showToast(LeMeetingApplication.getContext().getString(resId));
	}

	// NO_GRAVITY keeps the default place
	public static void showToast(final String msg, final int gravity, final int xOffset, final int yOffset) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Uses the application context, so a toast doesn't keep an activity alive.
				Toast toast = Toast.makeText(LeMeetingApplication.getContext(), msg, Toast.LENGTH_SHORT);
				if (gravity != Gravity.NO_GRAVITY) {
					toast.setGravity(gravity, xOffset, yOffset);
				}
				toast.show();
			}
		});
	}

	public static void showToastLong(final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(LeMeetingApplication.getContext(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void showError(int result) {
		// The code's text comes from ErrorUtils.errorString, so unknown codes still show a
		// message.
		showToast(ErrorUtils.errorString(result));
	}

	// a null onCancel just closes the dialog
	public static void showAskDialog(Context context, String msg, String ok, String cancel,
			DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
		// AlertDialog dismisses itself after a button click, so a null listener just closes it.
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(ok, onOk)
				.setNegativeButton(cancel, onCancel).show();
	}

	// the trimmed text, never null
	public static String getViewValue(TextView view) {
		// A null view or null text gives "". Surrounding whitespace is trimmed, so "  ab " gives
		// "ab" and blank input gives "".
		CharSequence text = view == null ? null : view.getText();
		return text == null ? "" : text.toString().trim();
	}

	public static boolean isStringNull(String s) {
		// Only null and "" count; " " does not. Callers that pass getViewValue's result get the
		// trim first.
		return s == null || s.length() == 0;
	}

	public static int stringToInt(String s, int defValue) {
		try {
			// Trims, then parses. null, "", "12a" and values beyond the int range such as
			// "99999999999" all return defValue, while " 42 " gives 42.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static int stringToInt(String s) {
		return stringToInt(s, 0);
	}

	// milliseconds of a FORMAT_YYYYMMDD_HHMMSS time, 0 when it does not parse
	public static long stringToDateLong(String s) {
		try {
			// A new formatter per call, since SimpleDateFormat isn't thread-safe. The text is read
			// in the device's default time zone. null input throws NullPointerException inside,
			// and that is caught, so it also returns 0.
			return new SimpleDateFormat(FORMAT_YYYYMMDD_HHMMSS, Locale.US).parse(s).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	public static String formatTime(long time, String pattern) {
		// Formats in the device's default time zone.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}

	public static TYPE_NETWORK getNetworkAvailableType() {
		ConnectivityManager cm = (ConnectivityManager) LeMeetingApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No ConnectivityManager, no active network, or a network that is still connecting all
		// count as CLOSED.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return TYPE_NETWORK.CLOSED;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return TYPE_NETWORK.WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return TYPE_NETWORK.MOBILE;
		}
		// Any connected type other than Wi-Fi or mobile, Ethernet for example, is reported as
		// NETLINE.
		return TYPE_NETWORK.NETLINE;
	}

	public static boolean checkNetworkAvailable() {
		return getNetworkAvailableType() != TYPE_NETWORK.CLOSED;
	}

	// asks to open the network settings; onCancel may be null
	public static void setNetwork(final Activity activity, DialogInterface.OnClickListener onCancel) {
		new AlertDialog.Builder(activity).setTitle(R.string.network_setting_title)
				.setMessage(R.string.network_setting_msg)
				.setPositiveButton(R.string.network_setting_info, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openSystemSetting(activity, WIRELESS_SETTINGS);
					}
				}).setNegativeButton(R.string.msg_cancel, onCancel).show();
	}

	public static void openSystemSetting(Activity activity, String action) {
		try {
			// A device without that settings screen throws ActivityNotFoundException; it is caught
			// and logged instead of crashing.
			activity.startActivity(new Intent(action));
		} catch (Exception e) {
			LogUtils.e("ToolsUtil", "no settings screen " + action);
		}
	}

	// switches the app's resources to the language
	public static void updateLanguage(Locale locale) {
		Resources res = LeMeetingApplication.getContext().getResources();
		Configuration config = res.getConfiguration();
		// Sets both the resources' locale and the JVM default, so resource strings and
		// default-locale formatting change together.
		config.setLocale(locale);
		Locale.setDefault(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * Sticky immersive mode hides the navigation bar until a swipe, and the layout flags keep
	 * content laid out as if the bars were hidden, so it doesn't jump when they show.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

	public static void hideBottomUIMenu(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE);
	}

	public static void hideNavigationBar(Activity activity) {
		// Adds FULLSCREEN to hide the status bar as well.
		activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	// asks the box to power off, as LMMainConfActivity.shutDown does
	public static void shutdown() {
		Intent intent = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
		// A false confirm flag asks for shutdown without a confirmation dialog.
		intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LeMeetingApplication.getContext().startActivity(intent);
	}
}
