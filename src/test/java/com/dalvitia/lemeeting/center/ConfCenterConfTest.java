package com.dalvitia.lemeeting.center;

import static com.dalvitia.lemeeting.center.CenterKit.chat;
import static com.dalvitia.lemeeting.center.CenterKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.db.model.ChatMessage;
import com.dalvitia.lemeeting.obj.ConferenceObj;
import com.dalvitia.lemeeting.view.UIVideoLayout;
import com.lemeeting.conf.IConferenceBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Job 4 of the center: in a conference with another person, who is the room's admin.
@RunWith(RobolectricTestRunner.class)
public class ConfCenterConfTest {

	@Test
	public void inConferenceWithAnother() throws Exception {
		CenterKit.freshCenter();
		IUIConfEvent ev = ConfCenter.getInstance().getUiConfEvent();
		LMDataCenter dc = ConfCenter.getInstance().getDataCenter();
		CenterKit.Rec rec = CenterKit.listen();
		ev.businessLogin(10099, "1013", "123456");
		ev.loginConfByCode("661001", "Me", 1);
		idle();
		ConferenceObj conf = dc.getConferenceObj();
		CenterKit.Other admin = new CenterKit.Other("1011");
		IConferenceBusiness adminBiz = admin.c.confBusiness();
		admin.enter("661001");
		assertTrue(rec.calls.toString(), rec.has("onAttendeeOnline #"));
		assertEquals(2, conf.getAttendeeList().size());
		assertEquals("1013", conf.getSelfAttendeeInfo().getAccount_());

		// the other's video in a window: opened at once, its answer attaches no second preview
		VideoManager vm = ConfCenter.getInstance().getVideoMgr();
		UIVideoLayout layout = new UIVideoLayout(RuntimeEnvironment.getApplication());
		vm.setVideoLayout(layout);
		vm.addVideoWindowList(layout.getAllViewGroup());
		vm.setBelowVideoWindow(layout.getBelowViewGroup());
		vm.setVideoLayoutModal(4);
		int dev = conf.getAttendee("1011").getMain_video_id_();
		assertEquals(0, vm.startVideo("1011", dev, 1, false));
		VideoContainer vc = vm.getVideoContainer("1011", dev);
		int preview = vc.getPreviewId();
		idle();
		assertTrue(vc.isOpen());
		assertFalse(vc.isOpening());
		assertEquals(preview, vc.getPreviewId());
		assertEquals(1001, vm.startVideo("1011", dev, 1, false));

		// speaking in the free room, then moderated: granted by the admin
		ev.applySpeak(true);
		idle();
		assertTrue(rec.has("onApplySpeakOper 0 1013 2 0 true"));
		assertTrue(conf.getSelfAttendeeInfo().isSpeakOp());
		assertTrue(rec.has("onVoiceLevelNotify 1013 # #"));
		ev.applySpeak(false);
		adminBiz.adminOperConfSetting(1, 0);
		idle();
		assertTrue(rec.has("onAdminOperConfSettingNotify 1011 1 0"));
		assertFalse(dc.getConfRealTimeInfo().isFreeMode());
		ev.applySpeak(true);
		idle();
		assertTrue(rec.has("onApplySpeakOper 0 1013 1 0 true"));
		adminBiz.accreditSpeak("1013", true);
		idle();
		assertTrue(rec.has("onSpeakNotify 1013 2 1 true"));
		assertEquals(2, conf.getSelfAttendeeInfo().getSpeak_state_());

		ev.applyKeySpeak(true);
		idle();
		assertTrue(rec.has("onApplyKeynoteSpeakerOper 0 1013 1 0 true"));
		assertTrue(admin.rec.has("onKeynoteSpeakerNotify 1013 1 0 true"));

		// the admin stops shared video
		adminBiz.adminOperConfSetting(6, 1);
		idle();
		assertTrue(rec.has("onAdminOperConfSettingNotify 1011 6 1"));
		assertTrue(dc.isDisableBrowVideo());

		ev.authTempAdmin("wrong");
		ev.authTempAdmin("admin20001");
		idle();
		assertTrue(rec.has("onAuthTempAdmin -1003 1013"));
		assertTrue(rec.has("onAuthTempAdmin 0 1013"));
		assertTrue(admin.rec.has("onTempAdminNotify 1013 1 0 true"));

		// chat from the other: stored, unread
		adminBiz.relayMsgToAll(chat("张伟", "all", "hi all"));
		adminBiz.relayMsgToOne("1013", chat("张伟", "1013", "hi me"));
		idle();
		ChatMessage m = (ChatMessage) rec.arg("onRelayMsgToAllNotify", 0);
		assertEquals("hi all", m.getMessage());
		assertEquals("张伟", m.getNickname());
		assertEquals("hi me", ((ChatMessage) rec.arg("onRelayMsgToOneNotify", 0)).getMessage());
		assertEquals(1, dc.getChatUnReadCount(LeMeetingApplication.i().getString(R.string.chat_all)));
		assertEquals(1, dc.getChatUnReadCount("1011"));

		// as temp admin I kick the other, who leaves
		ev.kickOutAttendee("1011");
		idle();
		assertTrue(rec.has("onKickoutAttendee 0 1011"));
		assertTrue(admin.rec.has("onKickoutAttendee 0 1011 1"));
		assertTrue(rec.has("onAttendeeOffline 1011"));
		assertEquals(1, conf.getAttendeeList().size());
	}
}
