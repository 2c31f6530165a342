// Stand-in for the conference SDK (written from the app's calls only).
// Previews are plain stand-ins: ids and flags, nothing is drawn.
package com.lemeeting.conf;

import android.view.SurfaceView;

import com.lemeeting.conf.defines.QzVideoConfig;

public interface IConferenceVideo {
	void addObserver(IConferenceVideoObserver observer);

	void removeObserver(IConferenceVideoObserver observer);

	void enableDebugVideo(boolean enable);

	void setShowNameInVideo(boolean show);

	SurfaceView createPreview();

	void releasePreview(SurfaceView sv);

	// returns the preview id (>= 0) or -1
	int addLocalPreview(int id_device, SurfaceView sv, long context, int z_order, float left, float top, float right, float bottom);

	int removeLocalPreview(int id_device, int id_preview);

	int addRemotePreview(String account, int id_device, SurfaceView sv, int z_order, float left, float top, float right, float bottom);

	int addRemotePreviewWithAreaSize(String account, int id_device, SurfaceView sv, int width, int height, int z_order, float left, float top, float right, float bottom);

	int removeRemotePreview(String account, int id_device, int id_preview);

	void changeRemotePreviewWindowWithAreaSize(String account, int id_device, int id_preview, SurfaceView sv, int width, int height, int z_order, float left, float top, float right, float bottom);

	int rotateLocalPreview(int id_device, int id_preview, int angle);

	int rotateRemotePreview(String account, int id_device, int id_preview, int angle);

	int configureLocalPreview(int id_device, int id_preview, int z_order, float left, float top, float right, float bottom);

	int configureRemotePreview(String account, int id_device, int id_preview, int z_order, float left, float top, float right, float bottom);

	void switchMobiledevicesCamera();

	boolean isCaptureing(int indexdevice);

	int setVideoConfig(int indexdevice, QzVideoConfig config);

	QzVideoConfig getVideoConfig(int indexdevice);

	// width, height pairs the camera can capture
	int[] getDeviceFormat(int index);
}
