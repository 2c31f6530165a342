/*
 * Holds the app's session state in one object: device info, version data, the org-settings JSON,
 * login and kick flags, and the current conference with its attendees. Meeting rooms, org users
 * and push messages are handed to their managers. Chat messages are read and written through
 * LitePal and filtered by the current conference ID. `setUserInfo` must run before the
 * meeting-room methods do anything, because until then `meetingRoomManager` is null and those
 * methods return null or false or do nothing. Conference methods create a fresh `ConferenceObj`
 * when the field is null, except the offline, update, remove and speak-status methods, which throw
 * instead.
 */
package com.dalvitia.lemeeting.center;

import android.content.ContentValues;
import android.graphics.Point;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.manager.LMUserManager;
import com.dalvitia.lemeeting.center.manager.MeetingRoomManager;
import com.dalvitia.lemeeting.center.manager.PushMessageManager;
import com.dalvitia.lemeeting.db.model.ChatMessage;
import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.obj.ConferenceObj;
import com.dalvitia.lemeeting.obj.LMDevInfo;
import com.dalvitia.lemeeting.obj.MeetingRoomForUI;
import com.dalvitia.lemeeting.obj.PushMessageForUI;
import com.dalvitia.lemeeting.obj.UserInfoForUI;
import com.dalvitia.lemeeting.utils.LogUtils;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACOrgInfo;
import com.lemeeting.conf.defines.ACOrgUser;
import com.lemeeting.conf.defines.ACPushMsg;
import com.lemeeting.conf.defines.ACUserInfo;
import com.lemeeting.conf.defines.QzAttendee;
import com.lemeeting.conf.defines.QzConferenceAttribute;
import com.lemeeting.conf.defines.QzConferenceSyncInfo;
import com.lemeeting.conf.defines.QzRealTimeConferenceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * APP中的数据中心类
 *
 */
public class LMDataCenter implements IUIDataInterface {	
	/**
	 * Number of rows per conversation that `saveChatMessage` keeps before it stores a new message.
	 */
	public static final int MAX_CHAT_HISTORY = 100;
	/**
	 * Page size for `getHistoryChatDatas`.
	 */
	public static final int QUERY_CHAT_CELL = 10;
	
	/**
	 * Mutable statics shared across the whole process rather than per instance; they start at 0
	 * and -1.
	 */
	public static int login_video_dev_id = 0;
	public static int login_video_preview_id = -1;
	
	private LMDevInfo devInfo;
	private MeetingRoomManager meetingRoomManager; 
	private ACOrgInfo user_org_info;
	private ConferenceObj conferenceObj= new ConferenceObj();
	private String current_version_id = "0";
	private String min_version_id = "0";
	private String app_download_url = "";
	private String version_desc = "";
	private String current_account = "";
	private boolean isRecvKickNotice = false;
	private boolean loginByConfCode = false;
	private String current_org_setting = "";
	private boolean is_zhujiang = false;
	private boolean is_voice_switch = true;
	private final LMUserManager userManager = LMUserManager.getInstance();
	private final PushMessageManager pushMessageManager = PushMessageManager.getInstance();

	/**
	 * Created on first call and then reused, so every caller shares one `LMDevInfo`.
	 */
	public LMDevInfo getDevInfo() {
		if (devInfo == null) {
			devInfo = new LMDevInfo();
		}
		return devInfo;
	}
	public boolean IsLoginUser(){
		return userManager.IsLoginUser();
	}
	
	public boolean isKicked(){
		return isRecvKickNotice;
	}
	
	public void setKicked(boolean b){
		isRecvKickNotice = b;
	}
	
	public boolean isZhujiang() {
		return is_zhujiang;
	}
	
	public void setZhujiang(boolean b){
		is_zhujiang = b;
	}
	
	public boolean isVoiceSwitch() {
		return is_voice_switch;
	}
	
	public void setVoiceSwitch(boolean b){
		is_voice_switch = b;
	}
	
	public boolean isLoginByConfCode(){
		return loginByConfCode;
	}
	
	public void setLoginByConfCode(boolean b){
		loginByConfCode = b;
	}
	
	public void setOrgSetting(String script){
		current_org_setting = script;
	}
	
	public String getOrgSetting(){
		return current_org_setting;
	}
	
	/**
	 * Falls back to 1920x1080 when no org setting is set or the JSON lacks a key; the throw comes
	 * before either field is set, so both defaults survive. `business` is read as a string and
	 * parsed again. A packed value of 70780800 (1080 << 16 | 1920) gives Point(1920, 1080).
	 */
	public Point getMaxVideoSolution(){
		int width = 1920;
		int height = 1080;
		if(current_org_setting.length()>0){
			try {
				JSONObject jObject = new JSONObject(current_org_setting);
				String strBusiness = jObject.getString("business");
				JSONObject jObjBusiness = new JSONObject(strBusiness);
				String strMaxVideo = jObjBusiness.getString("max_video_resolution");
				int video_solution = ToolsUtil.stringToInt(strMaxVideo);
				// low 16 bits hold the width, high 16 bits the height
				width = video_solution & 0xffff;
				height = (video_solution>>16) & 0xffff;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new Point(width, height);
	}
    /**
     * Returns an empty string when no org setting is set or either key is missing, using the same
     * nested `business` lookup as the other setting readers.
     */
    public String getVideoQulity(){
    	String strVideoQulity = "";
		if(current_org_setting.length()>0){
			try {
				JSONObject jObject = new JSONObject(current_org_setting);
				String strBusiness = jObject.getString("business");
				JSONObject jObjBusiness = new JSONObject(strBusiness);
				strVideoQulity = jObjBusiness.getString("video_qulity");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strVideoQulity;
    }
    /**
     * Maps `reduce1`, `reduce2` and `reduce3` to 1, 2 and 3. Any other value, a missing key or an
     * empty setting gives 0.
     */
    public int getVideoQulityReduce(){
    	int reduce = 0;
		if(current_org_setting.length()>0){
			try {
				JSONObject jObject = new JSONObject(current_org_setting);
				String strBusiness = jObject.getString("business");
				JSONObject jObjBusiness = new JSONObject(strBusiness);
				String strVideoQulity = jObjBusiness.getString("video_qulity");
				
				if(strVideoQulity.equals("reduce1")){
					reduce = 1;
				}else if(strVideoQulity.equals("reduce2")){
					reduce = 2;
				}else if(strVideoQulity.equals("reduce3")){
					reduce = 3;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reduce;
    }
    
	/**
	 * Fields are assigned one at a time, so a missing key stops the rest. For example, without
	 * `url`, `current` and `min` are updated while `url` and `desc` keep their previous values. A
	 * null script changes nothing.
	 */
	public void setVersionInfo(String script){
		if(script != null){
			try {
				JSONObject jObject = new JSONObject(script);
				String strVersion = jObject.getString("version");
				JSONObject  jObjVersion = new JSONObject(strVersion);
				current_version_id = jObjVersion.getString("current");
				min_version_id = jObjVersion.getString("min");
				app_download_url = jObjVersion.getString("url");
				version_desc = jObjVersion.getString("desc");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getAppDownloadUrl(){
		return app_download_url;
	}

	public String getCurrentVersionId(){
		return current_version_id;
	}
	
	public String getMinVersionId(){
		return min_version_id;
	}
	
	public String getVersinoDesc(){
		return version_desc;
	}
	
	public String getCurrentAccount(){
		return current_account;
	}
	
	/**
	 * Binds the meeting-room manager to this user; this is what enables every room-list method
	 * below.
	 */
	@Override
	public void setUserInfo(ACUserInfo userInfo) {
		meetingRoomManager = MeetingRoomManager.getInstance(userInfo);
		userManager.setUserInfo(userInfo);
		current_account = userInfo.getM_struseraccount();
	}
	
	public void setOrgInfo(ACOrgInfo orgInfo){
		user_org_info = orgInfo;
	}
	
	/**
	 * Requires `setOrgInfo` to have been called first; `user_org_info` starts null.
	 */
	public String getOrgName(){
		return user_org_info.getM_strorgname();
	}
	
	public ConferenceObj getConferenceObj(){
		if(conferenceObj == null){
			conferenceObj = new ConferenceObj(); 
		}
		return conferenceObj;
	}
	
	public boolean isDisableBrowVideo(){
		return conferenceObj != null && conferenceObj.getRealTimeInfo().isDisableBrowVideo();
	}
	
	public QzRealTimeConferenceInfo getConfRealTimeInfo(){
		if(conferenceObj == null){
			conferenceObj = new ConferenceObj(); 
		}
		return conferenceObj.getRealTimeInfo();
	}

	public void clearConferenceInfo(){
		LogUtils.e("drk", "clearConferenceInfo");
		if(conferenceObj != null){
			conferenceObj.clearConference();
		}
	}
	
	public void addConfSelfInfo(QzConferenceAttribute newAttributeInfo){
		if(conferenceObj == null){
			conferenceObj = new ConferenceObj(); 
		}
		conferenceObj.setAttribute(newAttributeInfo);
	}
	
	public void updateConfSelfInfo(QzConferenceAttribute newAttributeInfo){
		addConfSelfInfo(newAttributeInfo);
	}
	
	/**
	 * Replaces only the first attendee whose account matches. If none match, the list is left as
	 * is and the attendee is not added.
	 */
	public void changeAttendeeInfo(QzAttendee newAttendee){
		if(conferenceObj != null){
			String strAccount = newAttendee.getAccount_();
			List<QzAttendee> listAttendee = conferenceObj.getAttendeeList();
			for(int i = 0; i < listAttendee.size(); i++){
				QzAttendee user = listAttendee.get(i);
				if(user.getAccount_().compareTo(strAccount)==0){
					listAttendee.set(i, newAttendee);
					break;
				}
			}
		}
	}
	
	/**
	 * Unlike `changeAttendeeInfo`, this does not stop at the first match, so every attendee with
	 * this account gets the new main video device.
	 */
	public void changeVideoMainDeviceId(String strAccount, int main_dev_id){
		if(conferenceObj != null){
			List<QzAttendee> listAttendee = conferenceObj.getAttendeeList();
			for(QzAttendee user : listAttendee) {
				if(user.getAccount_().compareTo(strAccount)==0){
					if(user.getMain_video_id_()!=main_dev_id){
						user.setMain_video_id_(main_dev_id);
					}
				}
			}
		}
	}
	
	public void addConferenceRealTimeInfo(QzRealTimeConferenceInfo newRealTimeInfo){
		if(conferenceObj==null) conferenceObj = new ConferenceObj();
		conferenceObj.setRealTimeInfo(newRealTimeInfo);
	}
	
	public void addConferenceSyncInfo(QzConferenceSyncInfo newSyncInfo){
		if(conferenceObj==null) conferenceObj = new ConferenceObj();
		conferenceObj.setSyncInfo(newSyncInfo);
	}
		
	public void addConferenceAttendee(QzAttendee newAttendee){
		if(conferenceObj==null) conferenceObj = new ConferenceObj();
		conferenceObj.addAttendee(newAttendee);
	}
	
	public void insertConferenceAttendee(QzAttendee newAttendee, int insert_index){
		if(conferenceObj==null) conferenceObj = new ConferenceObj();
		conferenceObj.insertAttendee(newAttendee, insert_index);
	}
	
	/**
	 * Throws instead of creating a conference object, because there is no attendee to mark
	 * offline.
	 */
	public void conferenceAttendeeOffline(String account){
		if(conferenceObj!=null){
			conferenceObj.attendeeOffline(account);
		}else{
			throw new NullPointerException("conferenceObj is null in method conferenceAttendeeOffline of LMDataCenter class.");
		}
	}
	
	public void conferenceAttendeeUpdate(QzAttendee old_attendee, QzAttendee attendee){
		if(conferenceObj!=null){
			conferenceObj.attendeeUpdate(old_attendee, attendee);
		}else{
			throw new NullPointerException("conferenceObj is null in method conferenceAttendeeUpdate of LMDataCenter class.");
		}
	}
	
	public void conferenceAttendeeRemove(String account){
		if(conferenceObj!=null){
			conferenceObj.attendeeRemove(account);
		}else{
			throw new NullPointerException("conferenceObj is null in method conferenceAttendeeRemove of LMDataCenter class.");
		}
	}
	
	public void updataSpeakStatus(String sessionKey, int newStatus){
		if(conferenceObj!=null){
			conferenceObj.updataSpeakStatus(sessionKey, newStatus);
		}else{
			throw new NullPointerException("conferenceObj is null in method updataSpeakStatus of LMDataCenter class.");
		}
	}
	
	/**
	 * Returns one page of up to 10 messages. The query sorts newest first and skips `begin` rows,
	 * so begin 0 gives the newest 10 and begin 10 the next older 10. Group chat, where `other`
	 * matches the localized "all" tag case-insensitively, ignores `owner`.
	 */
	public List<ChatMessage> getHistoryChatDatas(int confId,String owner,String other,int begin){
		List<ChatMessage> result = null,rows;
		String allTag = LeMeetingApplication.i().getString(R.string.chat_all);
		if(allTag.equalsIgnoreCase(other)){
			rows = DataSupport.where("confID=? and other=?",confId+"",allTag).order("dateStr desc").limit(QUERY_CHAT_CELL).offset(begin).find(ChatMessage.class);
		}else{
			rows = DataSupport.where("confID=? and owner =? and other=?",confId+"",owner,other).order("dateStr desc").limit(QUERY_CHAT_CELL).offset(begin).find(ChatMessage.class);
		}
		// Inserting each row at index 0 flips the page, so the result runs oldest to newest for
		// display. Every returned row is also marked read in the database.
		if(rows!=null){
			int total = rows.size();
			result = new ArrayList<ChatMessage>();
			for(int i = 0;i<total;i++){
				result.add(0, rows.get(i));
				ContentValues values = new ContentValues();
				values.put("readed","true");
				DataSupport.update(ChatMessage.class, values, rows.get(i).getId());
			}
		}
		return result;
	}
	
	
	
	/**
	 * Only IDs are loaded, sorted newest first. Everything past index 99 is deleted, and then the
	 * new message is saved. With 105 stored rows, 5 are deleted and the conversation holds 101
	 * after the save.
	 */
	public  void saveChatMessage(ChatMessage chatMessage) {
		List<ChatMessage> rows;
		String allTag = LeMeetingApplication.i().getString(R.string.chat_all);
		if(allTag.equalsIgnoreCase(chatMessage.getOther())){
			rows = 
					DataSupport.select("id").
		               where("confID=? and other=?", chatMessage.getConfID()+"", chatMessage.getOther()).
		               order("dateStr desc").
		               find(ChatMessage.class);
		}else{
			rows = DataSupport.select("id").where("confID=? and owner=? and other=?", chatMessage.getConfID()+"", chatMessage.getOwner(), chatMessage.getOther()).order("dateStr desc").find(ChatMessage.class);
		}
		
		if(rows!=null){
			int total = rows.size();
			if(total>MAX_CHAT_HISTORY){
				for(int i = MAX_CHAT_HISTORY;i<total;i++){
					ChatMessage oldChatMessage = rows.get(i);
					DataSupport.delete(ChatMessage.class, oldChatMessage.getId());
				}
			}
		}
		chatMessage.save();
	}
	
	/**
	 * A message is found by conference, owner, other party and timestamp; if several rows match,
	 * only the first is updated, and nothing happens when none match. The flag is stored as 1 or
	 * 0, as a saved message's is.
	 */
	public void updateChatMessageReadStatus(ChatMessage chatMessage,boolean readTag){
		List<ChatMessage> rows = DataSupport.where("confID=? and owner=? and other=? and dateStr=?", chatMessage.getConfID()+"", chatMessage.getOwner(), chatMessage.getOther(), chatMessage.getDateStr()).find(ChatMessage.class);
		if(rows!=null&&rows.size()>0){
			ChatMessage theMessage = rows.get(0);
			ContentValues values = new ContentValues();
			values.put("readed", readTag);
			DataSupport.update(ChatMessage.class, values, theMessage.getId());
		}
	}
	
	/**
	 * For a private chat, `owner` is the current user's own attendee account, so this needs the
	 * self attendee to be set. Only rows of the current conference with a stored read flag of 0
	 * count, and the result is 0 when nothing matches.
	 */
	public int getChatUnReadCount(String other){
		//other如果等于all那么需要特殊处理，计算所有的未读
		int result = 0;
		List<ChatMessage> rows;
		
		if(LeMeetingApplication.i().getString(R.string.chat_all).equalsIgnoreCase(other)){
			rows = DataSupport.where(
		              "confID=? and other=? and readed=?",
		              getConferenceID()+"", other,String.valueOf(0)
		            ).find(ChatMessage.class);
		}else{
			rows = DataSupport.where("confID=? and owner=? and other=? and readed=?",
					getConferenceID()+"",getConferenceObj().getSelfAttendeeInfo().getAccount_(),other,String.valueOf(0)).find(ChatMessage.class);
			
		}
		if(rows!=null){
			result = rows.size();
		}
		
		
		return result;
	}
	
	/**
	 * Only the id, message, dateStr and nickname columns are loaded, so other fields of the
	 * returned message are not filled from the database. Returns null when the conversation has no
	 * rows.
	 */
	public ChatMessage getLastChatMessage(String other){
		ChatMessage result = null;
		List<ChatMessage> rows;
		if(LeMeetingApplication.i().getString(R.string.chat_all).equalsIgnoreCase(other)){
			rows = DataSupport.select("id","message","dateStr","nickname").
					 where("confID=? and other=?", getConferenceID()+"",other)
					 .order("dateStr desc").limit(1).offset(0).find(ChatMessage.class);
		}else{
			rows = DataSupport.select("id","message","dateStr","nickname").
					where("confID=? and owner=? and other=?", getConferenceID()+"",getConferenceObj().getSelfAttendeeInfo().getAccount_(),other).
					order("dateStr desc").limit(1).offset(0).find(ChatMessage.class);
		}
		
		if(rows!=null&&rows.size()>0){
			result = rows.get(0);
		}
		
		
		return result;
	}
		
    public void saveVcodeLoginInfo(String vcode, String nickname){
		if(conferenceObj==null) conferenceObj = new ConferenceObj();
		conferenceObj.saveVcodeLoginInfo(vcode, nickname);
	}
    
	/**
	 * Goes through `getConferenceObj` so a missing conference object is created rather than
	 * causing a null dereference.
	 */
	public int getConferenceID(){
		return getConferenceObj().getConferenceID();
	}
	
	@Override
	public List<MeetingRoomForUI> getConfRoomList(int conftype) {
		return meetingRoomManager == null ? null : meetingRoomManager.getConfRoomList(conftype);
	}

	@Override
	public ArrayList<ACConfRoom> getNativeConfRoomList(int conftype) {
		return meetingRoomManager == null ? null : meetingRoomManager.getNativeConfRoomList(conftype);
	}
	
	@Override
	public void clearConfRoomList(int conftype, int reserveCount) {
		if(meetingRoomManager != null){
			meetingRoomManager.clearConfRoomList(conftype, reserveCount);
		}
	}
	
	@Override
	public MeetingRoomModel getPrepareConfRoom() {
		return meetingRoomManager == null ? null : meetingRoomManager.getPrepareConfRoom();
	}
	
	/**
	 * The conference ID is taken from the room even when no manager exists yet. A null room leaves
	 * the ID unchanged but is still passed on to the manager.
	 */
	@Override
	public void setPrepareConfRoom(MeetingRoomModel prepareConfRoom) {
		if (prepareConfRoom != null) {
			getConferenceObj().setConferenceID(prepareConfRoom.getM_uiconfid());
		}
		if(meetingRoomManager != null){
			meetingRoomManager.setPrepareConfRoom(prepareConfRoom);
		}
	}
	
	/**
	 * Skipped unless a logged-in user is present, as well as when no manager exists.
	 */
	@Override
	public void updateHistoryMeetingRoomInfo() {
		if(meetingRoomManager != null && IsLoginUser()){
			meetingRoomManager.updateHistoryMeetingRoomInfo();
		}
	}
	
	/**
	 * The query flag for this conference type is set only after the rooms are saved, and neither
	 * step runs before `setUserInfo`.
	 */
	@Override
	public void saveRoomListToDB(ACConfRoom[] listInfo, int conftype) {
		if(meetingRoomManager != null){
			meetingRoomManager.saveRoomListToDB(listInfo, conftype);
			meetingRoomManager.setRoomQueryFlag(conftype);
		}
	}
	
	/**
	 * False both when no manager exists and when the manager reports no query is needed.
	 */
	@Override
	public boolean isNeedQueryMeetingRoomFromCenter(int conftype) {
		return meetingRoomManager != null && meetingRoomManager.isNeedQueryMeetingRoomFromCenter(conftype);
	}
	@Override
	public void releaseRoomRes(int conftype) {
		if(meetingRoomManager != null){
			meetingRoomManager.releaseRoomRes(conftype);
		}
	}
	
	/**
	 * User data is held by the `LMUserManager` singleton, so these methods work even before
	 * `setUserInfo`.
	 */
	@Override
	public ACUserInfo getUserInfo() {
		return userManager.getUserInfo();
	}
	@Override
	public List<UserInfoForUI> getOrgUserInfoList() {
		return userManager.getOrgUserInfoList();
	}
	@Override
	public List<ACOrgUser> getNativeOrgUserInfoList() {
		return userManager.GetNativeOrgUserInfoList();
	}
	@Override
	public int getOrgUserInfoCount() {
		return userManager.getOrgUserInfoCount();
	}
	@Override
	public void saveOrgUserInfoList(ACOrgUser[] listInfo) {
		userManager.saveOrgUserInfoList(listInfo);
	}
	/**
	 * Push messages go to the shared `PushMessageManager` singleton, as an array here and as a
	 * single message in the overload below.
	 */
	@Override
	public void savePushMsgList(ACPushMsg[] listInfo) {
		pushMessageManager.savePushMsgList(listInfo);
	}
	@Override
	public List<PushMessageForUI> getPushMessageList() {
		return pushMessageManager.getPushMessageList();
	}
	@Override
	public void savePushMsgList(ACPushMsg info) {
		pushMessageManager.savePushMsgList(info);		
	}
}
