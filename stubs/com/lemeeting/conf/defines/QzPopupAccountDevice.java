// Stand-in for the conference SDK (written from the app's calls only).
package com.lemeeting.conf.defines;

public class QzPopupAccountDevice {
	private String account_name;
	private int device_id;
	private boolean fullscreen;

	public String getAccount_name() {
		return account_name;
	}
	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}
	public int getDevice_id() {
		return device_id;
	}
	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}
	public boolean isFullscreen() {
		return fullscreen;
	}
	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}
}
