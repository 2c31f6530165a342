// Stand-in for the conference SDK (written from the app's calls only).
// Requests to the center. Each int request returns 0 when sent; its result comes later through
// IConferenceToCenterServerObserver. isRegisted answers at once (0 = this device is registered);
// getAuthCode and regUserInfo have no answer: a registration is read back by isRegisted or a login.
package com.lemeeting.conf;

import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACOrgUser;
import com.lemeeting.conf.defines.ACPushMsg;
import com.lemeeting.conf.defines.ACSignRecord;
import com.lemeeting.conf.defines.ACUserInfo;
import com.lemeeting.conf.defines.QzParamSetValue;

public interface IConferenceToCenterServer {
	void addObserver(IConferenceToCenterServerObserver observer);

	void removeObserver(IConferenceToCenterServerObserver observer);

	// "host:port"
	void setCenterAddress(String url);

	int login(QzParamSetValue[] params, int id_org, String account, String md5Password);

	void logout(QzParamSetValue[] params);

	// id_conference 0: the conference is named by its code (key 13)
	int prepareLoginConf(QzParamSetValue[] params, int id_conference);

	int isRegisted(QzParamSetValue[] params);

	int getAuthCode(QzParamSetValue[] params);

	int addSignRecord(QzParamSetValue[] params, ACSignRecord info);

	int getOrgInfo(QzParamSetValue[] params, int id_org);

	int regUserInfo(QzParamSetValue[] params, ACUserInfo info);

	int getRealConf(QzParamSetValue[] params, int[] confIds);

	int getConfRoomList(QzParamSetValue[] params, ACConfRoom condition);

	int getConfRoom(QzParamSetValue[] params, int id_conference);

	int addPushMsg(QzParamSetValue[] params, ACPushMsg msg);

	int getOrgUserList(QzParamSetValue[] params, ACOrgUser condition);

	int getPushMsgList(QzParamSetValue[] params, ACPushMsg condition);
}
