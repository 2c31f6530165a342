package com.dalvitia.lemeeting.center;

import com.lemeeting.conf.IConferenceBase;
import com.lemeeting.conf.IConferenceBusiness;
import com.lemeeting.conf.IConferenceCenter;
import com.lemeeting.conf.IConferenceToCenterServer;
import com.lemeeting.conf.IConferenceVideo;
import com.lemeeting.conf.IConferenceVoice;

/**
 * Base of the event and observer classes: the parts of the conference client, taken from
 * ConfCenter when the subclass is built (in ConfCenter.init, after the instance exists).
 */
public abstract class INICenterBase {
	protected ConfCenter center = ConfCenter.getInstance();
	protected LMDataCenter dataCenter = center.getDataCenter();
	protected IConferenceCenter conferenceCenter = center.conferenceCenter();
	protected IConferenceToCenterServer ctoCenter = center.getCtoCenter();
	protected IConferenceBusiness confBusiness = center.getConfBusiness();
	protected IConferenceBase confBase = center.getConfBase();
	protected IConferenceVideo confVideo = center.getConfVideo();
	protected IConferenceVoice confVoice = center.getConfVoice();
}
