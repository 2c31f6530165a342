/*
 * Receives conference events from the conferencing library through IConferenceBusinessObserver and
 * turns them into local state changes and UI notifications. When a handler acts on an event, it
 * first writes to the inherited dataCenter store, then calls every IUICallbackOfConf registered in
 * ConfCenter.listenerController in turn. The inherited confBase and confVideo objects are also
 * used: confBase to re-read attendees, and confVideo to attach or detach remote video surfaces.
 * One-to-one and group chat payloads arrive as nested JSON; they are unpacked, saved as
 * ChatMessage rows and then forwarded. Many callbacks only log, so the store and the UI stay
 * unchanged for those events.
 */
package com.dalvitia.lemeeting.center;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.db.model.ChatMessage;
import com.dalvitia.lemeeting.utils.ErrorUtils;
import com.dalvitia.lemeeting.utils.LogUtils;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.lemeeting.conf.IConferenceBusinessObserver;
import com.lemeeting.conf.defines.QzAttendee;
import com.lemeeting.conf.defines.QzConferenceAttribute;
import com.lemeeting.conf.defines.QzConferenceSyncInfo;
import com.lemeeting.conf.defines.QzRealTimeConferenceInfo;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In every handler here that both writes dataCenter and notifies listeners, the store write comes
 * first, so a listener that reads dataCenter during its callback already sees the change. The
 * listener loops iterate ConfCenter.listenerController directly. Any handler that reaches a
 * listener loop calls every registered callback.
 */
public class IMPConferenceBusinessObserver extends INICenterBase implements IConferenceBusinessObserver {

	@Override
	public void onDisconnect(int result) {
		LogUtils.e("yinxs", "IMPBusinessObserver onDisconnect result = "+result);
	}

	@Override
	public void onEntryConference(int result) {
		LogUtils.i("yinxs", "IMPBusinessObserver  onEntryConference result = "+result);
		// A nonzero result means entry failed, and the error text is shown as a toast. Zero is
		// success, and only then is the library's real-time info copied into the store.
		if(result != 0){
			ToolsUtil.showToast(ErrorUtils.errorString(result));
		}else{
			// The real-time snapshot is taken from confBase at entry time, so the store holds it
			// before listeners react to onEnterConference. Later changes come in through
			// onGetConferenceRealTimeInfo.
			dataCenter.addConferenceRealTimeInfo(confBase.realtimeConferenceInfo());
		}
		// Listeners are told about the entry on both success and failure. They must check result
		// themselves rather than assume the store was filled.
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onEnterConference(result);
		}
	}

	@Override
	public void onLeaveConference(int result) {
		LogUtils.i("yinxs", "IMPBusinessObserver onLeaveConference result = "+result);
		// When leaving fails, the stored conference data is kept. Unlike entry, no listener is
		// notified for a leave in either case.
		if(result != 0){
			ToolsUtil.showToast(ErrorUtils.errorString(result));
		}else{
			// Conference data in the store is cleared only after a successful leave.
			dataCenter.clearConferenceInfo();
		}
	}

	@Override
	public void onExpiredConference(int id_conference, int moved_up_notify_time) {
		LogUtils.i("drk", "IMPBusinessObserver onExpiredConference id_conference="+id_conference);
	}

	@Override
	public void onGetVideoPreviewers(int result, String shower, int id_device,
			String[] previewers) {
		LogUtils.i("drk", "IMPBusinessObserver onGetVideoPreviewers result="+result);
	}

	@Override
	public void onGetConference(QzConferenceAttribute conference_attribute) {
		LogUtils.i("yinxs", "IMPBusinessObserver onGetConference");
		// Keeps the conference attributes in the store as they are delivered. No listener is told.
		dataCenter.addConfSelfInfo(conference_attribute);
	}

	@Override
	public void onUpdateConerence(
			QzConferenceAttribute conference_attribute) {
		LogUtils.i("yinxs", "IMPBusinessObserver onUpdateConerence");
		// An attribute update replaces the stored copy via updateConfSelfInfo. No listener is told
		// here either.
		dataCenter.updateConfSelfInfo(conference_attribute);
	}

	@Override
	public void onRemoveConerence(int id_conference) {
		LogUtils.i("yinxs", "IMPBusinessObserver onRemoveConerence id_conference = " + id_conference);
	}

	@Override
	public void onGetConferenceRealTimeInfo(QzRealTimeConferenceInfo info) {
		LogUtils.i("drk", "IMPBusinessObserver onGetConferenceRealTimeInfo");
		// This path replaces the snapshot taken in onEntryConference. Listeners get the same info
		// object that was stored.
		dataCenter.addConferenceRealTimeInfo(info);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onGetConferenceRealTimeInfo(info);
		}
	}

	@Override
	public void onGetConferenceSyncInfo(QzConferenceSyncInfo info) {
		LogUtils.i("yinxs", "IMPBusinessObserver onGetConferenceSyncInfo");
		// Server-sent sync info goes into the same store slot as the records built in
		// onSyncOpNotify and onDataSyncCommandNotify.
		dataCenter.addConferenceSyncInfo(info);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onNoticeConferenceSyncInfo(info);
		}
	}

	@Override
	public void onAddSelfAttendee(QzAttendee attendee) {
		LogUtils.i("yinxs", "IMPBusinessObserver onAddSelfAttendee account = "+attendee.getAccount_());
		// The local attendee is inserted with the extra argument 0. The number given to
		// onAttendeeInfoUpdate tells listeners which kind of change occurred: 0 here, 3 for an
		// update and 4 for a removal.
		dataCenter.insertConferenceAttendee(attendee, 0);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onAttendeeInfoUpdate(0);
		}
	}

	@Override
	public void onAttendeeOnline(QzAttendee attendee) {
		LogUtils.i("yinxs", "IMPBusinessObserver onAttendeeOnline account = "+attendee.getAccount_());
		// Other attendees coming online are added to the store, and listeners receive the attendee
		// object itself rather than a change code.
		dataCenter.addConferenceAttendee(attendee);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onAttendeeOnline(attendee);
		}
	}

	@Override
	public void onAttendeeOffline(String account) {
		LogUtils.i("yinxs", "IMPBusinessObserver onAttendeeOffline account = "+account);
		// Only the account string arrives, so the store marks that account offline by name before
		// listeners are told.
		dataCenter.conferenceAttendeeOffline(account);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onAttendeeOffline(account);
		}
	}

	@Override
	public void onUpdateAttendee(QzAttendee old_attendee,
			QzAttendee attendee) {
		LogUtils.i("yinxs", "IMPBusinessObserver onUpdateAttendee old = "+old_attendee.getAccount_() + " attendee = "+attendee.getAccount_());
		// Both the old and the new attendee records go to the store so it can find and replace the
		// entry. Listeners only get change code 3.
		dataCenter.conferenceAttendeeUpdate(old_attendee, attendee);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onAttendeeInfoUpdate(3);
		}
		
	}

	@Override
	public void onRemoveAttendee(String account) {
		LogUtils.i("yinxs", "IMPBusinessObserver onRemoveAttendee account = "+account);
		// The attendee is removed by account, then listeners get change code 4, with no account
		// attached.
		dataCenter.conferenceAttendeeRemove(account);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onAttendeeInfoUpdate(4);
		}
	}

	@Override
	public void onAddConfAdmin(String account) {
		LogUtils.i("yinxs", "IMPBusinessObserver onAddConfAdmin admin = "+account);
	}

	@Override
	public void onRemoveConfAdmin(String account) {
		LogUtils.i("yinxs", "IMPBusinessObserver onRemoveConfAdmin account = "+account);
	}

	@Override
	public void onAddConfDefaultAttendee(String account) {
		LogUtils.i("yinxs", "IMPBusinessObserver onAddConfDefaultAttendee account = "+account);
	}

	@Override
	public void onRemoveConfDefaultAttendee(String account) {
		LogUtils.i("yinxs", "IMPBusinessObserver onRemoveConfDefaultAttendee account = "+account);
	}

	@Override
	public void onApplySpeakOper(int result, String account, int current_speak_right, int old_speak_right,
			boolean is_speak) {
		// The stored speak status is set to current_speak_right without checking result. Listeners
		// then get the full result and state tuple to decide what to show.
		LogUtils.i("yinxs", "IMPBusinessObserver onApplySpeakOper account = "+account + " new_state = "+ current_speak_right
				+ " old_state = "+old_speak_right + " is_speak = "+is_speak);
		//更新用户发言状态
		dataCenter.updataSpeakStatus(account, current_speak_right);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onApplySpeakOper(result, account, current_speak_right, old_speak_right, is_speak);
		}
	}

	@Override
	public void onAccreditSpeakOper(int result, String account,
			int new_state, int old_state, boolean accredit) {
		// The store is again updated from new_state regardless of result, matching the handling in
		// onApplySpeakOper.
		LogUtils.i("yinxs", "IMPBusinessObserver onAccreditSpeakOper result = "+result +" account = "+account
				+ " new_state = "+new_state + " old_state= "+old_state + " accredit = "+accredit);
		//更新用户发言状态
		dataCenter.updataSpeakStatus(account, new_state);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onAccreditSpeakOper(result, account, new_state, old_state, accredit);
		}
	}

	@Override
	public void onSpeakNotify(String account, int new_state, int old_state,
			boolean is_speak) {
		LogUtils.i("yinxs", "IMPBusinessObserver onSpeakNotify account = "+account+ " new_state = "+new_state
				+ " old_state = "+old_state + " is_speak = "+is_speak);
		// Speak-state notices about any attendee follow the same order: the store is updated, then
		// listeners are called.
		dataCenter.updataSpeakStatus(account, new_state);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onSpeakNotify(account, new_state, old_state, is_speak);
		}
	}

	@Override
	public void onApplyDataOper(int result, String account, int new_state,
			int old_state, boolean apply) {
		// Data-operation apply and accredit results, and the matching notify, are only logged. The
		// store and listeners are left as they are.
		LogUtils.i("yinxs", "IMPBusinessObserver onApplyDataOper result = "+result+" account = "+account
				+ " new_state = "+new_state + " old_state= "+old_state + " apply = "+apply);
	}

	@Override
	public void onAccreditDataOper(int result, String account, int new_state,
			int old_state, boolean accredit) {
		LogUtils.i("yinxs", "IMPBusinessObserver onAccreditDataOper result = "+result +" account = "+account
				+ " new_state = "+new_state + " old_state= "+old_state + " accredit = "+accredit);
	}

	@Override
	public void onDataOpNotify(String account, int new_state, int old_state,
			boolean is_data_op) {
		LogUtils.i("yinxs", "IMPBusinessObserver onDataOpNotify account = "+account + " new_state = "+new_state
				+ " old_state= "+old_state + " is_data_op = "+is_data_op);
	}

	@Override
	public void onApplyDataSync(int result, String account, int new_state,
			int old_state, boolean apply) {
		// Data-sync apply and accredit results are only logged. Sync state in the store changes
		// only through onSyncOpNotify, onDataSyncCommandNotify and onGetConferenceSyncInfo.
		LogUtils.i("yinxs", "IMPBusinessObserver onApplyDataSync result = "+result+" account = "+account 
				+ " new_state = "+new_state + " old_state= "+old_state + " apply = "+apply);
	}

	@Override
	public void onAccreditDataSync(int result, String account,
			int new_state, int old_state, boolean accredit) {
		LogUtils.i("yinxs", "IMPBusinessObserver onAccreditDataSync result = "+result +" account = "+account
				+ " new_state = "+new_state + " old_state= "+old_state + " accredit = "+accredit);
	}

	@Override
	public void onSyncOpNotify(String account, int new_state, int old_state,
			boolean is_sync) {
		LogUtils.i("yinxs", "IMPBusinessObserver onSyncOpNotify account = "+account + " new_state = "+new_state
				+ " old_state= "+old_state + " is_sync = "+is_sync);
		// When syncing stops, a new sync record with is_sync false and the syncer's account is
		// stored, so the store no longer reports an active sync. No sync data is set on this
		// record, and listeners are not called for it. A start notice (is_sync true) changes
		// nothing here.
		if(!is_sync){
			QzConferenceSyncInfo info = new QzConferenceSyncInfo();
			info.setIs_sync_(false);
			info.setSyncer_(account);
			dataCenter.addConferenceSyncInfo(info);
		}
	}

	@Override
	public void onDataSyncCommand(int result) {
		LogUtils.i("yinxs", "IMPBusinessObserver onDataSyncCommand result = "+result);
	}

	@Override
	public void onDataSyncCommandNotify(String syncer, String sync_data) {
		LogUtils.i("yinxs", "IMPBusinessObserver onDataSyncCommandNotify syncer = "+syncer + " sync_data = "+sync_data);
		// Each sync command builds a fresh record marked as syncing, carrying the syncer and the
		// raw sync_data string unparsed. It is stored and then sent through the same
		// onNoticeConferenceSyncInfo hook that onGetConferenceSyncInfo uses.
		QzConferenceSyncInfo info = new QzConferenceSyncInfo();
		info.setIs_sync_(true);
		info.setSyncer_(syncer);
		info.setSync_data_(sync_data);
		dataCenter.addConferenceSyncInfo(info);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onNoticeConferenceSyncInfo(info);
		}
	}

	@Override
	public void onApplyTempAdmin(int result, String account,
			int new_state, int old_state, boolean apply) {
		LogUtils.i("yinxs", "IMPBusinessObserver onApplyTempAdmin result = "+result+" account = "+account 
				+ " new_state = "+new_state + " old_state= "+old_state + " apply = "+apply);
	}

	@Override
	public void onAccreditTempAdmin(int result, String account,
			int new_state, int old_state, boolean accredit) {
		LogUtils.i("yinxs", "IMPBusinessObserver onAccreditTempAdmin result = "+result +" account = "+account
				+ " new_state = "+new_state + " old_state= "+old_state + " accredit = "+accredit);
	}

	@Override
	public void onAuthTempAdmin(int result, String account) {
		LogUtils.i("drk", "IMPBusinessObserver onAuthTempAdmin result = "+result +" account = "+account);
		// Temporary-admin results and notices are passed straight to listeners without any store
		// update. Apply and accredit results above are only logged.
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onAuthTempAdmin(result, account);
		}
	}

	@Override
	public void onTempAdminNotify(String account, int new_state, int old_state,
			boolean is_admin) {
		LogUtils.i("drk", "IMPBusinessObserver onTempAdminNotify account = "+account
				+" new_state = "+new_state+" old_state = "+old_state+" is_admin = "+is_admin);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onTempAdminNotify(account, new_state, old_state, is_admin);
		}
	}

	@Override
	public void onStartPreviewVideo(int result, String shower,
			int index, long context) {
		LogUtils.w("drk", "IMPBusinessObserver onStartPreviewVideo result="
				+result+",shower="+shower+",index="+index+", context="+context);
		// The preview index is used as the device id for looking up the video container.
		int dev_id = index;
		VideoManager vcMgr = ConfCenter.getInstance().getVideoMgr();
		// The container is the one VideoManager recorded as opening for this shower and device.
		// When none is found, the result is only logged: no preview is added or removed, and no
		// listener is called.
		VideoContainer vc = vcMgr.getOpeningVideoContainer(shower, dev_id);
		if(null == vc){
			LogUtils.e("drk", "onStartPreviewVideoaccount = "+shower+",vc is null");
		}else{
			LogUtils.e("video_test", "reusult="+result+", shower="+shower+", index="+index+
					", context="+context + ", win_id="+vc.window().getId());
			// On success, the container's surface, z-order and rectangle are registered as a
			// remote preview. The returned preview id is kept on the container so a later removal
			// can name it. The container is then marked open.
			if(0 == result){
				int retPreviewID = confVideo.addRemotePreview(vc.getAccount(), vc.getDeviceId(), 
						vc.getSurfaceView(), vc.z_order , vc.left , vc.top, vc.right, vc.bottom);
				vc.setPreviewId(retPreviewID);
				vc.setOpen(true);
				for(IUICallbackOfConf callback : ConfCenter.listenerController){
					callback.onStartRemoteViewVideo(result, shower, index, vc.window(), context);
				}
			}else{
				// On failure, any preview registered under the container's stored id is removed,
				// the container is marked closed and the error is shown. Listeners get the same
				// callback as on success, with the nonzero result.
				confVideo.removeRemotePreview(shower, index, vc.getPreviewId());
				vc.setOpen(false);
				ToolsUtil.showToast(ErrorUtils.errorString(result));
				for(IUICallbackOfConf callback : ConfCenter.listenerController){
					callback.onStartRemoteViewVideo(result, shower, index, vc.window(), context);
				}
			}
		}
	}

	@Override
	public void onStopPreviewVideo(int result, String shower,
			int index, long context) {
		LogUtils.w("drk", "IMPBusinessObserver onStopPreviewVideo result="+result
				+",shower="+shower+",index="+index+",context="+context);
		// Stopping a preview only informs listeners, passing shower and context but not index. The
		// container state is left untouched here.
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onStopPreviewVideo(result, shower, context);
		}
	}

	@Override
	public void onStartPreviewVideoNotify(String shower, int index) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStartPreviewVideoNotify shower = "+shower + " index = "+index);
	}

	@Override
	public void onStopPreviewVideoNotify(String shower, int index) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStopPreviewVideoNotify shower = "+shower + " index = "+index);
	}

	@Override
	public void onEnableVideo(int result, boolean enabled) {
		LogUtils.i("yinxs", "IMPBusinessObserver onEnableVideo result = "+result + " enabled = "+enabled);
	}

	@Override
	public void onEnableVideoNotify(String account, boolean enabled) {
		LogUtils.i("drk", "IMPBusinessObserver onEnableVideoNotify account = "+account + " enabled = "+enabled);
		// Video enable notices and capture-state notices for other attendees are forwarded
		// unchanged. The local results from onEnableVideo and onCaptureVideoState are only logged.
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onEnableVideoNotify(account, enabled);
		}
	}

	@Override
	public void onCaptureVideoState(int result, int devindex, boolean enabled) {
		LogUtils.i("yinxs", "IMPBusinessObserver onCaptureVideoState result = "+result + " devindex = "+devindex+" enabled = "+enabled);
	}

	@Override
	public void onCaptureVideoStateNotify(String account, int devindex,
			boolean enabled) {
		LogUtils.i("yinxs", "IMPBusinessObserver onCaptureVideoStateNotify account = "+account + " devindex = "+devindex+" enabled = "+enabled);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onCaptureVideoStateNotify(account, devindex, enabled);
		}
	}

	@Override
	public void onSwitchMainVideo(int result, int old_id_device, int id_device) {
		LogUtils.i("drk", "IMPBusinessObserver onSwitchMainVideo"+result 
				+ " old_id_device = "+old_id_device + " id_device = "+id_device);
		
	}

	@Override
	public void onSwitchMainVideoNotify(String account, int old_id_device,
			int id_device) {
		LogUtils.i("drk", "IMPBusinessObserver onSwitchMainVideoNotify account "+account
				+ ", old_id_device="+old_id_device + ", id_device="+id_device);
		//更新用户信息
		QzAttendee newAttend = confBase.getAttendee(account);
		// The notice carries only account and device ids, so the full attendee is re-read from
		// confBase. If confBase returns null, the store is skipped but listeners are still
		// notified.
		if(newAttend != null){
			//更新用户信息
			dataCenter.changeAttendeeInfo(newAttend);
		}
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onSwitchMainVideoNotify(account, old_id_device, id_device);
		}
	}

	@Override
	public void onVideoDeviceChangedNotify(String account, int dev_nums,
			int dev_state, int dev_main_index) {
		LogUtils.i("yinxs", "IMPBusinessObserver onVideoDeviceChangedNotify account " + account
				+ " dev_main_index = "+dev_main_index + " dev_state = "+dev_state);
		//更新用户信息
		QzAttendee newAttend = confBase.getAttendee(account);
		// The same re-read is done after a device change. A null attendee leaves the store as it
		// was, and listeners are always called.
		if(newAttend != null){
			//更新用户信息
			dataCenter.changeAttendeeInfo(newAttend);
		}
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onVideoDeviceChangedNotify(account, dev_nums, dev_state, dev_main_index);
		}
	}

	/**
	 * Renames of video show names have no effect here, and the notify variant only logs.
	 */
	@Override
	public void onVideoShowNameChanged(int result,int id_device, String video_dev_show_name) {
	}

	@Override
	public void onVideoShowNameChangedNotify(String account, int dev_index,
			String name) {
		LogUtils.i("yinxs", "IMPBusinessObserver onVideoShowNameChangedNotify account " + account
				+ " dev_index = "+dev_index + " name = "+name);
	}

	@Override
	public void onKickoutAttendee(int result, String account, int type) {
		LogUtils.i("drk", "IMPBusinessObserver onKickoutAttendee result = "+result+" account = "+account);
		// The kick type is dropped; listeners receive only result and account. A kick notice about
		// another attendee is only logged.
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onKickoutAttendee(result, account);
		}
	}

	@Override
	public void onKickoutAttendeeNotify(String oper_account, String account,
			int type) {
		LogUtils.i("drk", "IMPBusinessObserver onKickoutAttendeeNotify");
	}

	@Override
	public void onUpdateAttendeeName(int result, String new_name) {
		LogUtils.i("yinxs", "IMPBusinessObserver onUpdateAttendeeName result = "+result+" new_name = "+new_name);
	}

	@Override
	public void onUpdateAttendeeNameNotify(String account, String new_name) {
		LogUtils.i("yinxs", "IMPBusinessObserver onUpdateAttendeeNameNotify account = "+account + " new_name = "+new_name);
	}

	@Override
	public void onRelayMsgToOne(int result, String receiver) {
		LogUtils.i("yinxs", "IMPBusinessObserver onRelayMsgToOne reuslt = "+result);
		// The result of sending a private message goes straight to listeners with the receiver,
		// and nothing is stored.
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onRelayMsgToOne(result, receiver);
		}
	}

	@Override
	public void onRelayMsgToOneNotify(String sender, String receiver, String msg) {
		LogUtils.i("yinxs", "IMPBusinessObserver onRelayMsgToOneNotify sender = "+sender + " receiver = "+receiver + " msg = "+msg);
		// The local account comes from the store's self-attendee record. It is later compared with
		// receiver to keep only messages addressed to this client.
		String currentAccount = dataCenter.getConferenceObj().getSelfAttendeeInfo().getAccount_();
		String message = "";
		int type = 0;
		// The outer msg must be a JSON object with an int "type". For type 1, its "msg" field is a
		// string holding a second JSON object. For example,
		// {"type":1,"msg":"{\"message\":\"hi\",\"sender\":\"a\",\"receiver\":\"b\",\"ver\":\"1\",\"time\":5}"}
		// yields message "hi".
		try {
			JSONObject jsonObject = new JSONObject(msg);
			type = jsonObject.getInt("type");
			if(type == 1){
				String msg_top = jsonObject.getString("msg");
				JSONObject msgTopObjext = new JSONObject(msg_top);
				message = msgTopObjext.getString("message");
				// These reads discard their values, but getString and getLong throw JSONException
				// when a key is missing or of the wrong type. That ends parsing. Since type and
				// message were already assigned, a type 1 payload that lacks only these later keys
				// is still saved.
				msgTopObjext.getString("sender");
				msgTopObjext.getString("receiver");
				msgTopObjext.getString("ver");
				msgTopObjext.getLong("time");
			}
		} catch (JSONException e) {
			// After a parse error, type keeps whatever was read before the throw. It stays 0 if
			// the outer object or its "type" could not be read, which skips saving.
			e.printStackTrace();
		}
		//接收到的消息是一对一聊天并且消息接受者为本地帐号
		if(type == 1 && receiver.equalsIgnoreCase(currentAccount)){
			// This block runs only for type 1 messages whose receiver matches the local account,
			// ignoring case. The record is owned by the local account, keyed to the current
			// conference, and marked incoming and unread. The sender's account serves as both the
			// other party and the nickname.
			int confId = dataCenter.getConferenceID();
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setOwner(currentAccount);
			chatMessage.setConfID(confId);
			chatMessage.setOther(sender);
			chatMessage.setComing(true);
			chatMessage.setDate(new Date());
			chatMessage.setMessage(message);
			chatMessage.setNickname(sender);
			chatMessage.setReaded(false);
			// The message is saved before listeners get the same ChatMessage object.
			dataCenter.saveChatMessage(chatMessage);
			for(IUICallbackOfConf callback : ConfCenter.listenerController){
				callback.onRelayMsgToOneNotify(chatMessage);
			}
		}
	}

	@Override
	public void onRelayMsgToAll(int result) {
		LogUtils.i("yinxs", "IMPBusinessObserver onRelayMsgToAll result = "+result);
		// The result of sending a group message goes straight to listeners, and nothing is stored.
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onRelayMsgToAll(result);
		}
	}

	@Override
	public void onRelayMsgToAllNotify(String sender, String msg) {
		LogUtils.i("yinxs", "IMPBusinessObserver onRelayMsgToAllNotify sender = "+sender + " msg = "+msg);
		String message = "";
		String senderNickName = "";
		int type = 0;
		try {
			// Group payloads use the same nested layout as one-to-one ones. Here the inner
			// "sender" is kept and used as the nickname, while the outer sender argument is only
			// logged.
			JSONObject jsonObject = new JSONObject(msg);
			type = jsonObject.getInt("type");
			if(type == 1){
				String msg_top = jsonObject.getString("msg");
				JSONObject msgTopObjext = new JSONObject(msg_top);
				message = msgTopObjext.getString("message");
				senderNickName = msgTopObjext.getString("sender");
				msgTopObjext.getString("receiver");
				msgTopObjext.getString("ver");
				msgTopObjext.getLong("time");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Group messages need only type 1; the inner receiver is not compared with the local
		// account.
		if(type == 1){
			//接受到群聊消息
			String allTag = LeMeetingApplication.i().getString(R.string.chat_all);
			// The other party is the localized chat_all string instead of a sender account, so
			// group messages are saved under that one label.
			String currentAccount = dataCenter.getConferenceObj().getSelfAttendeeInfo().getAccount_();
			int confId = dataCenter.getConferenceID();
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setOwner(currentAccount);
			chatMessage.setConfID(confId);
			chatMessage.setOther(allTag);
			chatMessage.setComing(true);
			chatMessage.setDate(new Date());
			chatMessage.setMessage(message);
			chatMessage.setNickname(senderNickName);
			chatMessage.setReaded(false);
			// The message is saved before listeners receive it, as in the one-to-one path.
			dataCenter.saveChatMessage(chatMessage);
			for(IUICallbackOfConf callback : ConfCenter.listenerController){
				callback.onRelayMsgToAllNotify(chatMessage);
			}
		}
	}

	@Override
	public void onAdminOperConfSetting(int result, int cmd, int cmd_value) {
		LogUtils.i("drk", "IMPBusinessObserver onAdminOperConfSetting result = "+result +"cmd = "+cmd+ " cmd_value = "+cmd_value);
		// Conference setting changes, both the local result and notices from others, go to
		// listeners with the raw cmd and cmd_value.
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onAdminOperConfSetting(result, cmd, cmd_value);
		}
	}

	@Override
	public void onAdminOperConfSettingNotify(String account, int cmd,
			int cmd_value) {
		LogUtils.i("drk", "IMPBusinessObserver onAdminOperConfSettingNotify accouont = "+account +"cmd = "+cmd+ " cmd_value = "+cmd_value);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onAdminOperConfSettingNotify(account, cmd, cmd_value);
		}
	}

	@Override
	public void onSetConfPassword(int result) {
		// Password, desktop share and desktop preview events are only logged and change nothing.
		LogUtils.i("yinxs", "IMPBusinessObserver onSetConfPassword result = "+result);
	}

	@Override
	public void onSetConfPasswordNotify(String account) {
		LogUtils.i("yinxs", "IMPBusinessObserver onSetConfPasswordNotify account = "+account);
	}

	@Override
	public void onStartDesktopShare(int result) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStartDesktopShare result = "+result);
	}

	@Override
	public void onStartDesktopShareNotify(String account) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStartDesktopShareNotify account = "+account);
	}

	@Override
	public void onStopDesktopShare(int result) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStopDesktopShare result = "+result);
	}

	@Override
	public void onStopDesktopShareNotify(String account) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStopDesktopShareNotify account = "+account);
	}

	@Override
	public void onStartPreviewDesktop(int result, String sharer, long context) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStartPreviewDesktop result = "+result +" sharer = "+sharer+ " context = "+context);
	}

	@Override
	public void onStopPreviewDesktop(int result, String sharer, long context) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStopPreviewDesktop result = "+result +" sharer = "+sharer+ " context = "+context);
	}

	@Override
	public void onStartPreviewDesktopNotify(String sharer) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStartPreviewDesktopNotify sharer = "+sharer);
	}

	@Override
	public void onStopPreviewDesktopNotify(String sharer) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStopPreviewDesktopNotify sharer = "+sharer);
	}

	@Override
	public void onOperAllMic(int result, boolean is_up_mic) {
		// Whole-room microphone and mute operations, in both result and notify forms, are only
		// logged.
		LogUtils.i("yinxs", "IMPBusinessObserver onOperAllMic  result = "+result +" is_up_mic = "+is_up_mic);
	}

	@Override
	public void onOperAllMicNotify(String oper, boolean is_up_mic) {
		LogUtils.i("yinxs", "IMPBusinessObserver onOperAllMicNotify oper = "+oper +" is_up_mic = "+is_up_mic);
	}

	@Override
	public void onOperAllMuted(int result, boolean is_muted) {
		LogUtils.i("yinxs", "IMPBusinessObserver onOperAllMuted  result = "+result +" is_muted = "+is_muted);
	}

	@Override
	public void onOperAllMutedNotify(String oper, boolean is_muted) {
		LogUtils.i("yinxs", "IMPBusinessObserver onOperAllMutedNotify oper = "+oper +" is_muted = "+is_muted);
	}

	@Override
	public void onLaunchSignin(int result, int signin_type,
			long launch_or_stop_time) {
		// Sign-in launches and sign-ins are only logged, with their raw timestamps.
		LogUtils.i("yinxs", "IMPBusinessObserver onLaunchSignin  result = "+result +" signin_type = "+signin_type + " launch_or_stop_time = "+launch_or_stop_time);
	}

	@Override
	public void onLaunchSigninNotify(String launcher, int signin_type,
			long launch_or_stop_time) {
		LogUtils.i("yinxs", "IMPBusinessObserver onLaunchSigninNotify launcher = "+launcher +" signin_type = "+signin_type + " launch_or_stop_time = "+launch_or_stop_time);
	}

	@Override
	public void onSignin(int result, boolean is_signin, long launch_time,
			long signin_or_cancel_time) {
		LogUtils.i("yinxs", "IMPBusinessObserver onSignin  result = "+result +" is_signin = "+is_signin 
				+ " launch_time = "+launch_time + " signin_or_cancel_time = "+signin_or_cancel_time);
	}

	@Override
	public void onSigninNotify(String signiner, boolean is_signin,
			long launch_time, long signin_or_cancel_time) {
		LogUtils.i("yinxs", "IMPBusinessObserver onSigninNotify signiner = "+signiner +" is_signin = "+is_signin 
				+ " launch_time = "+launch_time + " signin_or_cancel_time = "+signin_or_cancel_time);
	}

	@Override
	public void onOperSubGroup(int result) {
		// Subgroup, remote desktop sharing and playback events are only logged.
		LogUtils.i("yinxs", "IMPBusinessObserver onOperSubGroup  result = "+result);
	}

	@Override
	public void onOperSubGroupNotify(String oper, int id_subgroup) {
		LogUtils.i("yinxs", "IMPBusinessObserver onOperSubGroupNotify oper = "+oper +" id_subgroup = "+id_subgroup);
	}

	@Override
	public void onCancelSubGroup(int result) {
		LogUtils.i("yinxs", "IMPBusinessObserver onCancelSubGroup  result = "+result);
	}

	@Override
	public void onCancelSubGroupNotify(String oper) {
		LogUtils.i("yinxs", "IMPBusinessObserver onCancelSubGroupNotify oper = "+oper);
	}

	@Override
	public void onOpRemoteDesktopShared(int result, String sharer,
			boolean is_start) {
		LogUtils.i("yinxs", "IMPBusinessObserver onOpRemoteDesktopShared  result = "+result +" sharer = "+sharer + " is_start = "+is_start);
	}

	@Override
	public void onOpRemoteDesktopSharedNotify(String oper, String sharer,
			boolean is_start) {
		LogUtils.i("yinxs", "IMPBusinessObserver onOpRemoteDesktopSharedNotify oper = "+oper +" sharer = "+sharer + " is_start = "+is_start);
	}

	@Override
	public void onStartPlayback(int result, String file_name) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStartPlayback  result = "+result +" file_name = "+file_name);
	}

	@Override
	public void onStartPlaybackNotify(String oper) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStartPlaybackNotify  oper = "+oper);
	}

	@Override
	public void onStopPlayback(int result) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStopPlayback  result = "+result);
	}

	@Override
	public void onStopPlaybackNotify(String oper) {
		LogUtils.i("yinxs", "IMPBusinessObserver onStopPlaybackNotify  oper = "+oper);
	}

	/**
	 * Launcher requests and entry requests have empty handlers.
	 */
	@Override
	public void onApplyConferenceLauncher(int result, boolean is_apply) {
	}

	@Override
	public void onApplyConferenceLauncherNotify(String applier, boolean is_apply) {
	}

	@Override
	public void onAskEntryNotify(String attendee, String accoutn_name, boolean is_request, int from_room_id) {
	}

	@Override
	public void onApplyKeynoteSpeakerOper(int result, String account,
			int current_speak_right, int old_speak_right, boolean is_speak) {
		// Keynote speaker events go to listeners without updating the stored speak status, unlike
		// the ordinary speak handlers above.
		LogUtils.i("drk", "IMPBusinessObserver onApplyKeynoteSpeakerOper result = "+result);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onApplyKeynoteSpeakerOper(result, account, current_speak_right, old_speak_right, is_speak);
		}
	}

	@Override
	public void onAccreditKeynoteSpeakerOper(int result, String account,
			int new_state, int old_state, boolean accredit) {
		LogUtils.i("drk", "IMPBusinessObserver onAccreditKeynoteSpeakerOper result = "+result);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onAccreditKeynoteSpeakerOper(result, account, new_state, old_state, accredit);
		}
	}

	@Override
	public void onKeynoteSpeakerNotify(String account, int new_state,
			int old_state, boolean is_speak) {
		LogUtils.i("drk", "IMPBusinessObserver onKeynoteSpeakerNotify account = "+account);
		for(IUICallbackOfConf callback : ConfCenter.listenerController){
			callback.onKeynoteSpeakerNotify(account, new_state, old_state, is_speak);
		}
	}

	/**
	 * Device renames and restoring settings have empty handlers.
	 */
	@Override
	public void onVideoDeviceNameChanged(int result, int devindex, String name) {
	}

	@Override
	public void onVideoDeviceNameChangedNotify(String account, int devindex,
			String name) {
	}

	@Override
	public void onRestoreConfSettingForSelfOper(int result) {
	}

	@Override
	public void onRestoreConfSettingForSelfOperNotify(String attendee) {
	}

}
