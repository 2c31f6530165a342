// Stand-in for the conference SDK (written from the app's calls only).
package com.lemeeting.conf;

import com.lemeeting.conf.defines.QzAttendee;
import com.lemeeting.conf.defines.QzProxyOptions;
import com.lemeeting.conf.defines.QzRealTimeConferenceInfo;

public interface IConferenceBase {
	void setVideoSelfAdaptionSend(boolean enable);

	void enableVideoTrembleAlgorithm(boolean enable);

	// never null
	QzRealTimeConferenceInfo realtimeConferenceInfo();

	// null when the account is not in this client's conference
	QzAttendee getAttendee(String account);

	int setProxy(QzProxyOptions options);
}
