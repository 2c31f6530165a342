/*
 * Caches one user's meeting-room lists per conftype, backed by LitePal rows filtered by conftype,
 * worldid and account. getConfRoomList loads a display list from the database once and then keeps
 * that same object. saveRoomListToDB, clearConfRoomList and updateHistoryMeetingRoomInfo edit it
 * in place, so screens that hold it see the changes. Raw center rooms live only in memory, and a
 * set records which conftypes have already been queried from the center.
 */
package com.dalvitia.lemeeting.center.manager;

import android.util.SparseArray;

import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.obj.MeetingRoomForUI;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACUserInfo;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The room lists of one user, stored per conftype (2 = history of entered rooms, newest first;
 * the others in the center's order).
 */
public class MeetingRoomManager {
	public static final int HISTORY = 2;
	private final int worldid;
	private final String account;
	private final SparseArray<List<MeetingRoomForUI>> roomLists = new SparseArray<List<MeetingRoomForUI>>();
	private final SparseArray<ArrayList<ACConfRoom>> nativeLists = new SparseArray<ArrayList<ACConfRoom>>();
	private final Set<Integer> queried = new HashSet<Integer>();
	private MeetingRoomModel prepareRoom;

	/**
	 * worldid and account are captured once; every query and delete below filters on them, so
	 * other users' rows are untouched.
	 */
	private MeetingRoomManager(ACUserInfo user) {
		worldid = user.getM_uiworldid();
		account = user.getM_struseraccount();
	}

	// a new manager for each login
	public static MeetingRoomManager getInstance(ACUserInfo user) {
		return new MeetingRoomManager(user);
	}

	private List<MeetingRoomModel> load(int conftype) {
		// History is read newest first by descending id and other types in insert order;
		// clearConfRoomList relies on this to keep the head of the list.
		return DataSupport.where("conftype=? and worldid=? and useraccount=?", conftype + "", worldid + "", account)
				.order(conftype == HISTORY ? "id desc" : "id").find(MeetingRoomModel.class);
	}

	// the same list object until releaseRoomRes
	public List<MeetingRoomForUI> getConfRoomList(int conftype) {
		List<MeetingRoomForUI> list = roomLists.get(conftype);
		if (list == null) {
			list = new ArrayList<MeetingRoomForUI>();
			roomLists.put(conftype, list);
			// The list is loaded only on first access. Later calls return the cached list even if
			// rows changed, until releaseRoomRes drops it.
			reload(conftype, list);
		}
		return list;
	}

	private void reload(int conftype, List<MeetingRoomForUI> list) {
		list.clear();
		for (MeetingRoomModel m : load(conftype)) {
			list.add(new MeetingRoomForUI(m));
		}
	}

	public ArrayList<ACConfRoom> getNativeConfRoomList(int conftype) {
		ArrayList<ACConfRoom> list = nativeLists.get(conftype);
		// Before saveRoomListToDB runs for a conftype, this returns a new empty list that is not
		// stored, so anything added to it is lost.
		return list == null ? new ArrayList<ACConfRoom>() : list;
	}

	public void clearConfRoomList(int conftype, int reserveCount) {
		List<MeetingRoomModel> rows = load(conftype);
		// Rows from index reserveCount onward are deleted. For example, with 5 history rows and
		// reserveCount 3 the two oldest go; 0 deletes all, and a count at or above the size
		// deletes none.
		for (int i = reserveCount; i < rows.size(); i++) {
			DataSupport.delete(MeetingRoomModel.class, rows.get(i).getId());
		}
		List<MeetingRoomForUI> list = roomLists.get(conftype);
		// Trims the cached list from its tail to the same length; this matches the database only
		// while the cached list is in load order.
		while (list != null && list.size() > reserveCount) {
			list.remove(list.size() - 1);
		}
	}

	public MeetingRoomModel getPrepareConfRoom() {
		return prepareRoom;
	}

	public void setPrepareConfRoom(MeetingRoomModel room) {
		prepareRoom = room;
	}

	// the prepared room becomes the newest history entry
	public void updateHistoryMeetingRoomInfo() {
		if (prepareRoom == null) {
			return;
		}
		int confid = prepareRoom.getM_uiconfid();
		// Removes any earlier history row for the same conference, so the conference appears once,
		// before the copy is saved as the newest row.
		DataSupport.deleteAll(MeetingRoomModel.class, "conftype=? and worldid=? and useraccount=? and m_uiconfid=?",
				HISTORY + "", worldid + "", account, confid + "");
		MeetingRoomModel history = prepareRoom.copyTo(HISTORY, worldid, account);
		history.save();
		List<MeetingRoomForUI> list = roomLists.get(HISTORY);
		if (list != null) {
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).getRoom().getM_uiconfid() == confid) {
					list.remove(i);
				}
			}
			// Inserted at index 0 to match the descending-id order that a fresh load would give.
			list.add(0, new MeetingRoomForUI(history));
		}
	}

	// replaces the stored list of conftype
	public void saveRoomListToDB(ACConfRoom[] rooms, int conftype) {
		// All stored rows of this conftype are removed first, so a null array leaves the type
		// empty in both the database and the raw list.
		DataSupport.deleteAll(MeetingRoomModel.class, "conftype=? and worldid=? and useraccount=?", conftype + "",
				worldid + "", account);
		ArrayList<ACConfRoom> natives = new ArrayList<ACConfRoom>();
		if (rooms != null) {
			natives.addAll(Arrays.asList(rooms));
			for (ACConfRoom room : rooms) {
				new MeetingRoomModel(room, conftype, worldid).copyTo(conftype, worldid, account).save();
			}
		}
		nativeLists.put(conftype, natives);
		if (roomLists.get(conftype) != null) {
			// Refreshes an already cached display list in place, so screens holding it see the
			// saved rows in database order.
			reload(conftype, roomLists.get(conftype));
		}
	}

	public void setRoomQueryFlag(int conftype) {
		queried.add(conftype);
	}

	public boolean isNeedQueryMeetingRoomFromCenter(int conftype) {
		return !queried.contains(conftype);
	}

	public void releaseRoomRes(int conftype) {
		// Only the display list is dropped; the raw list and the query flag stay, and the next
		// getConfRoomList reloads from the database.
		roomLists.remove(conftype);
	}
}
