package com.dalvitia.lemeeting.center;

import static com.dalvitia.lemeeting.center.CenterKit.idle;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The center's version comes with the login answer and is stored before any screen hears of it.
@RunWith(RobolectricTestRunner.class)
public class ConfCenterLoginTest {

	@Test
	public void loginStoresTheCentersVersion() throws Exception {
		CenterKit.freshCenter();
		ConfCenter.getInstance().getUiConfEvent().businessLogin(10099, "1011", "123456");
		idle();
		assertEquals("201711160", ConfCenter.getInstance().getDataCenter().getCurrentVersionId());
		assertEquals("201711160", ConfCenter.getInstance().getDataCenter().getMinVersionId());
	}
}
