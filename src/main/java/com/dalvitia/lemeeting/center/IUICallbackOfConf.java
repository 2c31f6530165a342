/*
 * Declares the events screens receive from the conference layer, grouped as login and server
 * answers, in-meeting events, then video and voice notices. IMPUICallbackOfConfCommon implements
 * all of them as no-ops, so screens usually extend it instead of this interface. The shown
 * observers call listeners one at a time by iterating ConfCenter.listenerController.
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
 * What the screens hear from the conference (listeners of ConfCenter). The observers store the
 * answer in LMDataCenter first, then call these on the main thread.
 */
public interface IUICallbackOfConf {
	// 登录与服务器
	void onLogin(int result, ACUserInfo userInfo);
	void onKickUserNotice();
	void onGetOrgInfo(int result, ACOrgInfo info);
	void onGetOrgUserInfoList(int result, LMConfListParam orgParam, ACOrgUser info);
	/**
	 * Carries both a single room and an array; a listener must check which one is set.
	 */
	void onGetConfRoomList(int result, LMConfListParam param, ACConfRoom info, ACConfRoom[] listInfo);
	void onGetRealConf(int result, QzRealConfInfo[] mapRealConf);
	void onGetConfRoom(int result, int from_module, ACConfRoom info);
	void onGetPushMsgList(int result, LMConfListParam pushMsgParam, ACPushMsg info);
	void onAddPushMsg(int result, QzParamSetValue[] param, ACPushMsg info);
	void onNoticePushMsg(ACPushMsg info);
	void onUserSignIn(int result, ACSignRecord info);

	// 会议
	void onEnterConference(int result);
	void onGetConferenceRealTimeInfo(QzRealTimeConferenceInfo info);
	void onNoticeConferenceSyncInfo(QzConferenceSyncInfo info);
	// type: 0 self added, 3 updated, 4 removed
	void onAttendeeInfoUpdate(int type);
	void onAttendeeOnline(QzAttendee attendee);
	void onAttendeeOffline(String account);
	/**
	 * The speak and keynote families mirror each other: the Apply and Accredit variants carry a
	 * result code, while the Notify variant has none. All three give the account with its new and
	 * old state.
	 */
	void onApplySpeakOper(int result, String account, int new_state, int old_state, boolean apply);
	void onAccreditSpeakOper(int result, String account, int new_state, int old_state, boolean accredit);
	void onSpeakNotify(String account, int new_state, int old_state, boolean is_speak);
	void onApplyKeynoteSpeakerOper(int result, String account, int new_state, int old_state, boolean apply);
	void onAccreditKeynoteSpeakerOper(int result, String account, int new_state, int old_state, boolean accredit);
	void onKeynoteSpeakerNotify(String account, int new_state, int old_state, boolean is_speak);
	void onAuthTempAdmin(int result, String account);
	void onTempAdminNotify(String account, int new_state, int old_state, boolean is_admin);
	/**
	 * result reports the outcome of the local kickOutAttendee request for account.
	 */
	void onKickoutAttendee(int result, String account);
	void onAdminOperConfSetting(int result, int cmd, int cmd_value);
	void onAdminOperConfSettingNotify(String account, int cmd, int cmd_value);
	void onRelayMsgToOne(int result, String receiver);
	void onRelayMsgToAll(int result);
	void onRelayMsgToOneNotify(ChatMessage chatMessage);
	void onRelayMsgToAllNotify(ChatMessage chatMessage);

	// 视频与语音
	void onStartRemoteViewVideo(int result, String shower, int index, ViewGroup window, long context);
	void onStopPreviewVideo(int result, String shower, long context);
	void onEnableVideoNotify(String account, boolean enabled);
	void onCaptureVideoStateNotify(String account, int devindex, boolean enabled);
	void onSwitchMainVideoNotify(String account, int old_dev_id, int main_dev_id);
	void onVideoDeviceChangedNotify(String account, int dev_nums, int dev_state, int dev_main_index);
	/**
	 * The parameter is named error but IMPConferenceVideoObserver fills it from the library's
	 * result argument.
	 */
	void onAddLocalPreview(int error, long context);
	/**
	 * Filled directly from IConferenceVoiceObserver.onVoiceLevelNotify by
	 * IMPConferenceVoiceObserver, which does not copy the arrays.
	 */
	void onVoiceLevelNotify(String speak_account, String[] accounts, int[] levels);
}
