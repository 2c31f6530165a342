// Stand-in for the conference SDK (written from the app's calls only): the encoder choice.
package org.webrtc.videoengine;

public class MediaCodecVideoEncoder {
	private static boolean useHWCodec;

	public static void setUseHWCodec(boolean use) {
		useHWCodec = use;
	}
}
