/*
 * Robolectric tests of the launch activity. Each test resets shared state, builds the activity,
 * types into fields, clicks, and drains the main looper so posted work runs. Results are read from
 * the latest toast, the next started activity intent, the visible fragment and the preferences
 * read through DataTool. Upgrade tests set the center's version JSON and drive the upgrade dialog,
 * and one serves the package from a local HttpServer. Auto-login tests advance the looper clock to
 * check the five-second delay and what cancels it.
 */
package com.dalvitia.lemeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.CenterKit;
import com.dalvitia.lemeeting.fragment.LoginFragmentCode;
import com.dalvitia.lemeeting.fragment.LoginFragmentOrg;
import com.dalvitia.lemeeting.fragment.LoginFragmentPerson;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.lemeeting.conf.impl.QzCenterServer;
import com.lemeeting.conf.impl.QzConferenceCenter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * The launch screen's jobs, each from the launcher activity. The stand-in center answers at
 * 127.0.0.1; its seed users have the password 123456.
 */
@RunWith(RobolectricTestRunner.class)
public class LMLanuchActivityTest {
	private ActivityController<LMLanuchActivity> controller;
	private LMLanuchActivity act;

	@Before
	public void setUp() throws Exception {
		// These static values would carry from one test to the next in the same JVM, so they are
		// reset before each test.
		CenterKit.freshCenter();
		ConstValue.auto_login_flag = 0;
		LMMainConfActivity.isOpening = false;
	}

	@After
	public void tearDown() {
		// A test that destroys the activity itself sets controller to null, so it is not destroyed
		// twice.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void start() {
		controller = Robolectric.buildActivity(LMLanuchActivity.class).setup();
		act = controller.get();
		idle();
	}

	private static void idle() {
		// Runs only the tasks due now; delayed work such as auto-login needs idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private void click(int id) {
		// performClick runs the listener at once, and idle then runs whatever it posted.
		act.findViewById(id).performClick();
		idle();
	}

	private void orgLogin(String org, String account, String password) {
		type(R.id.lm_business_account, org);
		type(R.id.lm_login_account, account);
		type(R.id.lm_login_password, password);
		click(R.id.login_btn);
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String started() {
		// Reading the intent removes it, so each call returns the next started activity and null
		// once none are left.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private Fragment shown() {
		// Returns the first fragment, in manager order, that is not hidden.
		for (Fragment f : act.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void startShowsOrgTabNetworkToastAndCameraPreview() {
		start();
		assertTrue(shown() instanceof LoginFragmentOrg);
		assertEquals(str(R.string.login_org_id), ((EditText) act.findViewById(R.id.lm_business_account)).getHint());
		assertEquals(str(R.string.msg_current_net_3_4G), toast());
		ViewGroup videoLayout = (ViewGroup) act.findViewById(R.id.video_container_layout);
		// The video container's first child holds a SurfaceView as the camera preview.
		assertTrue(((ViewGroup) videoLayout.getChildAt(0)).getChildAt(0) instanceof SurfaceView);
	}

	@Test
	public void startsAndClosesWhenTheCameraGivesNoPreview() {
		// Called with null before start; the test then expects an empty preview holder and a clean
		// teardown.
		QzConferenceCenter.ensureInitialized(null);
		start();
		assertEquals(0, ((ViewGroup) ((ViewGroup) act.findViewById(R.id.video_container_layout)).getChildAt(0)).getChildCount());
		controller.pause().stop().destroy();
		// Cleared so tearDown does not destroy the activity a second time.
		controller = null;
	}

	@Test
	public void tabsSwitchBetweenOrgAndCode() {
		start();
		click(R.id.login_code_item);
		assertTrue(shown() instanceof LoginFragmentCode);
		ImageView codeTab = (ImageView) act.findViewById(R.id.button_code_login);
		// getCreatedFromResId identifies which drawable resource the tab image was loaded from.
		assertEquals(R.drawable.login_bar_code_select, shadowOf(codeTab.getDrawable()).getCreatedFromResId());
		click(R.id.login_user_item);
		assertTrue(shown() instanceof LoginFragmentOrg);
		assertEquals(R.drawable.login_bar_code, shadowOf(codeTab.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void orgLoginOpensHallAndRemembersFields() {
		start();
		// a remote key that the field leaves to the screen (code 0) keeps the password masked
		EditText password = (EditText) act.findViewById(R.id.lm_login_password);
		password.requestFocus();
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		orgLogin("10099", "1011", "123456");
		assertEquals(LMOrgHallActivity.class.getName(), started());
		assertEquals("10099", DataTool.getShareData("LOGIN_ORG_ACCOUNT", ""));
		assertEquals("1011", DataTool.getShareData("LOGIN_USER_ACCOUNT", ""));
		assertEquals("123456", DataTool.getShareData("LOGIN_PASSWORD", ""));
		// Login type "2" is stored for the org tab; "1" is the personal login and "3" the code
		// login, both used below.
		assertEquals("2", DataTool.getShareData("USER_LOGIN_TYPE", ""));
	}

	@Test
	public void orgLoginErrors() {
		DataTool.setShareData("custom_server", "");
		start();
		orgLogin("10099", "1011", "123456");
		assertEquals(str(R.string.err_net_error), toast());
		DataTool.setShareData("custom_server", "127.0.0.1");
		orgLogin("10099", "1011", "654321");
		assertEquals(str(R.string.err_password_error), toast());
		// Org id "0" gives the org-id error rather than a password error.
		orgLogin("0", "1011", "123456");
		assertEquals(str(R.string.err_org_id), toast());
		// None of the three failed logins started an activity.
		assertNull(started());
	}

	@Test
	public void codeLoginEntersConference() {
		start();
		click(R.id.login_code_item);
		type(R.id.conf_vcode, "661001");
		click(R.id.vcode_enter_btn);
		// The code alone is not enough: an empty nickname is rejected first.
		assertEquals("昵称不能为空!", toast());
		type(R.id.vcode_nickname, "Tom");
		type(R.id.conf_vcode, "999999");
		click(R.id.vcode_enter_btn);
		assertEquals(str(R.string.err_code), toast());
		assertNull(started());
		type(R.id.conf_vcode, "661001");
		click(R.id.vcode_enter_btn);
		assertEquals(LMMainConfActivity.class.getName(), started());
		assertEquals("661001", DataTool.getShareData("LOGIN_CONF_CODE", ""));
		// Entering a conference also finishes the launch screen.
		assertTrue(act.isFinishing());
	}

	@Test
	public void personalLoginWhenTypeIsNeitherOrgNorCode() {
		// A stored type of "1" makes the personal fragment the one shown at start.
		DataTool.setShareData("USER_LOGIN_TYPE", "1");
		start();
		assertTrue(shown() instanceof LoginFragmentPerson);
		type(R.id.lm_login_account, "lemeet");
		type(R.id.lm_login_password, "1");
		click(R.id.login_btn);
		assertEquals(str(R.string.err_password_error), toast());
		type(R.id.lm_login_password, "123456");
		click(R.id.login_btn);
		assertEquals("1", DataTool.getShareData("USER_LOGIN_TYPE", ""));
		// the hall it starts opens on the personal users' org and rooms
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The intent that login started is used to build the hall activity itself.
		ActivityController<LMOrgHallActivity> hall = Robolectric.buildActivity(LMOrgHallActivity.class, intent).setup();
		idle();
		assertEquals("个人用户", ((TextView) hall.get().findViewById(R.id.nav_title)).getText().toString());
		ListView rooms = (ListView) hall.get().findViewById(R.id.country_lvcountry);
		assertEquals(1, rooms.getAdapter().getCount());
		hall.pause().stop().destroy();
	}

	@Test
	public void orgLoginAfterLeavingThePersonalLoginIsAnsweredOnce() {
		DataTool.setShareData("USER_LOGIN_TYPE", "1");
		start();
		click(R.id.login_user_item);
		LoginFragmentOrg org = (LoginFragmentOrg) shown();
		org.getOrgAccountView().setText("10099");
		org.getUserAccountView().setText("1011");
		org.getPasswordView().setText("123456");
		// The fields are reached through the org fragment's own views, since it replaced the
		// personal fragment.
		org.getView().findViewById(R.id.login_btn).performClick();
		idle();
		assertEquals(LMOrgHallActivity.class.getName(), started());
		// A second null proves only one activity was started.
		assertNull(started());
	}

	private static void centerVersion(String current, String min, String url) {
		// The JSON carries current, min, url and a fixed desc, which upgradeDialog checks.
		QzCenterServer.get().setVersionJson("{\"version\":{\"current\":\"" + current + "\",\"min\":\"" + min
				+ "\",\"url\":\"" + url + "\",\"desc\":\"新版本\"}}");
	}

	private static Dialog upgradeDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新版本", ((TextView) dialog.findViewById(R.id.dialog_desc)).getText().toString());
		return dialog;
	}

	@Test
	public void newerVersionAsksToUpgrade() {
		// Minimum below current; the test only takes the cancel path, so the URL is never fetched.
		centerVersion("201801010", "201711160", "http://127.0.0.1:1/lemeeting.apk");
		start();
		orgLogin("10099", "1011", "123456");
		// The dialog holds the login until the user chooses.
		assertNull(started());
		upgradeDialog().findViewById(R.id.dialog_cancel).performClick();
		idle();
		assertEquals(LMOrgHallActivity.class.getName(), started());
		// a newer minimum forces it: cancel closes the screen
		centerVersion("201801010", "201801010", "http://127.0.0.1:1/lemeeting.apk");
		orgLogin("10099", "1011", "123456");
		upgradeDialog().findViewById(R.id.dialog_cancel).performClick();
		idle();
		// Raising the minimum to equal current makes Cancel finish the screen instead of opening
		// the hall.
		assertNull(started());
		assertTrue(act.isFinishing());
	}

	@Test
	public void upgradeDownloadsAndHandsTheFileToTheInstaller() throws Exception {
		// Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/lemeeting.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				// A declared length of 50000 makes the download's total positive, so success needs
				// every byte.
				ex.sendResponseHeaders(200, 50000);
				ex.getResponseBody().write(new byte[50000]);
				ex.close();
			}
		});
		server.start();
		try {
			centerVersion("201801010", "201711160", "http://127.0.0.1:" + server.getAddress().getPort() + "/lemeeting.apk");
			start();
			orgLogin("10099", "1011", "123456");
			upgradeDialog().findViewById(R.id.dialog_ok).performClick();
			Intent install = null;
			// The download runs on its own thread. This polls for up to 200 × 20 ms = 4 s, idling
			// each pass so the posted result can run.
			for (int i = 0; i < 200 && install == null; i++) {
				Thread.sleep(20);
				idle();
				install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file the installer receives holds all 50000 bytes.
			assertEquals(50000, new java.io.File(install.getData().getPath()).length());
			// a download that fails tells the login screen (message 2001)
			server.stop(0);
			orgLogin("10099", "1011", "123456");
			upgradeDialog().findViewById(R.id.dialog_ok).performClick();
			// Waits up to 4 s for the failure toast.
			for (int i = 0; i < 200 && !"下载失败！".equals(ShadowToast.getTextOfLatestToast()); i++) {
				Thread.sleep(20);
				idle();
			}
			assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void rememberedRoomIsEnteredAfterOrgLogin() throws Exception {
		// the prefs the settings write, loaded by the Application at start
		DataTool.setShareData("rememeber_login_room", "1");
		DataTool.setShareData("last_room_id", "20001");
		CenterKit.freshCenter();
		start();
		orgLogin("10099", "1011", "123456");
		// Remembered room 20001 sends the login straight into the conference instead of the hall.
		assertEquals(LMMainConfActivity.class.getName(), started());
	}

	private void remembered() {
		// Auto-login on, with saved org credentials that are correct for the center.
		DataTool.setShareData("auto_login", "1");
		DataTool.setShareData("LOGIN_ORG_ACCOUNT", "10099");
		DataTool.setShareData("LOGIN_USER_ACCOUNT", "1011");
		DataTool.setShareData("LOGIN_PASSWORD", "123456");
	}

	@Test
	public void autoLoginAfterFiveSeconds() {
		remembered();
		start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(started());
		// 4900 ms started nothing; another 200 ms passes 5000 ms and the hall opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(LMOrgHallActivity.class.getName(), started());
	}

	@Test
	public void noAutoLoginWhenNothingIsRemembered() {
		remembered();
		// With this set to "0" the fields stay empty, and after 6 s the network toast is still the
		// latest, so no login was tried.
		DataTool.setShareData("REMEMBER_LOGIN", "0");
		start();
		assertEquals("", ((EditText) act.findViewById(R.id.lm_business_account)).getText().toString());
		assertEquals("", ((EditText) act.findViewById(R.id.lm_login_account)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(str(R.string.msg_current_net_3_4G), toast());
	}

	@Test
	public void autoLoginDueAfterTheScreenClosedDoesNothing() {
		remembered();
		start();
		// The activity is destroyed before its five seconds pass, so the callback that comes due
		// must start nothing.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// the code login's too
		DataTool.setShareData("USER_LOGIN_TYPE", "3");
		DataTool.setShareData("LOGIN_CONF_CODE", "661001");
		DataTool.setShareData("LOGIN_NICK_NAME", "Tom");
		start();
		controller.pause().stop().destroy();
		controller = null;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Intents pile up until read, so this one null covers both runs.
		assertNull(started());
	}

	@Test
	public void touchCancelsAutoLogin() {
		remembered();
		start();
		long now = SystemClock.uptimeMillis();
		// A touch down at (1,1) before the five seconds pass.
		act.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(started());
	}

	@Test
	public void backAsksBeforeQuitting() {
		start();
		// Back asks first with a confirm dialog rather than closing.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.msg_is_quit), shadowOf(dialog).getMessage().toString());
		// Its OK button logs out and ends the process (ConfCenter.releaseConf: System.exit(0)), so
		// only the cancel path runs here.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Cancel leaves the activity running.
		assertFalse(act.isFinishing());
	}
}
