package com.dalvitia.lemeeting.center;

import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.obj.MeetingRoomForUI;
import com.dalvitia.lemeeting.obj.PushMessageForUI;
import com.dalvitia.lemeeting.obj.UserInfoForUI;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACOrgUser;
import com.lemeeting.conf.defines.ACPushMsg;
import com.lemeeting.conf.defines.ACUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The data the screens read: user, rooms, org members and push messages.
 */
public interface IUIDataInterface {
	void setUserInfo(ACUserInfo userInfo);

	ACUserInfo getUserInfo();

	// conftype 2 is the history of entered rooms
	List<MeetingRoomForUI> getConfRoomList(int conftype);

	ArrayList<ACConfRoom> getNativeConfRoomList(int conftype);

	// keeps the newest reserveCount rooms
	void clearConfRoomList(int conftype, int reserveCount);

	MeetingRoomModel getPrepareConfRoom();

	void setPrepareConfRoom(MeetingRoomModel prepareConfRoom);

	// records the prepared room in the history
	void updateHistoryMeetingRoomInfo();

	void saveRoomListToDB(ACConfRoom[] listInfo, int conftype);

	boolean isNeedQueryMeetingRoomFromCenter(int conftype);

	void releaseRoomRes(int conftype);

	List<UserInfoForUI> getOrgUserInfoList();

	List<ACOrgUser> getNativeOrgUserInfoList();

	int getOrgUserInfoCount();

	void saveOrgUserInfoList(ACOrgUser[] listInfo);

	void savePushMsgList(ACPushMsg[] listInfo);

	void savePushMsgList(ACPushMsg info);

	List<PushMessageForUI> getPushMessageList();
}
