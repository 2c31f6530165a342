/*
 * Robolectric tests of the login settings screen, reached the way a user reaches it: a click on
 * the launch screen's settings item, then the activity built from the intent that click started.
 * Each test starts from a fresh center with no custom server saved. The tests drive views, then
 * check shared prefs, toasts, the language dialog and the next started activity. The server test
 * saves a server and a proxy, reopens the screen to check the server list, and finally logs in
 * through the launch screen to show which saved port reaches the center.
 */
package com.dalvitia.lemeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.CenterKit;
import com.dalvitia.lemeeting.center.ConfCenter;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.ToolsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * Login Settings, opened from the launch screen's settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LMLoginSettingAvtivityTest {
	/**
	 * The launch screen from the latest open(); login() types into this one, so a second open()
	 * also moves where the next login happens.
	 */
	private LMLanuchActivity launch;
	private LMLoginSettingAvtivity settings;

	@Before
	public void setUp() throws Exception {
		// Resetting the center and overwriting custom_server keeps a server saved by an earlier
		// test from changing the defaults read at 86-87.
		CenterKit.freshCenter();
		DataTool.setShareData("custom_server", "");
	}

	/**
	 * Building settings from the started intent, not directly, gives it whatever the launch screen
	 * put in that intent; each call replaces both fields.
	 */
	private void open() {
		launch = Robolectric.buildActivity(LMLanuchActivity.class).setup().get();
		launch.findViewById(R.id.login_setting_item).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		settings = Robolectric.buildActivity(LMLoginSettingAvtivity.class, intent).setup().get();
		idle();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so posted saves, toasts and dialog updates
		// finish before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		settings.findViewById(id).performClick();
		idle();
	}

	// an org login on the launch screen that opened the settings
	private void login() {
		((EditText) launch.findViewById(R.id.lm_business_account)).setText("10099");
		((EditText) launch.findViewById(R.id.lm_login_account)).setText("1011");
		((EditText) launch.findViewById(R.id.lm_login_password)).setText("123456");
		launch.findViewById(R.id.login_btn).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	private static String pref(String key) {
		// A null default makes a never-saved key fail the assertion instead of matching a fallback
		// value.
		return DataTool.getShareData(key, null);
	}

	@Test
	public void serverAndProxyAreSavedAndUsed() throws Exception {
		open();
		assertEquals("203.0.113.10", text(R.id.server_address_edit));
		assertEquals("2803", text(R.id.server_port_edit));
		((EditText) settings.findViewById(R.id.server_address_edit)).setText("127.0.0.1:9");
		// The second proxy choice shows the proxy host and port fields, which the first choice
		// hides again at 104.
		click(R.id.proxy_type2);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.proxy_content_layout).getVisibility());
		((EditText) settings.findViewById(R.id.proxy_server_edit)).setText("10.0.0.8");
		((EditText) settings.findViewById(R.id.proxy_port_edit)).setText("8080");
		click(R.id.server_button_ok);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_operate_sucess), ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.1", pref("custom_server"));
		assertEquals("127.0.0.1:2803;", pref("server_list"));
		// The radio buttons do not map to numbers in order: proxy_type2 saves "3", proxy_type3 "2"
		// and proxy_type1 "0".
		assertEquals("3", pref("proxy_type"));
		assertEquals("10.0.0.8", pref("proxy_server"));
		assertEquals("8080", pref("proxy_port"));
		// A proxy choice is saved as soon as it is clicked, without server_button_ok.
		click(R.id.proxy_type3);
		assertEquals("2", pref("proxy_type"));
		click(R.id.proxy_type1);
		assertEquals("0", pref("proxy_type"));
		assertEquals(View.GONE, settings.findViewById(R.id.proxy_content_layout).getVisibility());

		// opened again: the saved server is the list's second entry; the next login uses it
		open();
		Spinner list = (Spinner) settings.findViewById(R.id.server_list_spinner);
		// The spinner holds the default server and the one saved above, and the saved one is both
		// selected and already in use by ConfCenter.
		assertEquals(2, list.getCount());
		assertEquals("127.0.0.1:2803", list.getSelectedItem());
		assertEquals("127.0.0.1:2803", ConfCenter.getServerInfo());
		// Choosing entry 0 writes the default host back into the edit field.
		list.setSelection(0);
		idle();
		assertEquals("203.0.113.10", text(R.id.server_address_edit));

		// the center answers at its own port only
		((EditText) settings.findViewById(R.id.server_address_edit)).setText("127.0.0.1");
		((EditText) settings.findViewById(R.id.server_port_edit)).setText("2810");
		click(R.id.server_button_ok);
		// The launch screen used here is the one from the second open(), which is still alive.
		login();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_net_error), ShadowToast.getTextOfLatestToast());
		((EditText) settings.findViewById(R.id.server_port_edit)).setText("2803");
		click(R.id.server_button_ok);
		login();
		// Only after 2803 is saved again does the org login get through and start the hall.
		assertEquals(LMOrgHallActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void togglesLanguageAndAbout() {
		open();
		click(R.id.setting_login_item);
		// The login tab replaces the server tab; the two panels are not shown together.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_login_layout).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.setting_server_layout).getVisibility());
		click(R.id.linear_remember_password);
		// Remember-password starts on, so one click leaves "0".
		assertEquals("0", pref("REMEMBER_LOGIN"));
		click(R.id.auto_login_item);
		// The auto-login row and its toggle both flip the same pref: the row turns it off, the
		// toggle turns it back on.
		assertEquals("0", pref("auto_login"));
		click(R.id.tb_auto_login);
		assertEquals("1", pref("auto_login"));
		click(R.id.linear_auto_login_room);
		assertEquals("1", pref("rememeber_login_room"));
		// Remember-room is written both to the pref and to the static ConstValue field that other
		// screens read.
		assertEquals(1, ConstValue.remember_login_room);
		click(R.id.linear_check_version);
		assertEquals("0", pref("show_upgrade"));
		assertTrue(!((ToggleButton) settings.findViewById(R.id.tb_check_version)).isChecked());

		click(R.id.setting_system_item);
		// The about text is the fixed version string shown on the system tab.
		assertEquals("201711160", text(R.id.about_setting_text));
		click(R.id.language_item);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is English; the next test clicks item 0 for Chinese.
		assertEquals("English", dialog.getListView().getAdapter().getItem(1));
		click(R.id.left_btn);
		// The left navigation button closes settings.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void pickedLanguageSetsTheTexts() {
		// A picked language changes the process-wide locale, so the previous default is saved and
		// restored in finally for later tests.
		Locale before = Locale.getDefault();
		try {
			open();
			click(R.id.setting_system_item);
			// English (item 1), then Chinese (item 0): settings restarts itself, a new launch screen follows
			String[][] shown = {{"Login Settings", "Back", "Video Conference", "Org ID"}, {"登录设置", "返回", "视频会议", "企业号"}};
			for (int i = 0; i < 2; i++) {
				click(R.id.language_item);
				// 1 - i picks English first (i = 0 gives item 1), then Chinese (i = 1 gives item
				// 0).
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1 - i);
				idle();
				// Picking a language finishes this settings screen and starts a new one; the field
				// is replaced so the next loop clicks the new one.
				assertTrue(settings.isFinishing());
				Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				settings = Robolectric.buildActivity(LMLoginSettingAvtivity.class, intent).setup().get();
				idle();
				assertEquals(shown[i][0], text(R.id.nav_title));
				assertEquals(shown[i][1], text(R.id.left_text));
				// A freshly built launch screen shows the new language too, not just settings;
				// this local hides the launch field.
				LMLanuchActivity launch = Robolectric.buildActivity(LMLanuchActivity.class).setup().get();
				idle();
				assertEquals(shown[i][2], ((TextView) launch.findViewById(R.id.title_txt)).getText().toString());
				assertEquals(shown[i][3], ((EditText) launch.findViewById(R.id.lm_business_account)).getHint().toString());
			}
		} finally {
			ToolsUtil.updateLanguage(before);
		}
	}
}
