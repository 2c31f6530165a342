// Stand-in for the conference SDK (written from the app's calls only).
// A capture configuration of one camera.
package com.lemeeting.conf.defines;

public class QzVideoConfig {
	private int width;
	private int height;
	private int encode_fps;

	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setEncode_fps(int encode_fps) {
		this.encode_fps = encode_fps;
	}
}
