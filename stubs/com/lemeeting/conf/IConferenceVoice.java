// Stand-in for the conference SDK (written from the app's calls only).
package com.lemeeting.conf;

public interface IConferenceVoice {
	void addObserver(IConferenceVoiceObserver observer);

	void removeObserver(IConferenceVoiceObserver observer);

	int enableInput(boolean enabled);

	int enableOutput(boolean enabled);

	boolean getInputState();

	int setVADStatus(boolean enable, int mode, boolean dis_dtx);

	int setNsStatus(boolean enable, int level);

	int setAgcStatus(boolean enable, int level);

	int setEcStatus(boolean enable, int mode);

	void setLoudspeakerStatus(boolean enable);
}
