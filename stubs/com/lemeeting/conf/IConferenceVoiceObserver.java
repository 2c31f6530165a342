// Stand-in for the conference SDK (written from the app's calls only).
package com.lemeeting.conf;

public interface IConferenceVoiceObserver {
	// speak_account: the loudest speaker ("" when nobody speaks); accounts and levels: every
	// speaking attendee of the conference and their level (0-9)
	void onVoiceLevelNotify(String speak_account, String[] accounts, int[] levels);
}
