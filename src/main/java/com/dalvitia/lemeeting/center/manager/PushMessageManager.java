package com.dalvitia.lemeeting.center.manager;

import com.dalvitia.lemeeting.obj.PushMessageForUI;
import com.lemeeting.conf.defines.ACPushMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The push messages (invitations) of the user.
 */
public class PushMessageManager {
	private static PushMessageManager instance;
	private final List<PushMessageForUI> messages = new ArrayList<PushMessageForUI>();

	public static PushMessageManager getInstance() {
		if (instance == null) {
			instance = new PushMessageManager();
		}
		return instance;
	}

	// a list from the center replaces the stored one
	public void savePushMsgList(ACPushMsg[] list) {
		messages.clear();
		if (list != null) {
			for (ACPushMsg msg : list) {
				messages.add(toUI(msg));
			}
		}
	}

	// a new message goes first
	public void savePushMsgList(ACPushMsg msg) {
		messages.add(0, toUI(msg));
	}

	private static PushMessageForUI toUI(ACPushMsg msg) {
		PushMessageForUI ui = new PushMessageForUI();
		ui.setAcPushMsg(msg);
		return ui;
	}

	public List<PushMessageForUI> getPushMessageList() {
		return messages;
	}
}
