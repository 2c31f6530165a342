// Stand-in for the conference SDK (written from the app's calls only).
// Answers of the center (results: 0 or a negative code of QzCenterServer). The params given with a
// request come back with its answer.
package com.lemeeting.conf;

import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACOrgInfo;
import com.lemeeting.conf.defines.ACOrgUser;
import com.lemeeting.conf.defines.ACPushMsg;
import com.lemeeting.conf.defines.ACSignRecord;
import com.lemeeting.conf.defines.ACUserInfo;
import com.lemeeting.conf.defines.QzParamSetValue;
import com.lemeeting.conf.defines.QzRealConfInfo;

public interface IConferenceToCenterServerObserver {
	// version_json: {"version":{"current","min","url","desc"}}; user is null on failure
	void onLogin(int result, ACUserInfo user, String version_json);

	// the same account logged in from another client; this client is logged out
	void onKickUserNotice();

	// the org setting JSON is info.getM_strsettingjson()
	void onGetOrgInfo(int result, ACOrgInfo info);

	void onAddSignRecord(int result, ACSignRecord info);

	// list is never null
	void onGetConfRoomList(int result, QzParamSetValue[] params, ACConfRoom condition, ACConfRoom[] list);

	void onGetConfRoom(int result, QzParamSetValue[] params, ACConfRoom info);

	void onGetRealConf(int result, QzParamSetValue[] params, QzRealConfInfo[] infos);

	void onGetOrgUserList(int result, QzParamSetValue[] params, ACOrgUser condition, ACOrgUser[] list);

	void onGetPushMsgList(int result, QzParamSetValue[] params, ACPushMsg condition, ACPushMsg[] list);

	void onAddPushMsg(int result, QzParamSetValue[] params, ACPushMsg info);

	// a push message added by another client for this user
	void onNoticePushMsg(ACPushMsg info);

	// on 0 the client enters with IConferenceBusiness.entryConference(id_conference, ...)
	void onPrepareLoginConf(int result, QzParamSetValue[] params, int id_conference);
}
