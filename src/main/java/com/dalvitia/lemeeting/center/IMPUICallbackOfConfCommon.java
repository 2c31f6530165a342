/*
 * Gives every IUICallbackOfConf event an empty body. A screen can extend this class and override
 * only the events it handles instead of implementing the whole interface. Any event a subclass
 * leaves alone is dropped without effect, so forgetting an override fails silently rather than at
 * compile time.
 */
package com.dalvitia.lemeeting.center;

import android.view.ViewGroup;

import com.dalvitia.lemeeting.db.model.ChatMessage;
import com.dalvitia.lemeeting.obj.LMConfListParam;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACOrgInfo;
import com.lemeeting.conf.defines.ACOrgUser;
import com.lemeeting.conf.defines.ACPushMsg;
import com.lemeeting.conf.defines.ACSignRecord;
import com.lemeeting.conf.defines.ACUserInfo;
import com.lemeeting.conf.defines.QzAttendee;
import com.lemeeting.conf.defines.QzConferenceSyncInfo;
import com.lemeeting.conf.defines.QzParamSetValue;
import com.lemeeting.conf.defines.QzRealConfInfo;
import com.lemeeting.conf.defines.QzRealTimeConferenceInfo;

/**
 * The listener base: every callback does nothing. Screens override what they need.
 */
public class IMPUICallbackOfConfCommon implements IUICallbackOfConf {

	/**
	 * Nothing here stores userInfo; a screen that needs the logged-in user must override this or
	 * read it from the data layer.
	 */
	@Override
	public void onLogin(int result, ACUserInfo userInfo) {
	}

	@Override
	public void onKickUserNotice() {
	}

	@Override
	public void onGetOrgInfo(int result, ACOrgInfo info) {
	}

	@Override
	public void onGetOrgUserInfoList(int result, LMConfListParam orgParam, ACOrgUser info) {
	}

	@Override
	public void onGetConfRoomList(int result, LMConfListParam param, ACConfRoom info, ACConfRoom[] listInfo) {
	}

	@Override
	public void onGetRealConf(int result, QzRealConfInfo[] mapRealConf) {
	}

	@Override
	public void onGetConfRoom(int result, int from_module, ACConfRoom info) {
	}

	@Override
	public void onGetPushMsgList(int result, LMConfListParam pushMsgParam, ACPushMsg info) {
	}

	@Override
	public void onAddPushMsg(int result, QzParamSetValue[] param, ACPushMsg info) {
	}

	@Override
	public void onNoticePushMsg(ACPushMsg info) {
	}

	@Override
	public void onUserSignIn(int result, ACSignRecord info) {
	}

	/**
	 * Empty here, so only a subclass that overrides it learns whether entering the conference
	 * failed.
	 */
	@Override
	public void onEnterConference(int result) {
	}

	@Override
	public void onGetConferenceRealTimeInfo(QzRealTimeConferenceInfo info) {
	}

	@Override
	public void onNoticeConferenceSyncInfo(QzConferenceSyncInfo info) {
	}

	/**
	 * An override should switch on type; codes it does not expect fall through to whatever default
	 * it chooses, because the base ignores them all.
	 */
	@Override
	public void onAttendeeInfoUpdate(int type) {
	}

	@Override
	public void onAttendeeOnline(QzAttendee attendee) {
	}

	@Override
	public void onAttendeeOffline(String account) {
	}

	@Override
	public void onApplySpeakOper(int result, String account, int new_state, int old_state, boolean apply) {
	}

	@Override
	public void onAccreditSpeakOper(int result, String account, int new_state, int old_state, boolean accredit) {
	}

	@Override
	public void onSpeakNotify(String account, int new_state, int old_state, boolean is_speak) {
	}

	@Override
	public void onApplyKeynoteSpeakerOper(int result, String account, int new_state, int old_state, boolean apply) {
	}

	@Override
	public void onAccreditKeynoteSpeakerOper(int result, String account, int new_state, int old_state, boolean accredit) {
	}

	@Override
	public void onKeynoteSpeakerNotify(String account, int new_state, int old_state, boolean is_speak) {
	}

	@Override
	public void onAuthTempAdmin(int result, String account) {
	}

	@Override
	public void onTempAdminNotify(String account, int new_state, int old_state, boolean is_admin) {
	}

	@Override
	public void onKickoutAttendee(int result, String account) {
	}

	@Override
	public void onAdminOperConfSetting(int result, int cmd, int cmd_value) {
	}

	@Override
	public void onAdminOperConfSettingNotify(String account, int cmd, int cmd_value) {
	}

	@Override
	public void onRelayMsgToOne(int result, String receiver) {
	}

	@Override
	public void onRelayMsgToAll(int result) {
	}

	/**
	 * Chat arrives already wrapped as a ChatMessage; the base neither shows nor keeps it.
	 */
	@Override
	public void onRelayMsgToOneNotify(ChatMessage chatMessage) {
	}

	@Override
	public void onRelayMsgToAllNotify(ChatMessage chatMessage) {
	}

	/**
	 * window is an Android ViewGroup, so an override that touches it works with live views.
	 */
	@Override
	public void onStartRemoteViewVideo(int result, String shower, int index, ViewGroup window, long context) {
	}

	@Override
	public void onStopPreviewVideo(int result, String shower, long context) {
	}

	@Override
	public void onEnableVideoNotify(String account, boolean enabled) {
	}

	@Override
	public void onCaptureVideoStateNotify(String account, int devindex, boolean enabled) {
	}

	@Override
	public void onSwitchMainVideoNotify(String account, int old_dev_id, int main_dev_id) {
	}

	@Override
	public void onVideoDeviceChangedNotify(String account, int dev_nums, int dev_state, int dev_main_index) {
	}

	/**
	 * IMPConferenceVideoObserver calls this with only result and context and drops the device and
	 * preview ids, so an override can tell previews apart only through context.
	 */
	@Override
	public void onAddLocalPreview(int error, long context) {
	}

	/**
	 * Every listener receives the same array objects in turn, so an override that changes accounts
	 * or levels changes what later listeners see.
	 */
	@Override
	public void onVoiceLevelNotify(String speak_account, String[] accounts, int[] levels) {
	}
}
