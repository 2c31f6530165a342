/*
 * Tests LMDataCenter on its own, through the app's instance and database: chat storage, paging,
 * trimming and unread counts; video limits from the org setting JSON; version info; and a
 * per-account history of rooms. setUp clears the conference info, then sets conference 20001 with
 * self account 1011. The tests expect chat counts and last messages to be scoped to that
 * conference and to that self account as owner. Later assertions in a test rely on the read marks
 * and trims made by earlier calls.
 */
package com.dalvitia.lemeeting.center;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.manager.MeetingRoomManager;
import com.dalvitia.lemeeting.db.model.ChatMessage;
import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.obj.MeetingRoomForUI;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACUserInfo;
import com.lemeeting.conf.defines.QzAttendee;
import com.lemeeting.conf.defines.QzConferenceAttribute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

// The data center as the app reaches it, over the LitePal stand-in's database.
@RunWith(RobolectricTestRunner.class)
public class LMDataCenterTest {
	/**
	 * The base time: save adds whole seconds, so a message's time order follows its second
	 * argument.
	 */
	private static final long T0 = 1500000000000L;
	private LMDataCenter dc;
	private String all;

	@Before
	public void setUp() {
		dc = ConfCenter.getInstance().getDataCenter();
		// The app's name for the group room, used as the other side of group messages.
		all = LeMeetingApplication.i().getString(R.string.chat_all);
		// in conference 20001 as account 1011, as onGetConference and onAddSelfAttendee leave it
		dc.clearConferenceInfo();
		QzConferenceAttribute attr = new QzConferenceAttribute();
		attr.setId_conference_(20001);
		dc.addConfSelfInfo(attr);
		QzAttendee self = new QzAttendee();
		self.setAccount_("1011");
		dc.insertConferenceAttendee(self, 0);
	}

	/**
	 * Each saved message is incoming and unread, dated T0 plus second seconds.
	 */
	private ChatMessage save(int conf, String owner, String other, String text, int second) {
		ChatMessage m = new ChatMessage();
		m.setConfID(conf);
		m.setOwner(owner);
		m.setOther(other);
		m.setComing(true);
		m.setDate(new Date(T0 + second * 1000L));
		m.setMessage(text);
		m.setReaded(false);
		dc.saveChatMessage(m);
		return m;
	}

	@Test
	public void historyPagesOldestFirstAndMarksPageRead() {
		for (int i = 0; i < 25; i++) {
			// saved out of time order: the pages follow the message time
			int t = (i * 7) % 25;
			save(20001, "1011", all, "m" + t, t);
		}
		// Offset 0 gives the newest 10 messages, m15..m24, oldest first.
		List<ChatMessage> page = dc.getHistoryChatDatas(20001, "1011", all, 0);
		assertEquals(10, page.size());
		assertEquals("m15", page.get(0).getMessage());
		assertEquals("m24", page.get(9).getMessage());
		// Reading that page marked its 10 messages read, which leaves 25 - 10 = 15 unread.
		assertEquals(15, dc.getChatUnReadCount(all));

		// Offset 20 skips the newest 20 messages, leaving m0..m4, and reading them drops the
		// unread count to 10.
		page = dc.getHistoryChatDatas(20001, "1011", all, 20);
		assertEquals(5, page.size());
		assertEquals("m0", page.get(0).getMessage());
		assertEquals("m4", page.get(4).getMessage());
		assertEquals(10, dc.getChatUnReadCount(all));
		// An offset past the 25 rows gives an empty page.
		assertEquals(0, dc.getHistoryChatDatas(20001, "1011", all, 30).size());
	}

	@Test
	public void savingTrimsOnlyThatConversation() {
		for (int i = 0; i < 105; i++) {
			save(20001, "1011", "1012", "m" + i, i);
		}
		save(20001, "1011", "1013", "other", 0);
		save(20002, "1011", "1012", "other conference", 0);
		// each save first trims the conversation to MAX_CHAT_HISTORY, so 101 rows stay: m4..m104
		assertEquals(LMDataCenter.MAX_CHAT_HISTORY + 1, dc.getChatUnReadCount("1012"));
		// Skipping the newest MAX_CHAT_HISTORY rows leaves only the oldest survivor, m4.
		List<ChatMessage> rest = dc.getHistoryChatDatas(20001, "1011", "1012", LMDataCenter.MAX_CHAT_HISTORY);
		assertEquals(1, rest.size());
		assertEquals("m4", rest.get(0).getMessage());
		// The trims of 1012 left the other conversation and the other conference alone.
		assertEquals(1, dc.getChatUnReadCount("1013"));
		assertEquals(1, dc.getHistoryChatDatas(20002, "1011", "1012", 0).size());
	}

	@Test
	public void unreadCountsOfAllRoomAndOneToOne() {
		save(20001, "1011", all, "a", 1);
		save(20001, "1012", all, "a by another owner", 2);
		ChatMessage read = save(20001, "1011", all, "b", 3);
		save(20002, "1011", all, "other conference", 4);
		save(20001, "1011", "1012", "c", 5);
		save(20001, "1011", "1012", "d", 6);
		save(20001, "1013", "1012", "not to self", 7);
		dc.updateChatMessageReadStatus(read, true);
		// the "all" room counts every owner's group messages of the conference
		assertEquals(2, dc.getChatUnReadCount(all));
		// c and d count; "not to self" has owner 1013 rather than self 1011, so it is left out.
		assertEquals(2, dc.getChatUnReadCount("1012"));
		// d is the latest message of 1012 with self as owner, at second 6.
		assertEquals("d", dc.getLastChatMessage("1012").getMessage());
		assertEquals(0, dc.getChatUnReadCount("1014"));
	}

	@Test
	public void videoLimitsFromOrgSetting() {
		// An empty setting gives the defaults: 1920x1080 and no quality reduction.
		dc.setOrgSetting("");
		assertEquals(new Point(1920, 1080), dc.getMaxVideoSolution());
		assertEquals(0, dc.getVideoQulityReduce());

		// The test expects this setting to give a 1280x720 cap and a reduction of 2.
		dc.setOrgSetting("{\"business\":{\"max_video_resolution\":\"47187200\",\"video_qulity\":\"reduce2\"}}");
		assertEquals(new Point(1280, 720), dc.getMaxVideoSolution());
		assertEquals(2, dc.getVideoQulityReduce());

		// A business object without a resolution key falls back to 1920x1080, so each setting
		// replaces the earlier limits.
		dc.setOrgSetting("{\"business\":{\"video_qulity\":\"high\"}}");
		assertEquals(new Point(1920, 1080), dc.getMaxVideoSolution());
		assertEquals(0, dc.getVideoQulityReduce());
	}

	@Test
	public void setVersionInfo() {
		dc.setVersionInfo("{\"version\":{\"current\":\"201801010\",\"min\":\"201701010\",\"url\":\"http://h/a.apk\",\"desc\":\"new\"}}");
		// A null after a full update leaves all four values as they were.
		dc.setVersionInfo(null);
		assertEquals("201801010", dc.getCurrentVersionId());
		assertEquals("201701010", dc.getMinVersionId());
		assertEquals("http://h/a.apk", dc.getAppDownloadUrl());
		assertEquals("new", dc.getVersinoDesc());
		// a missing key stops the update there
		dc.setVersionInfo("{\"version\":{\"current\":\"201901010\"}}");
		assertEquals("201901010", dc.getCurrentVersionId());
		// Min keeps its earlier value because the update stopped at the missing key.
		assertEquals("201701010", dc.getMinVersionId());
	}

	/**
	 * Makes the room the one prepared for org 10099, then records it in the history.
	 */
	private void enter(int confid) {
		ACConfRoom room = new ACConfRoom();
		room.setM_uiconfid(confid);
		room.setM_strconfname("room " + confid);
		dc.setPrepareConfRoom(new MeetingRoomModel(room, 0, 10099));
		dc.updateHistoryMeetingRoomInfo();
	}

	private String ids(List<MeetingRoomForUI> list) {
		StringBuilder sb = new StringBuilder();
		for (MeetingRoomForUI r : list) {
			// Only the last two digits of each conference id are shown, so 30003 prints as 3.
			sb.append(r.getRoom().getM_uiconfid() % 100).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void historyKeepsNewestRooms() {
		ACUserInfo user = new ACUserInfo();
		user.setM_uiworldid(10099);
		user.setM_struseraccount("1011");
		dc.setUserInfo(user);
		for (int i = 1; i <= 12; i++) {
			enter(30000 + i);
		}
		// entering a room again makes it the newest, once
		enter(30003);
		List<MeetingRoomForUI> shown = dc.getConfRoomList(MeetingRoomManager.HISTORY);
		assertEquals("3 12 11 10 9 8 7 6 5 4 2 1", ids(shown));

		dc.clearConfRoomList(MeetingRoomManager.HISTORY, 10);
		// shown is read again after the clear and expected to change, so the list handed out is
		// the one the clear trims.
		assertEquals("3 12 11 10 9 8 7 6 5 4", ids(shown));
		dc.clearConfRoomList(MeetingRoomManager.HISTORY, 5);
		dc.releaseRoomRes(MeetingRoomManager.HISTORY);
		// After releaseRoomRes the list is fetched again and still holds the newest 5, so the trim
		// was stored.
		assertEquals("3 12 11 10 9", ids(dc.getConfRoomList(MeetingRoomManager.HISTORY)));

		// another account of the org has its own history
		ACUserInfo other = new ACUserInfo();
		other.setM_uiworldid(10099);
		other.setM_struseraccount("1012");
		dc.setUserInfo(other);
		// The history is kept per account, so user 1012 of the same org sees none of it.
		assertEquals("", ids(dc.getConfRoomList(MeetingRoomManager.HISTORY)));
		dc.setUserInfo(user);
		dc.clearConfRoomList(MeetingRoomManager.HISTORY, 0);
		// Clearing to 0 leaves no rooms.
		assertEquals("", ids(dc.getConfRoomList(MeetingRoomManager.HISTORY)));
	}
}
