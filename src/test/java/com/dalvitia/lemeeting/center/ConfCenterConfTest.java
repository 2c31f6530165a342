package com.dalvitia.lemeeting.center;

import static com.dalvitia.lemeeting.center.CenterKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvitia.lemeeting.view.UIVideoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// In a conference with another person: the other's video in a window.
@RunWith(RobolectricTestRunner.class)
public class ConfCenterConfTest {

	@Test
	public void othersVideoOpensAtOnceAndItsAnswerAttachesNoSecondPreview() throws Exception {
		CenterKit.freshCenter();
		ConfCenter.getInstance().getUiConfEvent().loginConfByCode("661001", "Me", 1);
		idle();
		new CenterKit.Other("1011").enter("661001");

		VideoManager vm = ConfCenter.getInstance().getVideoMgr();
		UIVideoLayout layout = new UIVideoLayout(RuntimeEnvironment.getApplication());
		vm.setVideoLayout(layout);
		vm.addVideoWindowList(layout.getAllViewGroup());
		vm.setBelowVideoWindow(layout.getBelowViewGroup());
		vm.setVideoLayoutModal(4);
		int dev = ConfCenter.getInstance().getDataCenter().getConferenceObj().getAttendee("1011").getMain_video_id_();
		assertEquals(0, vm.startVideo("1011", dev, 1, false));
		VideoContainer vc = vm.getVideoContainer("1011", dev);
		int preview = vc.getPreviewId();
		idle();
		assertTrue(vc.isOpen());
		assertFalse(vc.isOpening());
		assertEquals(preview, vc.getPreviewId());
		assertEquals(1001, vm.startVideo("1011", dev, 1, false));
	}
}
