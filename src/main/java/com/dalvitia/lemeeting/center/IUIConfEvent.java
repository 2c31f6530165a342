/*
 * Declares the requests screens make to the conference: login and registration, org, room and
 * push-message lists, in-meeting actions, audio switches, and video previews managed through
 * VideoContainer. Most methods return an int status at once. VideoContainer.openVideo treats any
 * non-negative addLocalPreview(VideoContainer) return as success, but it passes
 * startRemotePreview's return on unchanged.
 */
package com.dalvitia.lemeeting.center;

import android.view.SurfaceView;
import android.view.ViewGroup;

import com.dalvitia.lemeeting.obj.LMConfListParam;
import com.dalvitia.lemeeting.obj.LMDevInfo;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACOrgUser;
import com.lemeeting.conf.defines.ACPushMsg;
import com.lemeeting.conf.defines.ACUserInfo;
import com.lemeeting.conf.defines.QzProxyOptions;
import com.lemeeting.conf.defines.QzVideoConfig;

/**
 * The screens' entry to the conference: every request they send goes through here
 * (ConfCenter.getUiConfEvent()). Answers come back later through IUICallbackOfConf.
 */
public interface IUIConfEvent {
	/**
	 * A listener added here receives every IUICallbackOfConf event until it is removed.
	 */
	void addConfListener(IUICallbackOfConf listener);
	void removeConfListener(IUICallbackOfConf listener);
	int personalLogin(String account, String psw);
	int businessLogin(int id_org, String account, String psw);
	int loginConfByCode(String conf_code, String nickname,int from_module);
	int loginConfByID(int confId,int from_module);
	boolean isRegisted();
	int registByAuthCode(String acode);
	void userLogout();
	int userSignIn(String strDesc);
	void logout();
	int getOrgInfo(int id_org);
	int regist(ACUserInfo info);
	int regist(ACOrgUser orgUser);
	int getRealConfList(int[] arrayConfID);
	int getConfList(ACConfRoom condition, LMConfListParam param);
	int getConfRoom(int confId,int from_module);
	int addPushMsg(int tag, ACPushMsg msg);
	int leaveConference();
	int applySpeak(boolean apply);
	int applyKeySpeak(boolean apply);
	int accreditSpeak(String account, boolean accredit);
	int authTempAdmin(String password);
	int adminOperConfSetting(int cmd,int cmd_value);
	int enableInput(boolean enabled);
	int enableOutput(boolean enabled);
	int enableVideo(boolean enabled);
	boolean getInputState();
	int eanbleVoiceDetection(boolean enabled);
	int eanbleNoiseSuppression(boolean enabled);
	int eanbleGainControl(boolean enabled);
	int eanbleEchoCancellation(boolean enabled);
	int addLocalPreview(ViewGroup vg, int dev_id);
	int removeLocalPreview(int dev_id, int id_preview);
	/**
	 * VideoContainer.openVideo passes itself here and maps any return of zero or more to 0, so a
	 * positive value counts as success.
	 */
	int addLocalPreview(VideoContainer vc);
	/**
	 * Called from VideoContainer.closeVideo only while the container is open; its return value is
	 * ignored there.
	 */
	int removeLocalPreview(VideoContainer vc);
	/**
	 * openVideo marks the container opening before calling this and hands this return value to its
	 * own caller.
	 */
	int startRemotePreview(VideoContainer vc);
	int switchPreview(VideoContainer vc1, VideoContainer vc2);
	int stopRemotePreview(VideoContainer vc);
	SurfaceView createSurfaceView();
	void releaseSurfaceView(SurfaceView sv);
	int addPreview(boolean bLocal,String strAccount, int dev_id, SurfaceView sv, int nContext);
	int removePreview(boolean bLocal,String strAccount, int dev_id, int preview_id);
	int changleVideoSize(VideoContainer vc);
	/**
	 * VideoContainer.rotateVideo counts only a return of exactly 0 as success.
	 */
	int rotatePreview(VideoContainer vc);
	int changleConfigPreview(VideoContainer vc);
	void switchToCamera();
	void setLoudspeakerStatus(boolean b);
	int kickOutAttendee(String account);
	LMDevInfo getDevInfo();
	boolean isCaptureing(int indexdevice);
	int setVideoConfig(int indexdevice, QzVideoConfig config);
	QzVideoConfig getVideoConfig(int indexdevice);
	int relayMsgToOne(String receiver, String msg);
	int relayMsgToAll(String msg);
	int[] getDeviceFormat(int index);
	int getOrgUserList(ACOrgUser info, LMConfListParam param);
	int getPushMsgList(ACPushMsg info, LMConfListParam param);
	int setProxy(QzProxyOptions proxyOptions);
	void setServerInfo(String serverInfo);
}
