// Stand-in for the conference SDK (written from the app's calls only).
// The live settings of a conference (adminOperConfSetting: cmd 1 free mode, 2 locked, 3 all muted,
// 4 all microphones off, 6 video browsing off for non-admins).
package com.lemeeting.conf.defines;

public class QzRealTimeConferenceInfo {
	private boolean freeMode;
	private boolean locked;
	private boolean allMuted;
	private boolean disableAllMicrophone;
	private boolean disableBrowVideo;

	public QzRealTimeConferenceInfo copy() {
		QzRealTimeConferenceInfo c = new QzRealTimeConferenceInfo();
		c.freeMode = freeMode;
		c.locked = locked;
		c.allMuted = allMuted;
		c.disableAllMicrophone = disableAllMicrophone;
		c.disableBrowVideo = disableBrowVideo;
		return c;
	}

	public boolean isFreeMode() {
		return freeMode;
	}
	public void setFreeMode(boolean freeMode) {
		this.freeMode = freeMode;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public boolean isAllMuted() {
		return allMuted;
	}
	public void setAllMuted(boolean allMuted) {
		this.allMuted = allMuted;
	}
	public boolean isDisableAllMicrophone() {
		return disableAllMicrophone;
	}
	public void setDisableAllMicrophone(boolean disableAllMicrophone) {
		this.disableAllMicrophone = disableAllMicrophone;
	}
	public boolean isDisableBrowVideo() {
		return disableBrowVideo;
	}
	public void setDisableBrowVideo(boolean disableBrowVideo) {
		this.disableBrowVideo = disableBrowVideo;
	}
}
