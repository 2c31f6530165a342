// Stand-in for the conference SDK (written from the app's calls only): one client of the shared
// in-process center QzCenterServer. It is the client's to-center and business parts; confBase(),
// confVideo() and confVoice() are its other parts. A second client made from the factory is
// another person. Every answer is posted on the main looper after the request has returned.
package com.lemeeting.conf.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lemeeting.conf.IConferenceBase;
import com.lemeeting.conf.IConferenceBusiness;
import com.lemeeting.conf.IConferenceBusinessObserver;
import com.lemeeting.conf.IConferenceCenter;
import com.lemeeting.conf.IConferenceToCenterServer;
import com.lemeeting.conf.IConferenceToCenterServerObserver;
import com.lemeeting.conf.IConferenceVideo;
import com.lemeeting.conf.IConferenceVoice;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACOrgInfo;
import com.lemeeting.conf.defines.ACOrgUser;
import com.lemeeting.conf.defines.ACPushMsg;
import com.lemeeting.conf.defines.ACSignRecord;
import com.lemeeting.conf.defines.ACUserInfo;
import com.lemeeting.conf.defines.QzAttendee;
import com.lemeeting.conf.defines.QzConferenceAttribute;
import com.lemeeting.conf.defines.QzParamSetValue;
import com.lemeeting.conf.defines.QzRealConfInfo;
import com.lemeeting.conf.defines.QzRealTimeConferenceInfo;
import com.lemeeting.conf.defines.QzVideoDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.lemeeting.conf.impl.QzCenterServer.*;

public class QzConferenceCenter implements IConferenceCenter, IConferenceToCenterServer, IConferenceBusiness {
	public static class Factory {
		public IConferenceCenter getConfCenter() {
			return new QzConferenceCenter();
		}
	}

	public static final Factory factory = new Factory();
	static Context context;

	public static void ensureInitialized(Context ctx) {
		context = ctx;
	}

	interface CenterAnswer {
		void on(IConferenceToCenterServerObserver o);
	}

	interface BizAnswer {
		void on(IConferenceBusinessObserver o);
	}

	private final List<IConferenceToCenterServerObserver> centerObservers = new ArrayList<IConferenceToCenterServerObserver>();
	private final List<IConferenceBusinessObserver> bizObservers = new ArrayList<IConferenceBusinessObserver>();
	private final QzConferenceBase base = new QzConferenceBase(this);
	private final QzConferenceVideo video = new QzConferenceVideo();
	final QzConferenceVoice voice = new QzConferenceVoice();
	private String address = "";
	User user;
	int preparedId;
	boolean preparedByCode;
	Room room;
	QzAttendee self;
	// taken out of its room by the center (kicked, or its account logged in elsewhere): its own
	// leave still succeeds
	boolean removed;

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	void center(final CenterAnswer c) {
		post(() -> {
			for (IConferenceToCenterServerObserver o : new ArrayList<IConferenceToCenterServerObserver>(centerObservers)) {
				c.on(o);
			}
		});
	}

	void biz(final BizAnswer b) {
		post(() -> {
			for (IConferenceBusinessObserver o : new ArrayList<IConferenceBusinessObserver>(bizObservers)) {
				b.on(o);
			}
		});
	}

	// tells every other member of this client's conference
	void others(BizAnswer b) {
		for (QzConferenceCenter m : room.members) {
			if (m != this) {
				m.biz(b);
			}
		}
	}

	void dropSession() {
		user = null;
		room = null;
		self = null;
		preparedId = 0;
	}

	// IConferenceCenter

	public void start() {
		QzCenterServer s = QzCenterServer.get();
		if (!s.clients.contains(this)) {
			s.clients.add(this);
		}
	}

	public void stop() {
		leaveRoom();
		logout(null);
		QzCenterServer.get().clients.remove(this);
	}

	public IConferenceToCenterServer confToCenterServer() {
		return this;
	}

	public IConferenceBusiness confBusiness() {
		return this;
	}

	public IConferenceBase confBase() {
		return base;
	}

	public IConferenceVideo confVideo() {
		return video;
	}

	public IConferenceVoice confVoice() {
		return voice;
	}

	// IConferenceToCenterServer

	public void addObserver(IConferenceToCenterServerObserver observer) {
		centerObservers.add(observer);
	}

	public void removeObserver(IConferenceToCenterServerObserver observer) {
		centerObservers.remove(observer);
	}

	public void setCenterAddress(String url) {
		address = url == null ? "" : url;
	}

	// 0, ERR_NETWORK while the address is not this machine at the center's port, ERR_ACCOUNT when a login is needed
	private int check(boolean needLogin) {
		int port = QzCenterServer.get().port;
		if (!address.equals("127.0.0.1:" + port) && !address.equals("localhost:" + port)) {
			return ERR_NETWORK;
		}
		return needLogin && user == null ? ERR_ACCOUNT : OK;
	}

	private static QzParamSetValue param(QzParamSetValue[] ps, int key) {
		if (ps != null) {
			for (QzParamSetValue p : ps) {
				if (p != null && p.getKey() == key) {
					return p;
				}
			}
		}
		return null;
	}

	// the page of keys 1 (start) and 2 (count)
	private static <T> T[] page(List<T> list, QzParamSetValue[] ps, T[] empty) {
		QzParamSetValue start = param(ps, 1), count = param(ps, 2);
		int from = Math.min(list.size(), start == null ? 0 : start.getIntValue());
		int to = count == null ? list.size() : Math.min(list.size(), from + count.getIntValue());
		return list.subList(from, to).toArray(empty);
	}

	public int login(QzParamSetValue[] params, int id_org, String account, String md5Password) {
		QzCenterServer s = QzCenterServer.get();
		User u = s.findUser(id_org, account);
		int r = check(false);
		if (r == OK && (s.findOrg(id_org) == null || u == null)) {
			r = ERR_ACCOUNT;
		} else if (r == OK && !u.info.getM_strpassword().equalsIgnoreCase(md5Password)) {
			r = ERR_PASSWORD;
		}
		QzParamSetValue ver = param(params, 14);
		String vj = r == ERR_NETWORK ? null : s.versionJson;
		try {
			String min = new JSONObject(s.versionJson).getJSONObject("version").getString("min");
			if (r == OK && ver != null && ver.getStringValue().compareTo(min) < 0) {
				r = ERR_UPGRADE;
			}
		} catch (JSONException e) {
		}
		ACUserInfo info = null;
		if (r == OK) {
			logout(null);
			final QzConferenceCenter old = u.session;
			if (old != null && old != this) {
				// the account logged in elsewhere: the older client is kicked out
				old.leaveRoom();
				old.removed = true;
				old.dropSession();
				old.center(o -> o.onKickUserNotice());
			}
			u.session = this;
			user = u;
			info = userInfo(u.info);
		}
		final int res = r;
		final ACUserInfo ui = info;
		center(o -> o.onLogin(res, ui, vj));
		return 0;
	}

	private static ACUserInfo userInfo(ACOrgUser u) {
		ACUserInfo i = new ACUserInfo();
		i.setM_uiversionid(u.getM_uiversionid());
		i.setM_uiworldid(u.getM_uiorgid());
		i.setM_struseraccount(u.getM_struseraccount());
		i.setM_uiusertype(u.getM_uiusertype());
		i.setM_iuserstatus(1);
		i.setM_strusername(u.getM_strusername());
		i.setM_strpassword(u.getM_strpassword());
		i.setM_strphone(u.getM_strphone());
		i.setM_stremail(u.getM_stremail());
		i.setM_dtbirthday(u.getM_dtbirthday());
		i.setM_dtcreatetime(u.getM_dtcreatetime());
		i.setM_strsettingjson(u.getM_strsettingjson());
		i.setM_strextendjson(u.getM_strextendjson());
		return i;
	}

	public void logout(QzParamSetValue[] params) {
		if (user != null && user.session == this) {
			user.session = null;
		}
		user = null;
	}

	public int prepareLoginConf(final QzParamSetValue[] params, int id_conference) {
		QzCenterServer s = QzCenterServer.get();
		QzParamSetValue code = param(params, 13);
		int r = check(false);
		Room rm = null;
		if (r == OK) {
			rm = id_conference != 0 ? s.findRoom(id_conference) : code == null ? null : s.findRoomByCode(code.getStringValue());
			if (rm == null) {
				r = ERR_CONF_CODE;
			} else if (id_conference != 0 && user == null) {
				r = ERR_ACCOUNT;
			}
		}
		preparedId = r == OK ? rm.info.getM_uiconfid() : 0;
		preparedByCode = id_conference == 0;
		final int res = r, id = preparedId;
		center(o -> o.onPrepareLoginConf(res, params, id));
		return 0;
	}

	public int isRegisted(QzParamSetValue[] params) {
		QzParamSetValue dev = param(params, 37);
		int r = check(false);
		if (r == OK && (dev == null || !QzCenterServer.get().registeredDevices.contains(dev.getStringValue()))) {
			r = ERR_AUTH_CODE;
		}
		return r;
	}

	public int getAuthCode(QzParamSetValue[] params) {
		QzCenterServer s = QzCenterServer.get();
		QzParamSetValue code = param(params, 13), dev = param(params, 37);
		int r = check(false);
		if (r == OK && (code == null || dev == null || !s.authCodes.contains(code.getStringValue()))) {
			r = ERR_AUTH_CODE;
		}
		if (r == OK) {
			s.registeredDevices.add(dev.getStringValue());
		}
		return 0;
	}

	public int addSignRecord(QzParamSetValue[] params, final ACSignRecord info) {
		final int r = check(true);
		center(o -> o.onAddSignRecord(r, info));
		return 0;
	}

	public int getOrgInfo(QzParamSetValue[] params, int id_org) {
		final ACOrgInfo org = QzCenterServer.get().findOrg(id_org);
		int r = check(false);
		final int res = r == OK && org == null ? ERR_ACCOUNT : r;
		center(o -> o.onGetOrgInfo(res, res == OK ? org : null));
		return 0;
	}

	public int regUserInfo(QzParamSetValue[] params, ACUserInfo info) {
		QzCenterServer s = QzCenterServer.get();
		QzParamSetValue code = param(params, 13);
		int r = check(false);
		if (r == OK && (code == null || !s.regCodes.contains(code.getStringValue()))) {
			r = ERR_AUTH_CODE;
		}
		if (r == OK) {
			ACOrgUser u = new ACOrgUser();
			u.setM_uiorgid(info.getM_uiworldid());
			u.setM_struseraccount(info.getM_struseraccount());
			u.setM_uiusertype(info.getM_uiusertype());
			u.setM_strusername(info.getM_strusername());
			u.setM_strpassword(info.getM_strpassword());
			u.setM_strphone(info.getM_strphone());
			u.setM_stremail(info.getM_stremail());
			u.setM_dtbirthday(info.getM_dtbirthday());
			u.setM_dtcreatetime(System.currentTimeMillis());
			u.setM_strsettingjson(info.getM_strsettingjson());
			u.setM_strextendjson(info.getM_strextendjson());
			s.addUser(u);
		}
		return 0;
	}

	public int getRealConf(final QzParamSetValue[] params, int[] confIds) {
		final int r = check(false);
		final List<QzRealConfInfo> list = new ArrayList<QzRealConfInfo>();
		for (int i = 0; r == OK && confIds != null && i < confIds.length; i++) {
			Room rm = QzCenterServer.get().findRoom(confIds[i]);
			if (rm != null) {
				QzRealConfInfo info = new QzRealConfInfo();
				info.setId_conference_(confIds[i]);
				info.setAttendee_count_(rm.members.size());
				list.add(info);
			}
		}
		center(o -> o.onGetRealConf(r, params, list.toArray(new QzRealConfInfo[0])));
		return 0;
	}

	public int getConfRoomList(final QzParamSetValue[] params, final ACConfRoom condition) {
		final int r = check(true);
		List<ACConfRoom> list = new ArrayList<ACConfRoom>();
		if (r == OK) {
			int org = condition != null && condition.getM_uiworldid() != 0 ? condition.getM_uiworldid() : user.info.getM_uiorgid();
			for (Room rm : QzCenterServer.get().rooms) {
				if (rm.info.getM_uiworldid() == org) {
					list.add(QzCenterServer.copy(rm.info));
				}
			}
		}
		final ACConfRoom[] rooms = page(list, params, new ACConfRoom[0]);
		center(o -> o.onGetConfRoomList(r, params, condition, rooms));
		return 0;
	}

	public int getConfRoom(final QzParamSetValue[] params, int id_conference) {
		Room rm = QzCenterServer.get().findRoom(id_conference);
		int r = check(false);
		final int res = r == OK && rm == null ? ERR_CONF_CODE : r;
		final ACConfRoom info = res == OK ? QzCenterServer.copy(rm.info) : null;
		center(o -> o.onGetConfRoom(res, params, info));
		return 0;
	}

	private static boolean receives(ACPushMsg m, User u) {
		String to = m.getM_strrecvaccounts();
		return m.getM_uiorgid() == u.info.getM_uiorgid() && (to == null || to.length() == 0
				|| Arrays.asList(to.split(",")).contains(u.info.getM_struseraccount())
				|| u.info.getM_struseraccount().equals(m.getM_strsendaccount()));
	}

	public int addPushMsg(final QzParamSetValue[] params, final ACPushMsg msg) {
		QzCenterServer s = QzCenterServer.get();
		final int r = check(true);
		if (r == OK) {
			msg.setM_uimsgid(s.nextId++);
			msg.setM_uiorgid(user.info.getM_uiorgid());
			msg.setM_strsendaccount(user.info.getM_struseraccount());
			msg.setM_dtcreatetime(System.currentTimeMillis());
			s.pushMsgs.add(0, msg);
			for (User u : s.users) {
				if (u.session != null && u.session != this && receives(msg, u)) {
					u.session.center(o -> o.onNoticePushMsg(msg));
				}
			}
		}
		center(o -> o.onAddPushMsg(r, params, msg));
		return 0;
	}

	public int getOrgUserList(final QzParamSetValue[] params, final ACOrgUser condition) {
		final int r = check(true);
		List<ACOrgUser> list = new ArrayList<ACOrgUser>();
		if (r == OK) {
			int org = condition != null && condition.getM_uiorgid() != 0 ? condition.getM_uiorgid() : user.info.getM_uiorgid();
			for (User u : QzCenterServer.get().users) {
				if (u.info.getM_uiorgid() == org) {
					u.info.setM_iuserstatus(u.session != null ? 1 : 0);
					list.add(u.info);
				}
			}
		}
		final ACOrgUser[] users = page(list, params, new ACOrgUser[0]);
		center(o -> o.onGetOrgUserList(r, params, condition, users));
		return 0;
	}

	public int getPushMsgList(final QzParamSetValue[] params, final ACPushMsg condition) {
		final int r = check(true);
		List<ACPushMsg> list = new ArrayList<ACPushMsg>();
		for (ACPushMsg m : QzCenterServer.get().pushMsgs) {
			if (r == OK && receives(m, user)) {
				list.add(m);
			}
		}
		final ACPushMsg[] msgs = page(list, params, new ACPushMsg[0]);
		center(o -> o.onGetPushMsgList(r, params, condition, msgs));
		return 0;
	}

	// IConferenceBusiness

	public void addObserver(IConferenceBusinessObserver observer) {
		bizObservers.add(observer);
	}

	public void removeObserver(IConferenceBusinessObserver observer) {
		bizObservers.remove(observer);
	}

	public int entryConference(int id_conference, String password, String nickname) {
		QzCenterServer s = QzCenterServer.get();
		leaveRoom();
		final Room rm = s.findRoom(id_conference);
		int r = OK;
		if (rm == null || id_conference != preparedId) {
			r = ERR_CONF_CODE;
		} else if (!preparedByCode && !rm.info.getM_strconfpassword().equals(password)) {
			r = ERR_ROOM_PASSWORD;
		} else if (rm.realtime.isLocked() || rm.members.size() >= rm.info.getM_uimaxusercount()) {
			r = ERR_ROOM_FULL;
		}
		if (r != OK) {
			final int res = r;
			biz(o -> o.onEntryConference(res));
			return 0;
		}
		preparedId = 0;
		String account = user != null ? user.info.getM_struseraccount() : "guest" + s.nextId++;
		self = new QzAttendee();
		self.setAccount_(account);
		self.setName_(nickname != null && nickname.length() > 0 ? nickname : user != null ? user.info.getM_strusername() : account);
		QzVideoDeviceInfo dev = new QzVideoDeviceInfo();
		dev.setVideo_name_("Camera");
		self.setVideo_devices_(new QzVideoDeviceInfo[] { dev });
		if (user != null && user.info.getM_uiorgid() == rm.info.getM_uiworldid() && rm.admins.contains(account)) {
			self.setAdminprivilege_(3);
		}
		final List<QzAttendee> present = new ArrayList<QzAttendee>();
		for (QzConferenceCenter m : rm.members) {
			present.add(m.self.copy());
		}
		room = rm;
		rm.members.add(this);
		final QzConferenceAttribute attr = new QzConferenceAttribute();
		attr.setId_conference_(id_conference);
		attr.setId_org_(rm.info.getM_uiworldid());
		attr.setName_(rm.info.getM_strconfname());
		attr.setMax_attendees_(rm.info.getM_uimaxusercount());
		attr.setMax_speakers_(rm.info.getM_uimaxspeakercount());
		attr.setStart_time_(rm.info.getM_dtstarttime());
		attr.setDesc_(rm.info.getM_strconfdesc());
		final QzAttendee me = self.copy();
		biz(o -> {
			o.onGetConference(attr);
			o.onAddSelfAttendee(me);
			for (QzAttendee a : present) {
				o.onAttendeeOnline(a);
			}
			o.onEntryConference(OK);
		});
		final QzAttendee a = self.copy();
		others(o -> o.onAttendeeOnline(a));
		return 0;
	}

	// leaves the conference at once; the others are told
	void leaveRoom() {
		if (room != null) {
			final String account = self.getAccount_();
			others(o -> o.onAttendeeOffline(account));
			room.members.remove(this);
			if (room.members.isEmpty()) {
				room.realtime = new QzRealTimeConferenceInfo();
				room.realtime.setFreeMode(room.info.getM_uiconfmode() == 1);
			}
			room = null;
			self = null;
		}
	}

	QzConferenceCenter member(String account) {
		for (QzConferenceCenter m : room.members) {
			if (m.self.getAccount_().equals(account)) {
				return m;
			}
		}
		return null;
	}

	public int leaveConference() {
		if (room == null && !removed) {
			return ERR_NOT_ATTENDEE;
		}
		removed = false;
		leaveRoom();
		biz(o -> o.onLeaveConference(OK));
		return 0;
	}

	// others hear of a speak state change, then every member gets the voice levels
	private void speakChanged(QzConferenceCenter except, final String account, final int now, final int old) {
		List<String> speakers = new ArrayList<String>();
		for (QzConferenceCenter m : room.members) {
			if (m != except) {
				m.biz(o -> o.onSpeakNotify(account, now, old, now == 2));
			}
			if (m.self.isSpeakOp()) {
				speakers.add(m.self.getAccount_());
			}
		}
		String loudest = speakers.contains(account) ? account : speakers.isEmpty() ? "" : speakers.get(0);
		int[] levels = new int[speakers.size()];
		Arrays.fill(levels, 5);
		for (QzConferenceCenter m : room.members) {
			m.voice.levels(loudest, speakers.toArray(new String[0]), levels);
		}
	}

	public int applySpeak(final boolean apply) {
		if (room == null) {
			return ERR_NOT_ATTENDEE;
		}
		final int r = apply && room.realtime.isDisableAllMicrophone() && !self.isAdmin() ? ERR_NOT_ADMIN : OK;
		final int old = self.getSpeak_state_();
		final int now = r != OK ? old : !apply ? 0 : room.realtime.isFreeMode() || self.isAdmin() ? 2 : 1;
		final String account = self.getAccount_();
		biz(o -> o.onApplySpeakOper(r, account, now, old, apply));
		if (r == OK) {
			self.setSpeak_state_(now);
			speakChanged(this, account, now, old);
		}
		return 0;
	}

	public int accreditSpeak(final String account, final boolean accredit) {
		if (room == null) {
			return ERR_NOT_ATTENDEE;
		}
		QzConferenceCenter t = member(account);
		final int r = !self.isAdmin() ? ERR_NOT_ADMIN : t == null ? ERR_NOT_ATTENDEE : OK;
		final int old = t == null ? 0 : t.self.getSpeak_state_();
		final int now = r == OK ? (accredit ? 2 : 0) : old;
		biz(o -> o.onAccreditSpeakOper(r, account, now, old, accredit));
		if (r == OK) {
			t.self.setSpeak_state_(now);
			speakChanged(this, account, now, old);
		}
		return 0;
	}

	public int applyKeynoteSpeaker(final boolean apply) {
		if (room == null) {
			return ERR_NOT_ATTENDEE;
		}
		final int old = self.isKeynoteSpeakerOp() ? 1 : 0, now = apply ? 1 : 0;
		final String account = self.getAccount_();
		self.setKeynoteSpeakerOp(apply);
		biz(o -> o.onApplyKeynoteSpeakerOper(OK, account, now, old, apply));
		others(o -> o.onKeynoteSpeakerNotify(account, now, old, apply));
		return 0;
	}

	public int authTempAdmin(String password) {
		if (room == null) {
			return ERR_NOT_ATTENDEE;
		}
		final int r = room.adminPassword.equals(password) ? OK : ERR_PASSWORD;
		final String account = self.getAccount_();
		final int old = self.getAdminprivilege_();
		if (r == OK) {
			self.setAdminprivilege_(old == 0 ? 1 : old);
			others(o -> o.onTempAdminNotify(account, 1, old, true));
		}
		biz(o -> o.onAuthTempAdmin(r, account));
		return 0;
	}

	public int adminOperConfSetting(final int cmd, final int cmd_value) {
		if (room == null) {
			return ERR_NOT_ATTENDEE;
		}
		final int r = self.isAdmin() ? OK : ERR_NOT_ADMIN;
		biz(o -> o.onAdminOperConfSetting(r, cmd, cmd_value));
		if (r == OK) {
			QzRealTimeConferenceInfo rt = room.realtime;
			boolean on = cmd_value == 1;
			if (cmd == 1) {
				rt.setFreeMode(on);
			} else if (cmd == 2) {
				rt.setLocked(on);
			} else if (cmd == 3) {
				rt.setAllMuted(on);
			} else if (cmd == 4) {
				rt.setDisableAllMicrophone(on);
			} else if (cmd == 6) {
				rt.setDisableBrowVideo(on);
			}
			final String account = self.getAccount_();
			others(o -> o.onAdminOperConfSettingNotify(account, cmd, cmd_value));
			for (QzConferenceCenter m : room.members) {
				final QzRealTimeConferenceInfo info = rt.copy();
				m.biz(o -> o.onGetConferenceRealTimeInfo(info));
			}
		}
		return 0;
	}

	public int enableVideo(final boolean enabled) {
		if (room == null) {
			return ERR_NOT_ATTENDEE;
		}
		self.setForbiddenvideo_(!enabled);
		final String account = self.getAccount_();
		biz(o -> o.onEnableVideo(OK, enabled));
		others(o -> o.onEnableVideoNotify(account, enabled));
		return 0;
	}

	// the shower must be there and share video; while cmd 6 is on, non-admins see only admins
	public int startPreviewVideo(final String account, final int id_device, final long context) {
		if (room == null) {
			return ERR_NOT_ATTENDEE;
		}
		QzAttendee t = QzCenterServer.attendee(room, account);
		final int r = t == null ? ERR_NOT_ATTENDEE : t.isForbiddenvideo_()
				|| (room.realtime.isDisableBrowVideo() && t != self && !self.isAdmin() && !t.isAdmin()) ? ERR_VIDEO : OK;
		biz(o -> o.onStartPreviewVideo(r, account, id_device, context));
		return r;
	}

	public int stopPreviewVideo(final String account, final int id_device, final long context) {
		if (room == null) {
			return ERR_NOT_ATTENDEE;
		}
		final int r = QzCenterServer.attendee(room, account) == null ? ERR_NOT_ATTENDEE : OK;
		biz(o -> o.onStopPreviewVideo(r, account, id_device, context));
		return 0;
	}

	public int kickOutAttendee(final String account) {
		if (room == null) {
			return ERR_NOT_ATTENDEE;
		}
		QzConferenceCenter t = member(account);
		final int r = !self.isAdmin() ? ERR_NOT_ADMIN : t == null || t == this ? ERR_NOT_ATTENDEE : OK;
		biz(o -> o.onKickoutAttendee(r, account, 1));
		if (r == OK) {
			t.biz(o -> o.onKickoutAttendee(OK, account, 1));
			t.leaveRoom();
			t.removed = true;
			final String oper = self.getAccount_();
			others(o -> o.onKickoutAttendeeNotify(oper, account, 1));
		}
		return 0;
	}

	public int relayMsgToOne(final String receiver, final String msg) {
		if (room == null) {
			return ERR_NOT_ATTENDEE;
		}
		QzConferenceCenter t = member(receiver);
		final int r = t == null ? ERR_NOT_ATTENDEE : OK;
		biz(o -> o.onRelayMsgToOne(r, receiver));
		if (r == OK) {
			final String sender = self.getAccount_();
			t.biz(o -> o.onRelayMsgToOneNotify(sender, receiver, msg));
		}
		return 0;
	}

	public int relayMsgToAll(final String msg) {
		if (room == null) {
			return ERR_NOT_ATTENDEE;
		}
		final String sender = self.getAccount_();
		biz(o -> o.onRelayMsgToAll(OK));
		others(o -> o.onRelayMsgToAllNotify(sender, msg));
		return 0;
	}
}
