/*
 * Tests the video manager while in a conference with a second client. conference() resets the
 * center, logs in by code 661001, brings a second client with account 1011 into the same code,
 * gives the VideoManager the windows of a 4-window UIVideoLayout and reads that attendee's main
 * video device. The tests then check what startVideo returns and that its answer keeps the same
 * preview, that SwitchVideo stops the old receive and receives again under the local container's
 * context, and that no remote video opens without surfaces.
 */
package com.dalvitia.lemeeting.center;

import static com.dalvitia.lemeeting.center.CenterKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvitia.lemeeting.view.UIVideoLayout;
import com.lemeeting.conf.IConferenceBusinessObserver;
import com.lemeeting.conf.impl.QzConferenceCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// In a conference with another person: the other's video in a window.
@RunWith(RobolectricTestRunner.class)
public class ConfCenterConfTest {
	/**
	 * vm and dev are set only by conference(), so each test must call it first.
	 */
	private VideoManager vm;
	private int dev;

	// me by code in room 20001 with 1011, and the windows of a 4-window layout; without surfaces
	// the device makes no preview surfaces
	private void conference(boolean surfaces) throws Exception {
		CenterKit.freshCenter();
		ConfCenter.getInstance().getUiConfEvent().loginConfByCode("661001", "Me", 1);
		idle();
		new CenterKit.Other("1011").enter("661001");
		if (!surfaces) {
			// Runs only when surfaces is false, after both clients are in the conference;
			// aWindowWithoutSurfaceGetsNoRemotePreview depends on it.
			QzConferenceCenter.ensureInitialized(null);
		}

		vm = ConfCenter.getInstance().getVideoMgr();
		UIVideoLayout layout = new UIVideoLayout(RuntimeEnvironment.getApplication());
		vm.setVideoLayout(layout);
		vm.addVideoWindowList(layout.getAllViewGroup());
		vm.setBelowVideoWindow(layout.getBelowViewGroup());
		// The windows and the below window are handed over before setVideoLayoutModal(4) picks the
		// layout.
		vm.setVideoLayoutModal(4);
		// Read from the data center's copy of the conference, so the other attendee must already
		// have entered and been idled.
		dev = ConfCenter.getInstance().getDataCenter().getConferenceObj().getAttendee("1011").getMain_video_id_();
	}

	@Test
	public void othersVideoOpensAtOnceAndItsAnswerAttachesNoSecondPreview() throws Exception {
		conference(true);
		assertEquals(0, vm.startVideo("1011", dev, 1, false));
		VideoContainer vc = vm.getVideoContainer("1011", dev);
		// Read before idle(), so the later equality shows that the center's answer attaches no
		// second preview.
		int preview = vc.getPreviewId();
		idle();
		assertTrue(vc.isOpen());
		assertFalse(vc.isOpening());
		assertEquals(preview, vc.getPreviewId());
		// Once the video is open, a second startVideo for the same account and device returns 1001
		// instead of 0.
		assertEquals(1001, vm.startVideo("1011", dev, 1, false));
	}

	@Test
	public void swappedWindowsStopTheOldReceiveAndReceiveAgainUnderTheirContext() throws Exception {
		conference(true);
		vm.startLocalVideo();
		vm.startVideo("1011", dev, 1, false);
		idle();
		VideoContainer remote = vm.getVideoContainer("1011", dev);
		VideoContainer local = vm.getLocalVideoContainer();
		// Taken before the swap, because the expected stop notice carries the old context.
		long context = remote.getContext();
		CenterKit.Rec rec = new CenterKit.Rec();
		// Added only after the videos started, so rec holds just the callbacks of the swap.
		ConfCenter.getInstance().conferenceCenter().confBusiness().addObserver(rec.as(IConferenceBusinessObserver.class));
		vm.SwitchVideo(remote.window().getId(), local.window().getId());
		idle();
		// In Rec's format: the call name, then the result 0, the account, the device and the
		// context.
		assertTrue(rec.has("onStopPreviewVideo 0 1011 " + dev + " " + context));
		assertEquals("1011", local.getAccount());
		// Argument 3 of the last onStartPreviewVideo is expected to equal the context of the
		// window that now shows 1011.
		assertEquals(local.getContext(), rec.arg("onStartPreviewVideo", 3));
	}

	@Test
	public void aWindowWithoutSurfaceGetsNoRemotePreview() throws Exception {
		conference(false);
		vm.startVideo("1011", dev, 1, false);
		// Checked without idle(): the call itself leaves the video closed.
		assertFalse(vm.isVideoOpen("1011", dev));
	}
}
