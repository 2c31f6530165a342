/*
 * Receives the conference SDK's center-server callbacks. Each method updates LMDataCenter where
 * needed, mostly only on result 0, then forwards to each listener in
 * ConfCenter.listenerController. On the way it turns the raw QzParamSetValue arrays into what the
 * UI uses: a start and count page, the from_module of a room lookup, or nothing.
 * onPrepareLoginConf goes further: on success it chooses the password or nickname and calls
 * entryConference itself. A failure at either step becomes a toast plus onEnterConference with the
 * error.
 */
package com.dalvitia.lemeeting.center;

import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.obj.LMConfListParam;
import com.dalvitia.lemeeting.utils.ErrorUtils;
import com.dalvitia.lemeeting.utils.LogUtils;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.lemeeting.conf.IConferenceToCenterServerObserver;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACOrgInfo;
import com.lemeeting.conf.defines.ACOrgUser;
import com.lemeeting.conf.defines.ACPushMsg;
import com.lemeeting.conf.defines.ACSignRecord;
import com.lemeeting.conf.defines.ACUserInfo;
import com.lemeeting.conf.defines.QzParamSetValue;
import com.lemeeting.conf.defines.QzRealConfInfo;

/**
 * Receives the center's answers. It writes dataCenter first, then tells every ConfCenter
 * listener. A prepared conference is entered here; when preparing or entering fails, the
 * listeners still get onEnterConference(error).
 */
public class IMPConferenceToCenterServerObserver extends INICenterBase implements IConferenceToCenterServerObserver {
	// conftype of the org's room list in the room store (2 is the history)
	public static final int ORG_ROOM_TYPE = 1;

	/**
	 * Linear search for the first entry with the key. A null array and null entries are skipped,
	 * and a missing key gives null so the caller picks a default.
	 */
	private static QzParamSetValue param(QzParamSetValue[] params, int key) {
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i] != null && params[i].getKey() == key) {
				return params[i];
			}
		}
		return null;
	}

	// the page asked for: keys 1 (start) and 2 (count)
	private static LMConfListParam listParam(QzParamSetValue[] params) {
		// Missing keys default to 0; e.g. key 1 = 20 with no key 2 gives LMConfListParam(20, 0).
		QzParamSetValue start = param(params, 1);
		QzParamSetValue count = param(params, 2);
		return new LMConfListParam(start == null ? 0 : start.getIntValue(), count == null ? 0 : count.getIntValue());
	}

	@Override
	public void onLogin(int result, ACUserInfo user, String version_json) {
		LogUtils.i("drk", "IMPConferenceToCenterServerObserver onLogin result = " + result);
		// The version info is stored before the listeners run, even when login failed.
		dataCenter.setVersionInfo(version_json);
		for (IUICallbackOfConf callback : ConfCenter.listenerController) {
			callback.onLogin(result, user);
		}
	}

	@Override
	public void onKickUserNotice() {
		// The flag is set before notifying, so a listener that checks dataCenter already sees the
		// kick.
		dataCenter.setKicked(true);
		for (IUICallbackOfConf callback : ConfCenter.listenerController) {
			callback.onKickUserNotice();
		}
	}

	@Override
	public void onGetOrgInfo(int result, ACOrgInfo info) {
		// Only a good answer is stored. Listeners still get a failure, with the same info object.
		if (result == 0) {
			dataCenter.setOrgInfo(info);
			dataCenter.setOrgSetting(info.getM_strsettingjson());
		}
		for (IUICallbackOfConf callback : ConfCenter.listenerController) {
			callback.onGetOrgInfo(result, info);
		}
	}

	@Override
	public void onAddSignRecord(int result, ACSignRecord info) {
		for (IUICallbackOfConf callback : ConfCenter.listenerController) {
			callback.onUserSignIn(result, info);
		}
	}

	@Override
	public void onGetConfRoomList(int result, QzParamSetValue[] params, ACConfRoom condition, ACConfRoom[] list) {
		// Saved under ORG_ROOM_TYPE only on success, so a failed call leaves the stored rooms,
		// which the invitation form reads, as they were.
		if (result == 0) {
			dataCenter.saveRoomListToDB(list, ORG_ROOM_TYPE);
		}
		LMConfListParam param = listParam(params);
		for (IUICallbackOfConf callback : ConfCenter.listenerController) {
			callback.onGetConfRoomList(result, param, condition, list);
		}
	}

	@Override
	public void onGetConfRoom(int result, QzParamSetValue[] params, ACConfRoom info) {
		// from_module comes back in key 6, as getConfRoom sent it
		QzParamSetValue from = param(params, 6);
		int from_module = from == null ? 0 : from.getIntValue();
		for (IUICallbackOfConf callback : ConfCenter.listenerController) {
			callback.onGetConfRoom(result, from_module, info);
		}
	}

	@Override
	public void onGetRealConf(int result, QzParamSetValue[] params, QzRealConfInfo[] infos) {
		for (IUICallbackOfConf callback : ConfCenter.listenerController) {
			callback.onGetRealConf(result, infos);
		}
	}

	@Override
	public void onGetOrgUserList(int result, QzParamSetValue[] params, ACOrgUser condition, ACOrgUser[] list) {
		// Listeners get the page and condition but not the users, who reach the store only through
		// this save.
		if (result == 0) {
			dataCenter.saveOrgUserInfoList(list);
		}
		LMConfListParam param = listParam(params);
		for (IUICallbackOfConf callback : ConfCenter.listenerController) {
			callback.onGetOrgUserInfoList(result, param, condition);
		}
	}

	@Override
	public void onGetPushMsgList(int result, QzParamSetValue[] params, ACPushMsg condition, ACPushMsg[] list) {
		if (result == 0) {
			// As with users, the messages are stored here and listeners get only the page and
			// condition.
			dataCenter.savePushMsgList(list);
		}
		LMConfListParam param = listParam(params);
		for (IUICallbackOfConf callback : ConfCenter.listenerController) {
			callback.onGetPushMsgList(result, param, condition);
		}
	}

	@Override
	public void onAddPushMsg(int result, QzParamSetValue[] params, ACPushMsg info) {
		// Nothing is stored, and the raw params go to the listeners unchanged.
		for (IUICallbackOfConf callback : ConfCenter.listenerController) {
			callback.onAddPushMsg(result, params, info);
		}
	}

	@Override
	public void onNoticePushMsg(ACPushMsg info) {
		// A pushed message is saved without any result check, then forwarded.
		dataCenter.savePushMsgList(info);
		for (IUICallbackOfConf callback : ConfCenter.listenerController) {
			callback.onNoticePushMsg(info);
		}
	}

	@Override
	public void onPrepareLoginConf(int result, QzParamSetValue[] params, int id_conference) {
		LogUtils.i("drk", "IMPConferenceToCenterServerObserver onPrepareLoginConf result = " + result + " id = " + id_conference);
		if (result == 0) {
			// a code login names the conference by key 13 and enters with the saved nickname;
			// an id login with the prepared room's password
			boolean byCode = param(params, 13) != null;
			// Recorded before entering, so later steps can tell a code login from an id login.
			dataCenter.setLoginByConfCode(byCode);
			String password = "";
			String nickname = null;
			if (byCode) {
				nickname = dataCenter.getConferenceObj().getVcodeNickname();
			} else {
				MeetingRoomModel room = dataCenter.getPrepareConfRoom();
				// The saved password is used only when the prepared room is the one the server
				// prepared. Otherwise an empty password is sent.
				if (room != null && room.getM_uiconfid() == id_conference) {
					password = room.getM_strconfpassword();
				}
			}
			// result is replaced by entryConference's return value, so a failed entry call reaches
			// the error branch below just as a failed prepare does.
			result = confBusiness.entryConference(id_conference, password, nickname);
		}
		// the answer of a good entry comes through onEntryConference
		if (result != 0) {
			// The toast and onEnterConference carry the same code, whether it came from the server
			// or from entryConference.
			ToolsUtil.showToast(ErrorUtils.errorString(result));
			for (IUICallbackOfConf callback : ConfCenter.listenerController) {
				callback.onEnterConference(result);
			}
		}
	}
}
