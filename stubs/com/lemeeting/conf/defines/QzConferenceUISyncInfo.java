// Stand-in for the conference SDK (written from the app's calls only).
package com.lemeeting.conf.defines;

public class QzConferenceUISyncInfo {
	private int screen_mode;
	private QzOpenAccountDevice[] open_account_device;
	private QzPopupAccountDevice[] popup_account_device;

	public int getScreen_mode() {
		return screen_mode;
	}
	public void setScreen_mode(int screen_mode) {
		this.screen_mode = screen_mode;
	}
	public QzOpenAccountDevice[] getOpen_account_device() {
		return open_account_device;
	}
	public void setOpen_account_device(QzOpenAccountDevice[] open_account_device) {
		this.open_account_device = open_account_device;
	}
	public QzPopupAccountDevice[] getPopup_account_device() {
		return popup_account_device;
	}
	public void setPopup_account_device(QzPopupAccountDevice[] popup_account_device) {
		this.popup_account_device = popup_account_device;
	}
}
