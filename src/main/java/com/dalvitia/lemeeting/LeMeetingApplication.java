/*
 * Keeps the one Application object in a static field set in onCreate, so i, getContext and
 * PlaySound work only after onCreate has run. At start it sets up LitePal, reads two saved
 * settings into ConstValue (0 when a value is missing), and then sets up ConfCenter. PlaySound
 * maps an event code to a raw sound and plays it once.
 */
package com.dalvitia.lemeeting;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import com.dalvitia.lemeeting.center.ConfCenter;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.ToolsUtil;

import org.litepal.LitePal;

/**
 * The application: one instance, reachable statically from SDK callbacks.
 */
public class LeMeetingApplication extends Application {
	private static LeMeetingApplication instance;

	public static LeMeetingApplication i() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		LitePal.initialize(this);
		// the settings screens write these prefs; load them back at start
		ConstValue.remember_login_room = ToolsUtil.stringToInt(DataTool.getShareData("rememeber_login_room", "0"), 0);
		ConstValue.last_room_id = ToolsUtil.stringToInt(DataTool.getShareData("last_room_id", "0"), 0);
		ConfCenter.ensureInitialized(this);
	}

	/**
	 * 1 hall opened, 3 chat to all, 4 private chat, 5 attendee online, 6 attendee offline.
	 */
	public static void PlaySound(int type) {
		int res;
		switch (type) {
		case 1: res = R.raw.login_notice; break;
		case 3: res = R.raw.chat_msg_all; break;
		case 4: res = R.raw.chat_msg_one; break;
		case 5: res = R.raw.user_online; break;
		case 6: res = R.raw.user_offline; break;
		default: return;
		}
		// create returns null when the sound cannot be prepared, and the check then skips
		// playback. Type 2 and any other code not listed returned earlier with no sound.
		MediaPlayer player = MediaPlayer.create(instance, res);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Each call makes its own player and releases it here when playback ends, so
					// sounds that overlap each free their own player.
					mp.release();
				}
			});
			player.start();
		}
	}
}
