// Stand-in for the conference SDK (written from the app's calls only).
// One live conference: its id and the number of attendees in it now.
package com.lemeeting.conf.defines;

public class QzRealConfInfo {
	private int id_conference_;
	private int attendee_count_;

	public int getId_conference_() {
		return id_conference_;
	}
	public void setId_conference_(int id_conference_) {
		this.id_conference_ = id_conference_;
	}
	public int getAttendee_count_() {
		return attendee_count_;
	}
	public void setAttendee_count_(int attendee_count_) {
		this.attendee_count_ = attendee_count_;
	}
}
