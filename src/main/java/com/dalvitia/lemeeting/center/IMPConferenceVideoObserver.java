package com.dalvitia.lemeeting.center;

import com.lemeeting.conf.IConferenceVideoObserver;

/**
 * Receives the video answers and tells every ConfCenter listener.
 */
public class IMPConferenceVideoObserver extends INICenterBase implements IConferenceVideoObserver {

	@Override
	public void onAddLocalPreview(int result, int id_device, int id_preview, long context) {
		for (IUICallbackOfConf callback : ConfCenter.listenerController) {
			callback.onAddLocalPreview(result, context);
		}
	}
}
