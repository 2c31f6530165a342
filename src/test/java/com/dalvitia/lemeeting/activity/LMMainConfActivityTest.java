/*
 * End-to-end Robolectric tests of the conference screen against the test center from CenterKit.
 * Each test enters a room through the launch screen's code login. enter() drives that screen, and
 * opened() caches the video manager, the conference object and the local account from the
 * ConfCenter singleton. Other attendees are extra SDK clients made by join(). Their calls, such as
 * applying to speak, chatting, kicking or changing settings, reach the screen once idle() has run
 * the looper. tearDown stops those clients and destroys every activity still alive, and setUp
 * clears the static flags that would otherwise carry from one test to the next.
 */
package com.dalvitia.lemeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.CenterKit;
import com.dalvitia.lemeeting.center.ConfCenter;
import com.dalvitia.lemeeting.center.IUIConfEvent;
import com.dalvitia.lemeeting.center.LMDataCenter;
import com.dalvitia.lemeeting.center.VideoManager;
import com.dalvitia.lemeeting.obj.ConferenceObj;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.lemeeting.conf.defines.QzAttendee;
import com.lemeeting.conf.impl.QzCenterServer;
import com.lemeeting.conf.IConferenceCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The conference screen's jobs, each entered by a code login on the launch screen. Room 20001
 * (code 661001) is free, 20002 (code 661002, password 8888) is moderated; other attendees are
 * second SDK clients of seeded org users.
 */
@RunWith(RobolectricTestRunner.class)
public class LMMainConfActivityTest {
	/**
	 * Every activity built by a helper, in build order, so tearDown can destroy those a test left
	 * open; after enter(), index 0 is the launch screen and index 1 the conference screen.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
	/**
	 * Extra SDK clients made by join(), stopped in tearDown so they leave before the next test's
	 * fresh center.
	 */
	private final List<CenterKit.Other> others = new ArrayList<CenterKit.Other>();
	private LMMainConfActivity act;
	private VideoManager videoMgr;
	private ConferenceObj confObj;
	private String me;

	@Before
	public void setUp() throws Exception {
		CenterKit.freshCenter();
		// the video layout lays out again on every frame: frames come only as the clock advances
		ShadowChoreographer.setPaused(true);
		// These statics outlive a test in the same process, so each test resets them before any
		// screen reads them.
		ConstValue.auto_login_flag = 0;
		ConstValue.remember_login_room = 0;
		LMMainConfActivity.isOpening = false;
	}

	@After
	public void tearDown() {
		// Clients are stopped first, then each activity is destroyed unless the test already
		// destroyed it, since destroying twice is not allowed.
		for (CenterKit.Other o : others) {
			o.c.stop();
		}
		for (ActivityController<?> c : controllers) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	// The video layout lays out again on every frame, and each layout request holds the looper's
	// other messages until the next frame: a second passes in four frames.
	private static void idle() {
		for (int i = 0; i < 4; i++) {
			// Four rounds of 250 ms make one simulated second per call, which lets timed work and
			// paused frames move forward.
			ShadowSystemClock.advanceBy(Duration.ofMillis(250));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Checking the target class first makes a wrong started screen fail here rather than in a
		// later findViewById.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		idle();
		return c.get();
	}

	// code login on the launch screen, then the conference screen it starts
	private void enter(String code) {
		// The code login fills the room code and the nickname "Tom", then enters; opened() builds
		// the conference screen that the click started.
		Activity a = launch();
		a.findViewById(R.id.login_code_item).performClick();
		idle();
		((EditText) a.findViewById(R.id.conf_vcode)).setText(code);
		((EditText) a.findViewById(R.id.vcode_nickname)).setText("Tom");
		a.findViewById(R.id.vcode_enter_btn).performClick();
		opened();
	}

	private Activity launch() {
		ActivityController<LMLanuchActivity> l = Robolectric.buildActivity(LMLanuchActivity.class).setup();
		controllers.add(l);
		idle();
		return l.get();
	}

	private void opened() {
		idle();
		// The ConfCenter managers are read only after the screen has opened, because the helpers
		// and assertions use these cached fields.
		act = open(LMMainConfActivity.class, started());
		videoMgr = ConfCenter.getInstance().getVideoMgr();
		confObj = data().getConferenceObj();
		me = confObj.getSelfAccount();
	}

	private static LMDataCenter data() {
		return ConfCenter.getInstance().getDataCenter();
	}

	// another attendee: a second SDK client of an org user, in room 20001 (free) or 20002
	private IConferenceCenter join(String account, int confId) {
		CenterKit.Other o = new CenterKit.Other(account);
		others.add(o);
		// The client prepares the login and then enters; room 20001 gets the fixed string shown,
		// and any other room gets 8888.
		o.c.confToCenterServer().prepareLoginConf(null, confId);
		o.c.confBusiness().entryConference(confId, confId == 20001 ? "d47674ac2c7e54972b55dccb0338e717" : "8888", null);
		idle();
		return o.c;
	}

	private void authAdmin(String password) {
		// Becomes temporary admin directly through the UI event interface; the menu and password
		// dialog path is covered in tempAdminOpensTheManager.
		ConfCenter.getInstance().getUiConfEvent().authTempAdmin(password);
		idle();
	}

	private void click(int id) {
		act.findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static int image(View v, int id) {
		// Compares drawables by the resource id they were made from, so assertions can name
		// R.drawable values.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// a toolbar item's pop-up menu, then its row titled title
	private void menu(int itemId, int title) {
		click(itemId);
		// Each row of the latest pop-up is matched by its item_text against the title string; if
		// no row matches, an AssertionError names the missing title.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		ViewGroup rows = (ViewGroup) pw.getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (str(title).equals(((TextView) row.findViewById(R.id.item_text)).getText().toString())) {
				row.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no menu row " + str(title));
	}

	private ListAdapter users() {
		return ((ListView) act.findViewById(R.id.listView)).getAdapter();
	}

	// the attendee row of account, with the mic and kick buttons
	private View row(String account) {
		ListView lv = (ListView) act.findViewById(R.id.listView);
		for (int i = 0; i < users().getCount(); i++) {
			if (((QzAttendee) users().getItem(i)).getAccount_().equals(account)) {
				// Builds a new row view through the adapter rather than finding the shown one, so
				// a click on it uses the adapter's listeners for that attendee.
				return users().getView(i, null, lv);
			}
		}
		throw new AssertionError("no row " + account);
	}

	private static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Accepts the most recent alert dialog through its positive button.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void opensWithMyVideoThenTheOthersAndTogglesTheUserList() {
		// Written before enter() so the screen reads this layout setting when it opens.
		DataTool.setShareData("video_show_model", "4");
		enter("661001");
		assertTrue(videoMgr.isLocalOpen());
		// Only the local attendee is listed before anyone joins.
		assertEquals(1, users().getCount());
		join("1012", 20001);
		QzAttendee other = confObj.getAttendee("1012");
		assertTrue(videoMgr.isVideoOpen("1012", other.getMain_video_id_()));
		assertEquals(2, users().getCount());

		View list = act.findViewById(R.id.user_list_container);
		// The user list starts invisible; the toolbar item toggles it and swaps its icon to the
		// selected drawable.
		assertEquals(View.INVISIBLE, list.getVisibility());
		click(R.id.user_list_item);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(R.drawable.toolbar_user_list_select, image(act.findViewById(R.id.toolbar_layout), R.id.user_list_image));
		click(R.id.user_list_item);
		assertEquals(View.INVISIBLE, list.getVisibility());
	}

	@Test
	public void applySpeakFromToolbarAndMicInAFreeRoom() {
		enter("661001");
		// auto speak (on by default) applied on entering: a free room lets me speak at once
		assertTrue(confObj.getSelfAttendeeInfo().isSpeakOp());
		assertEquals(str(R.string.toolbar_stop_speak), text(R.id.applay_speak_text));
		// The toolbar item now stops speech and mutes me, and my own mic button in the free room
		// gives it straight back.
		click(R.id.applay_speak_item);
		assertTrue(confObj.getSelfAttendeeInfo().isMuteStatus());
		assertEquals(str(R.string.toolbar_applay_speak), text(R.id.applay_speak_text));
		row(me).findViewById(R.id.operation_mic).performClick();
		idle();
		assertTrue(confObj.getSelfAttendeeInfo().isSpeakOp());
	}

	@Test
	public void moderatedRoomRequestsAndTheAdminGrantsFromTheMicButton() {
		enter("661002");
		// In the moderated room auto speak becomes a pending request, shown by the hand-up icon.
		assertTrue(confObj.getSelfAttendeeInfo().isApplySpeakOp());
		assertEquals(R.drawable.toolbar_handup, image(act.findViewById(R.id.toolbar_layout), R.id.applay_speak_image));
		// the toolbar withdraws the request, my mic button asks again: it waits for an admin
		click(R.id.applay_speak_item);
		assertTrue(confObj.getSelfAttendeeInfo().isMuteStatus());
		row(me).findViewById(R.id.operation_mic).performClick();
		idle();
		assertTrue(confObj.getSelfAttendeeInfo().isApplySpeakOp());
		authAdmin("admin20002");
		IConferenceCenter other = join("1013", 20002);
		other.confBusiness().applySpeak(true);
		idle();
		View row = row("1013");
		assertEquals(R.drawable.toolbar_handup, image(row, R.id.operation_mic));
		row.findViewById(R.id.operation_mic).performClick();
		idle();
		assertTrue(other.confBase().getAttendee("1013").isSpeakOp());
		assertTrue(confObj.getAttendee("1013").isSpeakOp());
	}

	@Test
	public void keynoteSpeakerOnAndOff() {
		DataTool.setShareData("video_show_model", "4");
		enter("661001");
		IConferenceCenter other = join("1012", 20001);
		// The keynote item toggles my keynote-speaker state, and the other client sees each
		// change.
		click(R.id.zhujiang_item);
		assertEquals(str(R.string.toolbar_stop_zhujiang), text(R.id.zhujiang_item_text));
		assertTrue(data().isZhujiang());
		assertTrue(other.confBase().getAttendee(me).isKeynoteSpeakerOp());
		click(R.id.zhujiang_item);
		assertEquals(str(R.string.toolbar_apply_zhujiang), text(R.id.zhujiang_item_text));
		assertFalse(other.confBase().getAttendee(me).isKeynoteSpeakerOp());
		// the other's video, closed here, opens again when they become the keynote speaker
		int dev = confObj.getAttendee("1012").getMain_video_id_();
		// Stopping the other's video locally makes the reopening at 477 come only from their
		// keynote request.
		videoMgr.stopVideo("1012", dev);
		other.confBusiness().applyKeynoteSpeaker(true);
		idle();
		assertTrue(videoMgr.isVideoOpen("1012", dev));
	}

	@Test
	public void shareVideoOffAndOnThenRefusedWhenTheAdminStoppedIt() {
		enter("661001");
		// Sharing starts on; each toolbar click flips both the label and the local video.
		assertEquals(str(R.string.toolbar_stop_video), text(R.id.share_video_text));
		click(R.id.share_video_item);
		assertEquals(str(R.string.toolbar_share_video), text(R.id.share_video_text));
		assertFalse(videoMgr.isLocalOpen());
		click(R.id.share_video_item);
		assertEquals(str(R.string.toolbar_stop_video), text(R.id.share_video_text));
		assertTrue(videoMgr.isLocalOpen());

		IConferenceCenter admin = join("1011", 20001);
		// After the admin client's adminOperConfSetting(6, 1), the share item refuses and toasts
		// the admin-forbid message.
		admin.confBusiness().adminOperConfSetting(6, 1);
		idle();
		click(R.id.share_video_item);
		assertEquals(str(R.string.msg_admin_forbid_video), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void layoutMenuAndFullscreenWithTheOkKey() throws Exception {
		enter("661001");
		// Each pair is a layout menu title and the layout number the video manager reports after
		// it is picked, with 0 picked last.
		int[][] choices = { { R.string.screen_show1, 1 }, { R.string.screen_show2, 2 }, { R.string.screen_show3, 3 },
				{ R.string.screen_show4, 4 }, { R.string.screen_show6, 6 }, { R.string.screen_show9, 9 },
				{ R.string.screen_show11, 11 }, { R.string.screen_show0, 0 } };
		for (int[] c : choices) {
			menu(R.id.video_modal_item, c[0]);
			assertEquals(c[1], videoMgr.getVideoLayoutModal());
		}
		menu(R.id.video_modal_item, R.string.screen_show4);
		// With the local window focused, DPAD_CENTER switches it to fullscreen and BACK returns.
		videoMgr.getLocalVideoContainer().window().requestFocus();
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(videoMgr.isFullscreenView());
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(videoMgr.isFullscreenView());
		// a long press on a window (over a second, on the wall clock) switches it to fullscreen too
		View win = videoMgr.getLocalVideoContainer().window();
		float x = win.getLeft() + win.getWidth() / 2f;
		float y = win.getTop() + win.getHeight() / 2f;
		// Event times come from the simulated clock, but Thread.sleep lets more than a second of
		// real time pass between down and up, as the long press requires.
		long t = SystemClock.uptimeMillis();
		ViewGroup layout = (ViewGroup) win.getParent();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Thread.sleep(1100);
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(videoMgr.isFullscreenView());
	}

	@Test
	public void otherAttendeeJoinsSpeaksChatsAndLeaves() throws Exception {
		enter("661001");
		IConferenceCenter other = join("1012", 20001);
		assertEquals(2, users().getCount());
		other.confBusiness().applySpeak(true);
		idle();
		assertTrue(confObj.getAttendee("1012").isSpeakOp());

		// CenterKit.chat builds the message; the public toast joins sender, msg_say_to_all and the
		// text, and unread counts are kept under the chat_all label.
		other.confBusiness().relayMsgToAll(CenterKit.chat("1012", "", "hello all"));
		idle();
		String all = str(R.string.chat_all);
		assertEquals("1012" + str(R.string.msg_say_to_all) + "hello all", ShadowToast.getTextOfLatestToast());
		assertEquals(1, data().getChatUnReadCount(all));
		// A private message counts as unread under the sender's account, and its toast names both
		// sender and receiver.
		other.confBusiness().relayMsgToOne(me, CenterKit.chat("1012", me, "hello me"));
		idle();
		assertEquals("1012" + str(R.string.msg_chat_to) + me + str(R.string.msg_chat_say) + "hello me",
				ShadowToast.getTextOfLatestToast());
		assertEquals(1, data().getChatUnReadCount("1012"));

		// Leaving removes the attendee from the list and the conference object, and closes their
		// video.
		other.confBusiness().leaveConference();
		idle();
		assertEquals(1, users().getCount());
		assertNull(confObj.getAttendee("1012"));
		assertFalse(videoMgr.isVideoOpen("1012", 0));
	}

	@Test
	public void adminKicksAfterConfirm() {
		enter("661001");
		// Kicking needs admin rights, so admin is taken before the other joins.
		authAdmin("admin20001");
		IConferenceCenter other = join("1012", 20001);
		// The kick button only asks first; nothing is sent until confirm().
		row("1012").findViewById(R.id.operation_kick).performClick();
		assertEquals(str(R.string.msg_is_kick_user), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		assertEquals(1, users().getCount());
		assertNull(other.confBase().getAttendee("1012"));
	}

	@Test
	public void beingKickedClosesTheScreen() {
		enter("661001");
		IConferenceCenter admin = join("1011", 20001);
		// Being kicked shows a toast and finishes the conference screen.
		admin.confBusiness().kickOutAttendee(me);
		idle();
		assertEquals(str(R.string.msg_by_kick), ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}

	private void password(String pwd) {
		// Fills the latest dialog's password field and presses its OK button.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.password_edit)).setText(pwd);
		d.findViewById(R.id.dialog_ok).performClick();
		idle();
	}

	@Test
	public void tempAdminOpensTheManagerWhoseTogglesReachTheOthers() {
		enter("661001");
		IConferenceCenter other = join("1012", 20001);
		menu(R.id.system_setting_item, R.string.meeting_manager);
		// A wrong password toasts the failure with the server's ERR_PASSWORD code and starts
		// nothing; the right one toasts success.
		password("wrong");
		assertEquals(str(R.string.msg_applay_faild) + ", " + QzCenterServer.ERR_PASSWORD, ShadowToast.getTextOfLatestToast());
		assertNull(started());
		menu(R.id.system_setting_item, R.string.meeting_manager);
		password("admin20001");
		assertEquals(str(R.string.msg_applay_sucess), ShadowToast.getTextOfLatestToast());
		// Once admin, the same menu row opens the manager screen without asking again.
		menu(R.id.system_setting_item, R.string.meeting_manager);
		Activity m = open(LMMeetingManagerActivity.class, started());

		// The free room starts with meeting mode checked and video sharing allowed.
		assertTrue(((ToggleButton) m.findViewById(R.id.tb_meeting_mode)).isChecked());
		ToggleButton stopVideo = (ToggleButton) m.findViewById(R.id.tb_stop_share_video);
		assertFalse(stopVideo.isChecked());
		// Each manager toggle is pushed to the conference, so the other client's realtime info
		// shows the change.
		stopVideo.performClick();
		m.findViewById(R.id.linear_all_user_mute).performClick();
		idle();
		assertTrue(other.confBase().realtimeConferenceInfo().isDisableBrowVideo());
		assertTrue(other.confBase().realtimeConferenceInfo().isAllMuted());
		assertTrue(((ToggleButton) m.findViewById(R.id.tb_all_user_mute)).isChecked());
		// The meeting mode row turns free mode off for everyone.
		m.findViewById(R.id.linear_meeting_mode).performClick();
		idle();
		assertFalse(other.confBase().realtimeConferenceInfo().isFreeMode());
	}

	@Test
	public void meetingInfoShowsTheRoom() {
		enter("661001");
		menu(R.id.system_setting_item, R.string.meeting_info);
		Activity info = open(LMMeetingInfoActivity.class, started());
		// The room name is shown after its label; the other fields are joined by \r\n, and the
		// description ends in \n.
		assertEquals(str(R.string.meeting_info_name) + "公开会议室",
				((TextView) info.findViewById(R.id.tv_room_name)).getText().toString());
		assertEquals(str(R.string.meeting_info_id) + "20001\r\n" + str(R.string.meeting_info_org_id) + "10099\r\n"
				+ str(R.string.meeting_info_max_user) + "16\r\n" + str(R.string.meeting_info_max_speaker) + "4\r\n"
				+ str(R.string.meeting_info_start_time) + "2017-11-20 09:30:00\r\n"
				+ str(R.string.meeting_info_desc) + "Open room, free mode\n",
				((TextView) info.findViewById(R.id.tv_room_info)).getText().toString());
	}

	// pick the item of a setting row's dialog, return the row's text then
	private static String pick(Activity s, int rowId, int textId, int item) {
		// Clicks a setting row, takes the name of the given item in the dialog that opens, picks
		// it, and checks that the row now shows that name.
		s.findViewById(rowId).performClick();
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		String name = d.getItems()[item].toString();
		d.clickOnItem(item);
		assertEquals(name, ((TextView) s.findViewById(textId)).getText().toString());
		return name;
	}

	@Test
	public void meetingSettingsChoicesAndToggles() throws Exception {
		enter("661001");
		menu(R.id.system_setting_item, R.string.meeting_setting);
		LMMeetingSettingActivity s = open(LMMeetingSettingActivity.class, started());
		pick(s, R.id.ratio_setting_layout, R.id.radio_text, 0);
		// The frame and sound choices also become current in the device info.
		assertEquals(pick(s, R.id.frame_setting_layout, R.id.frame_text, 1), ConfCenter.getInstance().getUiConfEvent()
				.getDevInfo().getCurrentFrameName());
		assertEquals(pick(s, R.id.sound_setting_layout, R.id.sound_text, 0), ConfCenter.getInstance().getUiConfEvent()
				.getDevInfo().getCurrentSoundName());

		// every IUIConfEvent call of the screen is recorded
		final IUIConfEvent real = ConfCenter.getInstance().getUiConfEvent();
		final List<String> calls = new ArrayList<String>();
		// The private confEvent field of LMBaseActivity is replaced on this screen with a JDK
		// dynamic proxy that logs the method name and first argument, then forwards the call to
		// the real object.
		Field f = LMBaseActivity.class.getDeclaredField("confEvent");
		f.setAccessible(true);
		f.set(s, Proxy.newProxyInstance(IUIConfEvent.class.getClassLoader(), new Class<?>[] { IUIConfEvent.class },
				(p, m, a) -> {
					calls.add(m.getName() + (a == null ? "" : "(" + a[0] + ")"));
					return m.invoke(real, a);
				}));
		// row, its toggle, its pref, the IUIConfEvent method it calls
		Object[][] rows = { { R.id.gain_control_layout, R.id.tb_gain_control, "gain_control_flag", "eanbleGainControl" },
				{ R.id.voice_detection_layout, R.id.tb_voice_detection, "voice_detection_flag", "eanbleVoiceDetection" },
				{ R.id.noise_suppression_layout, R.id.tb_noise_suppression, "noise_suppression_flag", "eanbleNoiseSuppression" },
				{ R.id.echo_cancellation_layout, R.id.tb_echo_cancellation, "echo_cancellation_flag", "eanbleEchoCancellation" },
				{ R.id.auto_speak_layout, R.id.tb_auto_speak, "auto_speak_flag", null },
				{ R.id.voice_switch_layout, R.id.tb_voice_switch, "voice_switch_flag", null },
				{ R.id.auto_login_layout, R.id.tb_auto_login, "auto_login", null } };
		for (Object[] r : rows) {
			ToggleButton tb = (ToggleButton) s.findViewById((Integer) r[1]);
			// The expected state is the opposite of the toggle's current one; it is clicked
			// through its row, not the toggle itself.
			boolean on = !tb.isChecked();
			calls.clear();
			s.findViewById((Integer) r[0]).performClick();
			assertEquals(on, tb.isChecked());
			assertEquals((String) r[2], on ? "1" : "0", DataTool.getShareData((String) r[2], ""));
			if (r[3] != null) {
				// A row with a method must make exactly one call carrying the new state; rows
				// marked null only check the pref.
				assertEquals(List.of(r[3] + "(" + on + ")"), calls);
			}
		}
		// The voice switch state is mirrored in the data center.
		assertEquals(((ToggleButton) s.findViewById(R.id.tb_voice_switch)).isChecked(), data().isVoiceSwitch());
		s.findViewById(R.id.tb_remember_room).performClick();
		// Turning on remember-room also stores the current room id.
		assertEquals("1", DataTool.getShareData("rememeber_login_room", ""));
		assertEquals("20001", DataTool.getShareData("last_room_id", ""));
		boolean sync = ConstValue.getConferenceSync();
		s.findViewById(R.id.sync_video_layout).performClick();
		assertEquals(!sync, ConstValue.getConferenceSync());
	}

	@Test
	public void backChainEndsInTheConfirmDialogThatLeaves() {
		enter("661001");
		IConferenceCenter other = join("1012", 20001);
		click(R.id.user_list_item);
		// Each BACK undoes one layer: first the user list, then the toolbar, then a quit dialog
		// whose confirmation leaves the conference.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		act.dispatchKeyEvent(back);
		assertEquals(View.INVISIBLE, act.findViewById(R.id.user_list_container).getVisibility());
		act.dispatchKeyEvent(back);
		assertEquals(View.INVISIBLE, act.findViewById(R.id.toolbar_layout).getVisibility());
		act.dispatchKeyEvent(back);
		assertEquals(str(R.string.meeting_is_quit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		assertTrue(act.isFinishing());
		assertNull(other.confBase().getAttendee(me));
	}

	@Test
	public void aClosedScreenStopsItsTimerAndNoLongerAnswersCalls() {
		enter("661001");
		LMMainConfActivity first = act;
		// Index 1 is the first conference screen; destroying it must cancel its java.util.Timer.
		controllers.get(1).pause().stop().destroy();
		try {
			// A cancelled Timer throws IllegalStateException on schedule, so reaching the
			// AssertionError means the timer was still live.
			first.timer.schedule(new java.util.TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			throw new AssertionError("the closed screen's timer still runs");
		} catch (IllegalStateException cancelled) {
		}
		// in the next conference a ringing call stops my speech once, from the open screen only
		LMMainConfActivity.isOpening = false;
		enter("661001");
		assertTrue(confObj.getSelfAttendeeInfo().isSpeakOp());
		// Records center callbacks from here on, so the count below sees only those the ringing
		// call causes.
		CenterKit.Rec rec = CenterKit.listen();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Activity.TELEPHONY_SERVICE);
		// A ringing phone mutes me; exactly one speak operation shows the destroyed screen no
		// longer reacts.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertTrue(confObj.getSelfAttendeeInfo().isMuteStatus());
		assertEquals(1, rec.calls.stream().filter(c -> c.startsWith("onApplySpeakOper")).count());
	}
}
