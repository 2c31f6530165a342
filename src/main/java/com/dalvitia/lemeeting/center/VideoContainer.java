package com.dalvitia.lemeeting.center;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvitia.lemeeting.view.VolumeView;

/**
 * One video window and the stream shown in it. The window holds the name label, a VolumeView and
 * a SurfaceView (UIVideoLayout.createVideoContainer).
 * open: a preview is attached to the surface. opening: a remote stream was asked for and its
 * window is not settled yet; startRemotePreview settles it at once (setOpen), so the later
 * onStartPreviewVideo finds no opening window and the preview is never attached twice.
 * After closeVideo the account and device stay, so a hidden window can be opened again.
 */
public class VideoContainer {
	// preview area in the surface: z order and normalised rectangle
	public int z_order = 0;
	public float left = 0;
	public float top = 0;
	public float right = 1;
	public float bottom = 1;

	private IUIConfEvent confEvent;
	private ViewGroup window;
	private String account = "";
	private String userName = "";
	private int deviceId = -1;
	private int previewId = -1;
	private long context = 0;
	private int from = 0;
	private int rotateAngle = 0;
	private boolean local = false;
	private boolean open = false;
	private boolean opening = false;

	public VideoContainer(IUIConfEvent confEvent, ViewGroup window) {
		this.confEvent = confEvent;
		this.window = window;
	}

	public ViewGroup window() {
		return window;
	}

	private View child(Class<?> type) {
		for (int i = 0; window != null && i < window.getChildCount(); i++) {
			if (type.isInstance(window.getChildAt(i))) {
				return window.getChildAt(i);
			}
		}
		return null;
	}

	public SurfaceView getSurfaceView() {
		return (SurfaceView) child(SurfaceView.class);
	}

	/**
	 * Returns 0 when the preview is attached, else the error of addLocalPreview or
	 * startRemotePreview. A window already open is closed first.
	 */
	public int openVideo(String account, String name, int devId, boolean local, int from) {
		if (open) {
			closeVideo(VideoManager.CONTEXT_CLOSE);
		}
		this.account = account;
		this.userName = name;
		this.deviceId = devId;
		this.local = local;
		this.from = from;
		this.context = VideoManager.CONTEXT_START;
		TextView label = (TextView) child(TextView.class);
		if (label != null) {
			label.setText(name);
		}
		int ret;
		if (local) {
			ret = confEvent.addLocalPreview(this);
			if (ret >= 0) {
				ret = 0;
			}
		} else {
			opening = true;
			ret = confEvent.startRemotePreview(this);
		}
		if (open) {
			setSurfaceViewVisible(true);
		}
		return ret;
	}

	/**
	 * Stops the stream, keeping account and device; context tells why (VideoManager.CONTEXT_*).
	 */
	public void closeVideo(int context) {
		this.context = context;
		if (open) {
			if (local) {
				confEvent.removeLocalPreview(this);
			} else {
				confEvent.stopRemotePreview(this);
			}
			setSurfaceViewVisible(false);
			setSpeakLevel(-1);
		}
	}

	/**
	 * Closes the stream only while its window is hidden.
	 */
	public boolean closeHideVideo(int context) {
		if (open && window.getVisibility() != View.VISIBLE) {
			closeVideo(context);
			return true;
		}
		return false;
	}

	public void removeVideo() {
		closeVideo(VideoManager.CONTEXT_CLOSE);
	}

	/**
	 * Forgets the stream's identity.
	 */
	public void clear() {
		account = "";
		userName = "";
		deviceId = -1;
		previewId = -1;
		context = 0;
		from = 0;
		local = false;
	}

	/**
	 * Takes over the stream of other, which ends closed. Nothing happens when other is closed.
	 */
	public void resetVideo(VideoContainer other) {
		if (other == null || other == this || !other.isOpen()) {
			return;
		}
		other.closeVideo(VideoManager.CONTEXT_CLOSE);
		openVideo(other.getAccount(), other.getUserName(), other.getDeviceId(), other.isLocal(), other.getFrom());
	}

	public boolean isEqual(String account, int devId) {
		return this.account.equals(account) && deviceId == devId;
	}

	/**
	 * Whether both windows show the same stream.
	 */
	public boolean isSameAccountDevice(VideoContainer other) {
		return other != null && other != this && open && other.isOpen() && other.isEqual(account, deviceId);
	}

	/**
	 * level -1: not speaking.
	 */
	public void setSpeakLevel(int level) {
		VolumeView volume = (VolumeView) child(VolumeView.class);
		if (volume != null) {
			volume.setLevel(level);
		}
	}

	public void setSurfaceViewVisible(boolean visible) {
		SurfaceView sv = getSurfaceView();
		if (sv != null) {
			sv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public boolean rotateVideo() {
		return confEvent.rotatePreview(this) == 0;
	}

	public int nextRotateAngle() {
		rotateAngle = (rotateAngle + 90) % 360;
		return rotateAngle;
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * Any answer settles the window: it is no longer opening.
	 */
	public void setOpen(boolean open) {
		this.open = open;
		this.opening = false;
	}

	public boolean isOpening() {
		return opening;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserName() {
		return userName;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getPreviewId() {
		return previewId;
	}

	public void setPreviewId(int previewId) {
		this.previewId = previewId;
	}

	public long getContext() {
		return context;
	}

	public void setContext(long context) {
		this.context = context;
	}

	public int getFrom() {
		return from;
	}
}
