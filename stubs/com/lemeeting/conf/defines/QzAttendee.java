// Stand-in for the conference SDK (written from the app's calls only).
// One attendee of a conference. speak_state_: 0 not speaking (mute), 1 applying, 2 speaking; the
// int states of the speak callbacks (onApplySpeakOper, onAccreditSpeakOper, onSpeakNotify) are these.
// adminprivilege_: 0 none, 1 temp admin by password, 3 admin; isAdmin() is any value but 0.
package com.lemeeting.conf.defines;

public class QzAttendee {
	private String account_;
	private String name_;
	private int main_video_id_;
	private int video_nums_;
	private QzVideoDeviceInfo[] video_devices_;
	private boolean forbiddenvideo_;
	private int speak_state_;
	private boolean keynote_speaker_;
	private int adminprivilege_;

	public QzAttendee copy() {
		QzAttendee c = new QzAttendee();
		c.account_ = account_;
		c.name_ = name_;
		c.main_video_id_ = main_video_id_;
		c.video_nums_ = video_nums_;
		c.video_devices_ = video_devices_;
		c.forbiddenvideo_ = forbiddenvideo_;
		c.speak_state_ = speak_state_;
		c.keynote_speaker_ = keynote_speaker_;
		c.adminprivilege_ = adminprivilege_;
		return c;
	}

	public String getAccount_() {
		return account_;
	}
	public void setAccount_(String account_) {
		this.account_ = account_;
	}
	public String getName_() {
		return name_;
	}
	public void setName_(String name_) {
		this.name_ = name_;
	}
	public int getMain_video_id_() {
		return main_video_id_;
	}
	public void setMain_video_id_(int main_video_id_) {
		this.main_video_id_ = main_video_id_;
	}
	public int getVideo_nums_() {
		return video_nums_;
	}
	public QzVideoDeviceInfo[] getVideo_devices_() {
		return video_devices_;
	}
	public void setVideo_devices_(QzVideoDeviceInfo[] video_devices_) {
		this.video_devices_ = video_devices_;
		this.video_nums_ = video_devices_ == null ? 0 : video_devices_.length;
	}
	public boolean isForbiddenvideo_() {
		return forbiddenvideo_;
	}
	public void setForbiddenvideo_(boolean forbiddenvideo_) {
		this.forbiddenvideo_ = forbiddenvideo_;
	}
	public int getSpeak_state_() {
		return speak_state_;
	}
	public void setSpeak_state_(int speak_state_) {
		this.speak_state_ = speak_state_;
	}
	public boolean isMuteStatus() {
		return speak_state_ == 0;
	}
	public boolean isApplySpeakOp() {
		return speak_state_ == 1;
	}
	public boolean isSpeakOp() {
		return speak_state_ == 2;
	}
	public boolean isKeynoteSpeakerOp() {
		return keynote_speaker_;
	}
	public void setKeynoteSpeakerOp(boolean keynote_speaker_) {
		this.keynote_speaker_ = keynote_speaker_;
	}
	public int getAdminprivilege_() {
		return adminprivilege_;
	}
	public void setAdminprivilege_(int adminprivilege_) {
		this.adminprivilege_ = adminprivilege_;
	}
	public boolean isAdmin() {
		return adminprivilege_ != 0;
	}
}
