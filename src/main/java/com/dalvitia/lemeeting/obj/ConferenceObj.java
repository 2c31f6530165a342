package com.dalvitia.lemeeting.obj;

import com.lemeeting.conf.defines.QzAttendee;
import com.lemeeting.conf.defines.QzConferenceAttribute;
import com.lemeeting.conf.defines.QzConferenceSyncInfo;
import com.lemeeting.conf.defines.QzRealTimeConferenceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The current conference: attribute, real-time and sync info, and the attendees with self at
 * index 0.
 */
public class ConferenceObj {
	private int conferenceID = 0;
	private QzConferenceAttribute attribute;
	private QzRealTimeConferenceInfo realTimeInfo = new QzRealTimeConferenceInfo();
	private QzConferenceSyncInfo syncInfo;
	private final List<QzAttendee> attendeeList = new ArrayList<QzAttendee>();
	private String vcode = "";
	private String vcodeNickname = "";

	public int getConferenceID() {
		return conferenceID;
	}

	public void setConferenceID(int id) {
		conferenceID = id;
	}

	public QzConferenceAttribute getAttribute() {
		return attribute;
	}

	// the attribute also gives the id of the conference entered
	public void setAttribute(QzConferenceAttribute attribute) {
		this.attribute = attribute;
		if (attribute != null) {
			conferenceID = attribute.getId_conference_();
		}
	}

	// never null: a default info until the conference sends one
	public QzRealTimeConferenceInfo getRealTimeInfo() {
		return realTimeInfo;
	}

	public void setRealTimeInfo(QzRealTimeConferenceInfo info) {
		realTimeInfo = info != null ? info : new QzRealTimeConferenceInfo();
	}

	public void setSyncInfo(QzConferenceSyncInfo info) {
		syncInfo = info;
	}

	// the live list
	public List<QzAttendee> getAttendeeList() {
		return attendeeList;
	}

	public void addAttendee(QzAttendee attendee) {
		attendeeList.add(attendee);
	}

	public void insertAttendee(QzAttendee attendee, int index) {
		attendeeList.add(Math.min(index, attendeeList.size()), attendee);
	}

	public void attendeeOffline(String account) {
		attendeeRemove(account);
	}

	public void attendeeRemove(String account) {
		QzAttendee a = getAttendee(account);
		if (a != null) {
			attendeeList.remove(a);
		}
	}

	public void attendeeUpdate(QzAttendee old, QzAttendee now) {
		int i = attendeeList.indexOf(getAttendee(old.getAccount_()));
		if (i >= 0) {
			attendeeList.set(i, now);
		}
	}

	public void updataSpeakStatus(String account, int newState) {
		QzAttendee a = getAttendee(account);
		if (a != null) {
			a.setSpeak_state_(newState);
		}
	}

	// self, or null before the conference is entered
	public QzAttendee getSelfAttendeeInfo() {
		return attendeeList.isEmpty() ? null : attendeeList.get(0);
	}

	public String getSelfAccount() {
		QzAttendee self = getSelfAttendeeInfo();
		return self == null ? "" : self.getAccount_();
	}

	public QzAttendee getAttendee(String account) {
		for (QzAttendee a : attendeeList) {
			if (a.getAccount_().equals(account)) {
				return a;
			}
		}
		return null;
	}

	public QzAttendee findAttendee(String account) {
		return getAttendee(account);
	}

	public boolean isAdmin() {
		QzAttendee self = getSelfAttendeeInfo();
		return self != null && self.isAdmin();
	}

	public boolean isConfFree() {
		return realTimeInfo.isFreeMode();
	}

	public void saveVcodeLoginInfo(String vcode, String nickname) {
		this.vcode = vcode;
		this.vcodeNickname = nickname;
	}

	// the nickname of the last code login: the name the client enters with
	public String getVcodeNickname() {
		return vcodeNickname;
	}

	// forgets the conference's content; the id stays for the next entry
	public void clearConference() {
		attribute = null;
		realTimeInfo = new QzRealTimeConferenceInfo();
		syncInfo = null;
		attendeeList.clear();
	}
}
