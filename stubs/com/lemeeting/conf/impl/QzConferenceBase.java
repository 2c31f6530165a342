// Stand-in for the conference SDK (written from the app's calls only): a client's base part.
package com.lemeeting.conf.impl;

import com.lemeeting.conf.IConferenceBase;
import com.lemeeting.conf.defines.QzAttendee;
import com.lemeeting.conf.defines.QzConferenceUISyncInfo;
import com.lemeeting.conf.defines.QzOpenAccountDevice;
import com.lemeeting.conf.defines.QzPopupAccountDevice;
import com.lemeeting.conf.defines.QzProxyOptions;
import com.lemeeting.conf.defines.QzRealTimeConferenceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzConferenceBase implements IConferenceBase {
	private final QzConferenceCenter client;

	QzConferenceBase(QzConferenceCenter client) {
		this.client = client;
	}

	// {"screen_mode":n,"open_account_device":[{"account_name","device_id"}],
	// "popup_account_device":[{"account_name","device_id","fullscreen"}]}; null when it does not parse
	public static QzConferenceUISyncInfo fromConfUISyncInfoJson(String json) {
		try {
			JSONObject o = new JSONObject(json);
			QzConferenceUISyncInfo info = new QzConferenceUISyncInfo();
			info.setScreen_mode(o.optInt("screen_mode"));
			JSONArray a = o.optJSONArray("open_account_device");
			QzOpenAccountDevice[] open = new QzOpenAccountDevice[a == null ? 0 : a.length()];
			for (int i = 0; i < open.length; i++) {
				open[i] = new QzOpenAccountDevice();
				open[i].setAccount_name(a.getJSONObject(i).getString("account_name"));
				open[i].setDevice_id(a.getJSONObject(i).getInt("device_id"));
			}
			info.setOpen_account_device(open);
			a = o.optJSONArray("popup_account_device");
			QzPopupAccountDevice[] popup = new QzPopupAccountDevice[a == null ? 0 : a.length()];
			for (int i = 0; i < popup.length; i++) {
				popup[i] = new QzPopupAccountDevice();
				popup[i].setAccount_name(a.getJSONObject(i).getString("account_name"));
				popup[i].setDevice_id(a.getJSONObject(i).getInt("device_id"));
				popup[i].setFullscreen(a.getJSONObject(i).optBoolean("fullscreen"));
			}
			info.setPopup_account_device(popup);
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	public void setVideoSelfAdaptionSend(boolean enable) {
	}

	public void enableVideoTrembleAlgorithm(boolean enable) {
	}

	public QzRealTimeConferenceInfo realtimeConferenceInfo() {
		return client.room == null ? new QzRealTimeConferenceInfo() : client.room.realtime.copy();
	}

	public QzAttendee getAttendee(String account) {
		QzAttendee a = client.room == null ? null : QzCenterServer.attendee(client.room, account);
		return a == null ? null : a.copy();
	}

	// the in-process center is reached without a proxy
	public int setProxy(QzProxyOptions options) {
		return 0;
	}
}
