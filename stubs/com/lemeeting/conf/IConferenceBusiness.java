// Stand-in for the conference SDK (written from the app's calls only).
// Conference requests. Each returns 0 when sent (or the error at once: -1008 when not in a
// conference); the answer comes later through IConferenceBusinessObserver.
package com.lemeeting.conf;

public interface IConferenceBusiness {
	void addObserver(IConferenceBusinessObserver observer);

	void removeObserver(IConferenceBusinessObserver observer);

	// after onPrepareLoginConf(0, ..): the password is ignored when prepared by code; nickname
	// names a code-login guest (null or "" keeps the user's name)
	int entryConference(int id_conference, String password, String nickname);

	int leaveConference();

	int applySpeak(boolean apply);

	int applyKeynoteSpeaker(boolean apply);

	int accreditSpeak(String account, boolean accredit);

	int authTempAdmin(String password);

	int adminOperConfSetting(int cmd, int cmd_value);

	int enableVideo(boolean enabled);

	int startPreviewVideo(String account, int id_device, long context);

	int stopPreviewVideo(String account, int id_device, long context);

	int kickOutAttendee(String account);

	int relayMsgToOne(String receiver, String msg);

	int relayMsgToAll(String msg);
}
