// Stand-in for the conference SDK (written from the app's calls only).
package com.lemeeting.conf.defines;

public class QzVideoDeviceInfo {
	private int id_;
	private String video_name_;

	public int getId_() {
		return id_;
	}
	public String getVideo_name_() {
		return video_name_;
	}
	public void setVideo_name_(String video_name_) {
		this.video_name_ = video_name_;
	}
}
