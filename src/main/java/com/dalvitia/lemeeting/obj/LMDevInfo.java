/*
 * Holds the camera choices. The constructor loads device id, resolution, frame rate and sound mode
 * from prefs, with defaults of camera 0, no resolution, 15 fps and all prompts, and save writes
 * them back as strings. init must run before the format methods: it fills formats from the SDK's
 * sizes for the current camera, keeps those within the data center's maximum and sorts them by
 * area. It picks the largest when the saved resolution is not offered. resetVideo then pushes a
 * size and the frame rate into the SDK's video config for that camera.
 */
package com.dalvitia.lemeeting.obj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.ConfCenter;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.lemeeting.conf.IConferenceVideo;
import com.lemeeting.conf.defines.QzVideoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera, resolution, frame-rate and sound-prompt choices, kept in prefs by save().
 * Capture format 1 is the small background preview of the login and hall screens, 0 the chosen
 * resolution of the conference.
 */
public class LMDevInfo {
	/**
	 * The rates offered in the list. SetCurrentFrameByName accepts only these, but the constructor
	 * takes any stored number.
	 */
	private static final int[] FRAMES = { 5, 10, 15, 20, 25, 30 };
	private int deviceId;
	private String resolution;
	private int frame;
	// 0 all prompts, 1 online/offline only, 2 messages only, 3 none
	private int sound;
	private int captureFormat = 0;
	/**
	 * Sorted by area, smallest first, after init.
	 */
	private final ArrayList<Point> formats = new ArrayList<Point>();
	private final List<String> soundNames = new ArrayList<String>();

	public LMDevInfo() {
		deviceId = ToolsUtil.stringToInt(DataTool.getShareData("video_device", "0"), 0);
		resolution = DataTool.getShareData("video_resolution", "");
		frame = ToolsUtil.stringToInt(DataTool.getShareData("video_frame", "15"), 15);
		sound = ToolsUtil.stringToInt(DataTool.getShareData("sound_prompt", "0"), 0);
		updateLanguage(LeMeetingApplication.getContext());
	}

	private static IConferenceVideo video() {
		return ConfCenter.getInstance().getConfVideo();
	}

	// reads the formats of the current camera, within the org's maximum size
	public void init(Activity activity) {
		formats.clear();
		// wh holds flat width/height pairs: {640,480,1280,720} gives two points. A trailing odd
		// element is skipped by the i + 1 < length test, and a null array leaves the list empty.
		int[] wh = video().getDeviceFormat(deviceId);
		Point max = ConfCenter.getInstance().getDataCenter().getMaxVideoSolution();
		for (int i = 0; wh != null && i + 1 < wh.length; i += 2) {
			// Both sides must fit: with a maximum of 1280x720, 1920x1080 is dropped and 640x480
			// kept.
			if (wh[i] <= max.x && wh[i + 1] <= max.y) {
				formats.add(new Point(wh[i], wh[i + 1]));
			}
		}
		// smallest first
		Collections.sort(formats, new Comparator<Point>() {
			@Override
			public int compare(Point a, Point b) {
				// Orders by pixel area. Collections.sort is stable, so sizes of equal area keep
				// the SDK's order.
				return a.x * a.y - b.x * b.y;
			}
		});
		// A saved resolution the camera doesn't offer, or none at all, falls back to the last and
		// so largest format. Example: saved "1920x1080" with formats 640x480 and 1280x720 becomes
		// "1280x720".
		if (getCurrentVideoDeviceFormat() == null && !formats.isEmpty()) {
			setCurrentRadioIndex(formats.size() - 1);
		}
	}

	public void setCaptureFormat(int format) {
		captureFormat = format;
		resetVideo();
	}

	public int getDeviceId() {
		return deviceId;
	}

	// follows the camera switch of the SDK
	public void switchCurrentDeviceIndex() {
		// Toggles between 0 and 1, then rereads the formats of the new camera. That can change
		// resolution when the old size is not offered there.
		deviceId = deviceId == 0 ? 1 : 0;
		init(null);
	}

	public void updateLanguage(Context context) {
		// The order of the names matches the sound codes 0 to 3; getCurrentSoundName and
		// SetCurrentSoundByName rely on it. Call again after a language change so the names follow
		// the new locale.
		soundNames.clear();
		soundNames.addAll(Arrays.asList(context.getString(R.string.sound_prompt_all),
				context.getString(R.string.sound_prompt_online), context.getString(R.string.sound_prompt_message),
				context.getString(R.string.sound_prompt_forbid)));
	}

	public void save() {
		DataTool.setShareData("video_device", "" + deviceId);
		DataTool.setShareData("video_resolution", resolution);
		DataTool.setShareData("video_frame", "" + frame);
		DataTool.setShareData("sound_prompt", "" + sound);
	}

	public boolean isOnlineSoundEnable() {
		return sound == 0 || sound == 1;
	}

	public boolean isChatSoundEnable() {
		return sound == 0 || sound == 2;
	}

	// null when the camera offers no format
	public Point getCurrentVideoDeviceFormat() {
		for (Point p : formats) {
			// resolution is kept as "WxH" text, e.g. "1280x720", and must match exactly.
			if ((p.x + "x" + p.y).equals(resolution)) {
				return p;
			}
		}
		return null;
	}

	public ArrayList<Point> getVideoDeviceFormat() {
		return formats;
	}

	public void setCurrentRadioIndex(int index) {
		// index must lie within formats, or get throws IndexOutOfBoundsException.
		Point p = formats.get(index);
		resolution = p.x + "x" + p.y;
	}

	// applies the capture size and frame rate to the camera
	public void resetVideo() {
		// Capture format 1 takes the smallest format when there is one; otherwise the chosen one
		// is used. When p is null the config keeps the width and height it already had, and only
		// the frame rate is set.
		Point p = captureFormat == 1 && !formats.isEmpty() ? formats.get(0) : getCurrentVideoDeviceFormat();
		QzVideoConfig config = video().getVideoConfig(deviceId);
		if (config == null) {
			config = new QzVideoConfig();
		}
		if (p != null) {
			config.setWidth(p.x);
			config.setHeight(p.y);
		}
		config.setEncode_fps(frame);
		video().setVideoConfig(deviceId, config);
	}

	public String getCurrentFrameName() {
		return frame + " fps";
	}

	public List<String> getFrameNameList() {
		List<String> names = new ArrayList<String>();
		for (int f : FRAMES) {
			names.add(f + " fps");
		}
		return names;
	}

	public void SetCurrentFrameByName(String name) {
		for (int f : FRAMES) {
			if ((f + " fps").equals(name)) {
				frame = f;
			}
		}
	}

	public int getCurrentFrameValue() {
		return frame;
	}

	public String getCurrentSoundName() {
		// sound indexes the four names, so it must be 0 to 3.
		return soundNames.get(sound);
	}

	public List<String> getSoundNameList() {
		return soundNames;
	}

	public void SetCurrentSoundByName(String name) {
		// Matched against names in the current language; a name not in the list leaves sound
		// unchanged.
		int i = soundNames.indexOf(name);
		if (i >= 0) {
			sound = i;
		}
	}
}
