package com.dalvitia.lemeeting.center;

import static com.dalvitia.lemeeting.center.CenterKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.obj.ConferenceObj;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.ErrorUtils;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// Jobs 1 and 2 of the center: logins and entering a conference, through getUiConfEvent().
@RunWith(RobolectricTestRunner.class)
public class ConfCenterLoginTest {
	private IUIConfEvent ev;
	private LMDataCenter dc;
	private CenterKit.Rec rec;

	@Before
	public void setUp() throws Exception {
		CenterKit.freshCenter();
		ev = ConfCenter.getInstance().getUiConfEvent();
		dc = ConfCenter.getInstance().getDataCenter();
		rec = CenterKit.listen();
	}

	@Test
	public void orgAndPersonalLogin() {
		// the built-in server is unreachable
		DataTool.setShareData("custom_server", "");
		ev.businessLogin(10099, "1011", "123456");
		idle();
		assertTrue(rec.calls.toString(), rec.has("onLogin -1001 #"));

		DataTool.setShareData("custom_server", "127.0.0.1");
		ev.businessLogin(10099, "1011", "wrong");
		ev.businessLogin(10099, "9999", "123456");
		idle();
		assertTrue(rec.has("onLogin -1003 #"));
		assertTrue(rec.has("onLogin -1002 #"));

		ev.businessLogin(10099, "1011", "123456");
		idle();
		assertTrue(rec.has("onLogin 0 #"));
		ACUserInfo user = (ACUserInfo) rec.arg("onLogin", 1);
		assertEquals("1011", user.getM_struseraccount());
		// the version came with the answer and is stored before the screen hears of it
		assertEquals("201711160", dc.getCurrentVersionId());
		assertEquals("201711160", dc.getMinVersionId());

		ev.getOrgInfo(10099);
		idle();
		assertTrue(rec.has("onGetOrgInfo 0 #"));
		assertEquals("乐会科技", dc.getOrgName());
		assertTrue(dc.getOrgSetting().contains("max_video_resolution"));
		assertEquals(1, dc.getVideoQulityReduce());

		ev.personalLogin("lemeet", "123456");
		idle();
		user = (ACUserInfo) rec.arg("onLogin", 1);
		assertEquals("lemeet", user.getM_struseraccount());
		assertEquals(0, user.getM_uiworldid());
	}

	@Test
	public void codeLoginEntersTheConference() {
		ev.loginConfByCode("000000", "Guest", 1);
		idle();
		// an unknown code still ends the wait, with its error shown
		assertTrue(rec.calls.toString(), rec.has("onEnterConference -1004"));
		assertEquals(ErrorUtils.errorString(-1004), ShadowToast.getTextOfLatestToast());

		ev.loginConfByCode("661001", "Guest", 1);
		idle();
		assertTrue(rec.has("onEnterConference 0"));
		assertTrue(rec.has("onAttendeeInfoUpdate 0"));
		assertTrue(dc.isLoginByConfCode());
		ConferenceObj conf = dc.getConferenceObj();
		assertEquals(20001, dc.getConferenceID());
		assertEquals("公开会议室", conf.getAttribute().getName_());
		assertEquals("Guest", conf.getSelfAttendeeInfo().getName_());
		assertTrue(dc.getConfRealTimeInfo().isFreeMode());
	}

	@Test
	public void idLoginUsesThePreparedRoomsPassword() {
		ev.businessLogin(10099, "1013", "123456");
		idle();
		dc.setUserInfo((ACUserInfo) rec.arg("onLogin", 1));
		ev.getConfRoom(20002, 11);
		idle();
		assertTrue(rec.has("onGetConfRoom 0 11 #"));
		ACConfRoom room = (ACConfRoom) rec.arg("onGetConfRoom", 2);

		MeetingRoomModel prepared = new MeetingRoomModel(room, 0, 10099);
		prepared.setM_strconfpassword("1234");
		dc.setPrepareConfRoom(prepared);
		ev.loginConfByID(20002, 10);
		idle();
		assertTrue(rec.calls.toString(), rec.has("onEnterConference -1005"));

		prepared.setM_strconfpassword("8888");
		ev.loginConfByID(20002, 10);
		idle();
		assertTrue(rec.has("onEnterConference 0"));
		assertEquals("Board Room", dc.getConferenceObj().getAttribute().getName_());
		assertEquals("1013", dc.getConferenceObj().getSelfAttendeeInfo().getAccount_());
		assertTrue(!dc.isLoginByConfCode());
	}
}
