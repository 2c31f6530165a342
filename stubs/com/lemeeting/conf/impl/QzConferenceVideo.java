// Stand-in for the conference SDK (written from the app's calls only): a client's cameras and
// previews. Nothing is captured or drawn; previews are ids on surfaces.
package com.lemeeting.conf.impl;

import android.view.SurfaceView;

import com.lemeeting.conf.IConferenceVideo;
import com.lemeeting.conf.IConferenceVideoObserver;
import com.lemeeting.conf.defines.QzVideoConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each preview only as a map entry from a counter-issued id to its tag, and answers rotate,
 * configure and remove calls with 0 or -1 depending only on whether that id or tag is present.
 * Only adding a local preview notifies observers, posted through QzConferenceCenter to a copy of
 * the list. A device's video config, when first read unset, is stored as 640 by 480 at 15 fps, and
 * only devices 0 and 1 report formats.
 */
public class QzConferenceVideo implements IConferenceVideo {
	private static boolean useOpenGLRender;
	private final List<IConferenceVideoObserver> observers = new ArrayList<IConferenceVideoObserver>();
	// preview id -> "L<device>" (local) or "R<account>:<device>" (remote)
	private final Map<Integer, String> previews = new HashMap<Integer, String>();
	private final Map<Integer, QzVideoConfig> configs = new HashMap<Integer, QzVideoConfig>();
	private int nextPreviewId;
	private int camera;

	public static void setUseopenGLRender(boolean use) {
		useOpenGLRender = use;
	}

	public void addObserver(IConferenceVideoObserver observer) {
		observers.add(observer);
	}

	public void removeObserver(IConferenceVideoObserver observer) {
		observers.remove(observer);
	}

	public void enableDebugVideo(boolean enable) {
	}

	public void setShowNameInVideo(boolean show) {
	}

	public SurfaceView createPreview() {
		return QzConferenceCenter.context == null ? null : new SurfaceView(QzConferenceCenter.context);
	}

	public void releasePreview(SurfaceView sv) {
	}

	public int addLocalPreview(final int id_device, SurfaceView sv, final long context, int z_order, float left, float top, float right, float bottom) {
		if (sv == null) {
			return -1;
		}
		final int id = nextPreviewId++;
		previews.put(id, "L" + id_device);
		QzConferenceCenter.post(() -> {
			for (IConferenceVideoObserver o : new ArrayList<IConferenceVideoObserver>(observers)) {
				o.onAddLocalPreview(0, id_device, id, context);
			}
		});
		return id;
	}

	public int removeLocalPreview(int id_device, int id_preview) {
		return previews.remove(id_preview) != null ? 0 : -1;
	}

	public int addRemotePreview(String account, int id_device, SurfaceView sv, int z_order, float left, float top, float right, float bottom) {
		if (sv == null) {
			return -1;
		}
		previews.put(nextPreviewId, "R" + account + ":" + id_device);
		return nextPreviewId++;
	}

	public int addRemotePreviewWithAreaSize(String account, int id_device, SurfaceView sv, int width, int height, int z_order, float left, float top, float right, float bottom) {
		return addRemotePreview(account, id_device, sv, z_order, left, top, right, bottom);
	}

	public int removeRemotePreview(String account, int id_device, int id_preview) {
		return previews.remove(id_preview) != null ? 0 : -1;
	}

	public void changeRemotePreviewWindowWithAreaSize(String account, int id_device, int id_preview, SurfaceView sv, int width, int height, int z_order, float left, float top, float right, float bottom) {
	}

	// id_preview -1 rotates the device's previews
	public int rotateLocalPreview(int id_device, int id_preview, int angle) {
		return (id_preview == -1 ? previews.containsValue("L" + id_device) : previews.containsKey(id_preview)) ? 0 : -1;
	}

	public int rotateRemotePreview(String account, int id_device, int id_preview, int angle) {
		return (id_preview == -1 ? previews.containsValue("R" + account + ":" + id_device) : previews.containsKey(id_preview)) ? 0 : -1;
	}

	public int configureLocalPreview(int id_device, int id_preview, int z_order, float left, float top, float right, float bottom) {
		return previews.containsKey(id_preview) ? 0 : -1;
	}

	public int configureRemotePreview(String account, int id_device, int id_preview, int z_order, float left, float top, float right, float bottom) {
		return previews.containsKey(id_preview) ? 0 : -1;
	}

	// front and back camera
	public void switchMobiledevicesCamera() {
		camera = 1 - camera;
	}

	public boolean isCaptureing(int indexdevice) {
		return previews.containsValue("L" + indexdevice);
	}

	public int setVideoConfig(int indexdevice, QzVideoConfig config) {
		configs.put(indexdevice, config);
		return 0;
	}

	public QzVideoConfig getVideoConfig(int indexdevice) {
		QzVideoConfig c = configs.get(indexdevice);
		if (c == null) {
			c = new QzVideoConfig();
			c.setWidth(640);
			c.setHeight(480);
			c.setEncode_fps(15);
			configs.put(indexdevice, c);
		}
		return c;
	}

	// width, height pairs of cameras 0 and 1
	public int[] getDeviceFormat(int index) {
		return index == 0 || index == 1 ? new int[] { 320, 240, 640, 480, 1280, 720 } : new int[0];
	}
}
