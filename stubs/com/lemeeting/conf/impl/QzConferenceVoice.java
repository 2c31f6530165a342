// Stand-in for the conference SDK (written from the app's calls only): a client's microphone and
// speaker, kept as flags.
package com.lemeeting.conf.impl;

import com.lemeeting.conf.IConferenceVoice;
import com.lemeeting.conf.IConferenceVoiceObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the input flag is stored; every other int setter returns 0, and levels posts voice-level
 * notices to a copy of the observer list.
 */
public class QzConferenceVoice implements IConferenceVoice {
	private final List<IConferenceVoiceObserver> observers = new ArrayList<IConferenceVoiceObserver>();
	private boolean input = true;

	void levels(final String speaker, final String[] accounts, final int[] levels) {
		QzConferenceCenter.post(() -> {
			for (IConferenceVoiceObserver o : new ArrayList<IConferenceVoiceObserver>(observers)) {
				o.onVoiceLevelNotify(speaker, accounts, levels);
			}
		});
	}

	public void addObserver(IConferenceVoiceObserver observer) {
		observers.add(observer);
	}

	public void removeObserver(IConferenceVoiceObserver observer) {
		observers.remove(observer);
	}

	public int enableInput(boolean enabled) {
		input = enabled;
		return 0;
	}

	public int enableOutput(boolean enabled) {
		return 0;
	}

	public boolean getInputState() {
		return input;
	}

	public int setVADStatus(boolean enable, int mode, boolean dis_dtx) {
		return 0;
	}

	public int setNsStatus(boolean enable, int level) {
		return 0;
	}

	public int setAgcStatus(boolean enable, int level) {
		return 0;
	}

	public int setEcStatus(boolean enable, int mode) {
		return 0;
	}

	public void setLoudspeakerStatus(boolean enable) {
	}
}
