// Stand-in for the conference SDK (written from the app's calls only): the one in-process center
// that every client of the process talks to. Its state is seeded from center_data.json next to
// this class; it holds the result codes in one place.
package com.lemeeting.conf.impl;

import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACOrgInfo;
import com.lemeeting.conf.defines.ACOrgUser;
import com.lemeeting.conf.defines.ACPushMsg;
import com.lemeeting.conf.defines.QzAttendee;
import com.lemeeting.conf.defines.QzRealTimeConferenceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QzCenterServer {
	public static final int OK = 0;
	public static final int ERR_NETWORK = -1001;		// center unreachable
	public static final int ERR_ACCOUNT = -1002;		// unknown account or org
	public static final int ERR_PASSWORD = -1003;		// wrong password
	public static final int ERR_CONF_CODE = -1004;		// unknown conference (code or id)
	public static final int ERR_ROOM_PASSWORD = -1005;	// wrong room password
	public static final int ERR_ROOM_FULL = -1006;		// room full or locked
	public static final int ERR_NOT_ADMIN = -1007;		// not an admin
	public static final int ERR_NOT_ATTENDEE = -1008;	// not in a conference / attendee not there
	public static final int ERR_VIDEO = -1009;			// video not shared / cannot open
	public static final int ERR_AUTH_CODE = -1010;		// bad registration or auth code
	public static final int ERR_UPGRADE = -2993;		// the client's version is below the minimum

	static class User {
		ACOrgUser info;
		QzConferenceCenter session;
	}

	static class Room {
		ACConfRoom info;
		Set<String> admins = new HashSet<String>();
		String adminPassword;
		QzRealTimeConferenceInfo realtime = new QzRealTimeConferenceInfo();
		List<QzConferenceCenter> members = new ArrayList<QzConferenceCenter>();
	}

	private static QzCenterServer instance;

	final List<QzConferenceCenter> clients = new ArrayList<QzConferenceCenter>();
	final List<ACOrgInfo> orgs = new ArrayList<ACOrgInfo>();
	final List<User> users = new ArrayList<User>();
	final List<Room> rooms = new ArrayList<Room>();
	final List<ACPushMsg> pushMsgs = new ArrayList<ACPushMsg>();
	final Set<String> authCodes = new HashSet<String>();
	final Set<String> regCodes = new HashSet<String>();
	final Set<String> registeredDevices = new HashSet<String>();
	String versionJson;
	int port;
	int nextId = 1;

	public static synchronized QzCenterServer get() {
		if (instance == null) {
			instance = new QzCenterServer();
			instance.load();
		}
		return instance;
	}

	// Reloads the seed and drops every client's login and conference (for tests run in one process).
	public static synchronized void reset() {
		QzCenterServer old = instance;
		instance = null;
		if (old != null) {
			for (QzConferenceCenter c : old.clients) {
				c.dropSession();
				get().clients.add(c);
			}
		}
	}

	// The version JSON the center gives with login: {"version":{"current","min","url","desc"}}.
	public void setVersionJson(String json) {
		versionJson = json;
	}

	private void load() {
		try {
			InputStream in = QzCenterServer.class.getResourceAsStream("center_data.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONObject data = new JSONObject(out.toString("UTF-8"));
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			port = data.getInt("port");
			versionJson = new JSONObject().put("version", data.getJSONObject("version")).toString();
			addAll(authCodes, data.getJSONArray("auth_codes"));
			addAll(regCodes, data.getJSONArray("reg_codes"));
			JSONArray a = data.getJSONArray("orgs");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				ACOrgInfo org = new ACOrgInfo();
				org.setM_uiorgid(o.getInt("id"));
				org.setM_strorgname(o.getString("name"));
				org.setM_strsettingjson(o.getJSONObject("setting").toString());
				orgs.add(org);
			}
			a = data.getJSONArray("users");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				ACOrgUser u = new ACOrgUser();
				u.setM_uiorgid(o.getInt("org"));
				u.setM_struseraccount(o.getString("account"));
				u.setM_strusername(o.getString("name"));
				u.setM_strpassword(md5(o.getString("password")));
				u.setM_uiusertype(o.getInt("type"));
				u.setM_strphone(o.optString("phone"));
				u.setM_stremail(o.optString("email"));
				u.setM_dtcreatetime(fmt.parse(o.getString("created")).getTime());
				u.setM_strsettingjson("");
				u.setM_strextendjson("");
				addUser(u);
			}
			a = data.getJSONArray("rooms");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				Room r = new Room();
				r.info = new ACConfRoom();
				r.info.setM_uiconfid(o.getInt("id"));
				r.info.setM_uiworldid(o.getInt("org"));
				r.info.setM_strconfname(o.getString("name"));
				r.info.setM_strconfcode(o.getString("code"));
				r.info.setM_strconfpassword(o.getString("password"));
				r.info.setM_uiconfmode(o.getBoolean("free") ? 1 : 0);
				r.info.setM_uimaxusercount(o.getInt("max_attendees"));
				r.info.setM_uimaxspeakercount(o.getInt("max_speakers"));
				r.info.setM_dtstarttime(fmt.parse(o.getString("start_time")).getTime());
				r.info.setM_dtcreatetime(fmt.parse(o.getString("created")).getTime());
				r.info.setM_strconfdesc(o.getString("desc"));
				addAll(r.admins, o.getJSONArray("admins"));
				r.adminPassword = o.getString("admin_password");
				r.realtime.setFreeMode(o.getBoolean("free"));
				rooms.add(r);
			}
			a = data.getJSONArray("push_msgs");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				ACPushMsg m = new ACPushMsg();
				m.setM_uimsgid(o.getInt("id"));
				m.setM_imsgtype(o.getInt("type"));
				m.setM_uiorgid(o.getInt("org"));
				m.setM_strmsgtopic(o.getString("topic"));
				m.setM_strmsgcontent(o.getJSONObject("content").toString());
				m.setM_strsendaccount(o.getString("sender"));
				m.setM_strrecvaccounts(o.getString("receivers"));
				m.setM_dtcreatetime(fmt.parse(o.getString("time")).getTime());
				pushMsgs.add(m);
				nextId = Math.max(nextId, m.getM_uimsgid() + 1);
			}
		} catch (Exception e) {
			throw new RuntimeException("center_data.json: " + e, e);
		}
	}

	private static void addAll(Set<String> set, JSONArray a) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			set.add(a.getString(i));
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Adds or replaces the user with the same org and account.
	void addUser(ACOrgUser u) {
		User old = findUser(u.getM_uiorgid(), u.getM_struseraccount());
		if (old != null) {
			old.info = u;
		} else {
			User user = new User();
			user.info = u;
			users.add(user);
		}
	}

	ACOrgInfo findOrg(int id) {
		for (ACOrgInfo o : orgs) {
			if (o.getM_uiorgid() == id) {
				return o;
			}
		}
		return null;
	}

	User findUser(int org, String account) {
		for (User u : users) {
			if (u.info.getM_uiorgid() == org && u.info.getM_struseraccount().equals(account)) {
				return u;
			}
		}
		return null;
	}

	Room findRoom(int id) {
		for (Room r : rooms) {
			if (r.info.getM_uiconfid() == id) {
				return r;
			}
		}
		return null;
	}

	Room findRoomByCode(String code) {
		for (Room r : rooms) {
			if (r.info.getM_strconfcode().equals(code)) {
				return r;
			}
		}
		return null;
	}

	static QzAttendee attendee(Room r, String account) {
		for (QzConferenceCenter c : r.members) {
			if (c.self.getAccount_().equals(account)) {
				return c.self;
			}
		}
		return null;
	}

	static ACConfRoom copy(ACConfRoom s) {
		ACConfRoom c = new ACConfRoom();
		c.setM_uiconfid(s.getM_uiconfid());
		c.setM_uiworldid(s.getM_uiworldid());
		c.setM_strconfname(s.getM_strconfname());
		c.setM_strconfcode(s.getM_strconfcode());
		c.setM_strconfpassword(s.getM_strconfpassword());
		c.setM_uiconfmode(s.getM_uiconfmode());
		c.setM_uimaxusercount(s.getM_uimaxusercount());
		c.setM_uimaxspeakercount(s.getM_uimaxspeakercount());
		c.setM_dtstarttime(s.getM_dtstarttime());
		c.setM_dtcreatetime(s.getM_dtcreatetime());
		c.setM_strconfdesc(s.getM_strconfdesc());
		return c;
	}
}
