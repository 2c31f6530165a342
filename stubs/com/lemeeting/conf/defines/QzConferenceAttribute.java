// Stand-in for the conference SDK (written from the app's calls only).
package com.lemeeting.conf.defines;

public class QzConferenceAttribute {
	private int id_conference_;
	private int id_org_;
	private String name_;
	private int max_attendees_;
	private int max_speakers_;
	private long start_time_;
	private String desc_;

	public int getId_conference_() {
		return id_conference_;
	}
	public void setId_conference_(int id_conference_) {
		this.id_conference_ = id_conference_;
	}
	public int getId_org_() {
		return id_org_;
	}
	public void setId_org_(int id_org_) {
		this.id_org_ = id_org_;
	}
	public String getName_() {
		return name_;
	}
	public void setName_(String name_) {
		this.name_ = name_;
	}
	public int getMax_attendees_() {
		return max_attendees_;
	}
	public void setMax_attendees_(int max_attendees_) {
		this.max_attendees_ = max_attendees_;
	}
	public int getMax_speakers_() {
		return max_speakers_;
	}
	public void setMax_speakers_(int max_speakers_) {
		this.max_speakers_ = max_speakers_;
	}
	public long getStart_time_() {
		return start_time_;
	}
	public void setStart_time_(long start_time_) {
		this.start_time_ = start_time_;
	}
	public String getDesc_() {
		return desc_;
	}
	public void setDesc_(String desc_) {
		this.desc_ = desc_;
	}
}
