// Stand-in for the conference SDK (written from the app's calls only).
package com.lemeeting.conf;

public interface IConferenceVideoObserver {
	// after addLocalPreview; result 0 when the camera preview runs
	void onAddLocalPreview(int result, int id_device, int id_preview, long context);
}
