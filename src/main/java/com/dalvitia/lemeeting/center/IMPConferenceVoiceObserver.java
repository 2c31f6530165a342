/*
 * Relays each voice-level report from the conference library to every listener registered in
 * ConfCenter.listenerController, passing the same account string and arrays to each, on the thread
 * that delivered the report.
 */
package com.dalvitia.lemeeting.center;

import com.lemeeting.conf.IConferenceVoiceObserver;

/**
 * Receives the speak levels and tells every ConfCenter listener.
 */
public class IMPConferenceVoiceObserver extends INICenterBase implements IConferenceVoiceObserver {

	@Override
	public void onVoiceLevelNotify(String speak_account, String[] accounts, int[] levels) {
		for (IUICallbackOfConf callback : ConfCenter.listenerController) {
			callback.onVoiceLevelNotify(speak_account, accounts, levels);
		}
	}
}
