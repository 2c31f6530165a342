package com.dalvitia.lemeeting.obj;

import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.utils.sortlist.SortModel;

/**
 * A room row: the stored room, its live attendee count and its name for sorting.
 */
public class MeetingRoomForUI implements SortModel.Sortable {
	private MeetingRoomModel room;
	private int onlineUserCount = 0;
	private SortModel sortInfo;

	public MeetingRoomForUI(MeetingRoomModel room) {
		this.room = room;
		this.sortInfo = new SortModel(room.getM_strconfname());
	}

	public MeetingRoomModel getRoom() {
		return room;
	}

	public int getOnlineUserCount() {
		return onlineUserCount;
	}

	public void setOnlineUserCount(int count) {
		onlineUserCount = count;
	}

	@Override
	public SortModel getSortInfo() {
		return sortInfo;
	}
}
