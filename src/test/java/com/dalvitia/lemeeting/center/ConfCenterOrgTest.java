/*
 * Drives the center's calls that no screen makes, as one ordered run where each step uses the
 * state left by the one before. setUp resets the center, records the UI conference events and logs
 * in account 1011 of org 10099. It then stores the onLogin user info as the login screen would.
 * The test registers this device, registers and logs in a new user 2001, and joins a conference by
 * code with a second client to relay a message. It then opens and closes the camera in a window,
 * leaves, logs out and checks that a hall request is refused.
 */
package com.dalvitia.lemeeting.center;

import static com.dalvitia.lemeeting.center.CenterKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvitia.lemeeting.obj.LMConfListParam;
import com.dalvitia.lemeeting.utils.MD5;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACOrgUser;
import com.lemeeting.conf.defines.ACUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The calls of the center that no screen makes.
@RunWith(RobolectricTestRunner.class)
public class ConfCenterOrgTest {
	private IUIConfEvent ev;
	private LMDataCenter dc;
	private CenterKit.Rec rec;
	/**
	 * Used only by the final getConfList, after the logout.
	 */
	private final LMConfListParam all = new LMConfListParam(0, 1000);

	@Before
	public void setUp() throws Exception {
		CenterKit.freshCenter();
		ev = ConfCenter.getInstance().getUiConfEvent();
		dc = ConfCenter.getInstance().getDataCenter();
		rec = CenterKit.listen();
		ev.businessLogin(10099, "1011", "123456");
		// Lets the login answer arrive, so onLogin is recorded before its argument 1 is read.
		idle();
		// as the login screen does
		dc.setUserInfo((ACUserInfo) rec.arg("onLogin", 1));
	}

	@Test
	public void callsWithoutScreen() throws Exception {
		// registration of this box by an auth code
		assertFalse(ev.isRegisted());
		ev.registByAuthCode("LM201711");
		idle();
		// isRegisted turns true only after idle() has let the registration answer arrive.
		assertTrue(ev.isRegisted());

		// a user registered from an org user logs in
		ACOrgUser user = new ACOrgUser();
		user.setM_uiorgid(10099);
		user.setM_struseraccount("2001");
		user.setM_strusername("New");
		// The registered password is the MD5 hash of the same text that businessLogin is given
		// later.
		user.setM_strpassword(MD5.MD5Encode("123456"));
		ev.regist(user);
		idle();
		ev.businessLogin(10099, "2001", "123456");
		idle();
		// The last onLogin now carries account 2001, so the login used the new registration.
		assertEquals("2001", ((ACUserInfo) rec.arg("onLogin", 1)).getM_struseraccount());

		// in a conference with another person
		CenterKit.Other other = new CenterKit.Other("1012");
		ev.loginConfByCode("661001", "Me", 1);
		idle();
		other.enter("661001");
		ev.relayMsgToOne("1012", "hello");
		idle();
		// My side gets result 0 for receiver 1012, and the other side is told of sender 2001,
		// receiver 1012 and the text.
		assertTrue(rec.has("onRelayMsgToOne 0 1012"));
		assertTrue(other.rec.has("onRelayMsgToOneNotify 2001 1012 hello"));

		// my camera in a window
		VideoContainer vc = new VideoContainer(ev, CenterKit.window());
		int dev = ev.getDevInfo().getDeviceId();
		assertEquals(0, vc.openVideo("2001", "Me", dev, true, 1));
		assertTrue(ev.isCaptureing(dev));
		assertEquals(0, ev.changleConfigPreview(vc));
		assertEquals(0, ev.rotatePreview(vc));
		ev.switchToCamera();
		// The test expects switchToCamera to flip the device id between 0 and 1.
		assertEquals(1 - dev, ev.getDevInfo().getDeviceId());
		vc.closeVideo(VideoManager.CONTEXT_CLOSE);
		assertFalse(ev.isCaptureing(dev));
		// Once the capture is closed, changing the preview config fails with -1.
		assertEquals(-1, ev.changleConfigPreview(vc));

		ev.leaveConference();
		idle();
		assertTrue(other.rec.has("onAttendeeOffline 2001"));
		// After leaving, the data center's attendee list is empty.
		assertEquals(0, dc.getConferenceObj().getAttendeeList().size());

		// logged out, the center refuses the hall's requests
		ev.userLogout();
		ev.getConfList(null, all);
		idle();
		// The three object arguments are recorded as #, and the result is -1002 once logged out.
		assertTrue(rec.has("onGetConfRoomList -1002 # # #"));
		assertEquals(0, ((ACConfRoom[]) rec.arg("onGetConfRoomList", 3)).length);
	}
}
