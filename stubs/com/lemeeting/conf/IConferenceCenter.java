// Stand-in for the conference SDK (written from the app's calls only).
// One client of the conference center; start() connects it, stop() disconnects it.
package com.lemeeting.conf;

public interface IConferenceCenter {
	void start();

	void stop();

	IConferenceToCenterServer confToCenterServer();

	IConferenceBusiness confBusiness();

	IConferenceBase confBase();

	IConferenceVideo confVideo();

	IConferenceVoice confVoice();
}
