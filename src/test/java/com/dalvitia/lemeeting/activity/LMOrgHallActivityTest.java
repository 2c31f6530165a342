/*
 * Robolectric tests of the org hall that setUp reaches by an org login on the launch screen. The
 * tests cover the room list with live counts and password entry, the members tab, invitations
 * including the new-invitation form and user picker, history trimming from the side bar, sign-in,
 * being replaced by the same account elsewhere, and quitting. Screens are always built from the
 * intent the previous one started, checked by next(), and kept in controllers so tearDown destroys
 * them newest first. Second SDK clients from CenterKit.Other act as other people, and their
 * changes reach the hall once idle() runs the looper.
 */
package com.dalvitia.lemeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.CenterKit;
import com.dalvitia.lemeeting.center.ConfCenter;
import com.dalvitia.lemeeting.center.manager.MeetingRoomManager;
import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACPushMsg;
import com.lemeeting.conf.impl.QzCenterServer;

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

import java.util.ArrayList;
import java.util.List;

/**
 * The hall's jobs, each from an org login (10099 / 1011) on the launch screen. Another person is
 * a second SDK client.
 */
@RunWith(RobolectricTestRunner.class)
public class LMOrgHallActivityTest {
	/**
	 * Controllers in build order: index 0 is the launch screen and index 1 the hall; tests that
	 * remove entries rely on this order.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
	private LMOrgHallActivity hall;

	@Before
	public void setUp() throws Exception {
		CenterKit.freshCenter();
		// Auto login and the conference screen's static flag are reset because statics survive
		// between tests.
		ConstValue.auto_login_flag = 0;
		LMMainConfActivity.isOpening = false;
		Activity launch = start(LMLanuchActivity.class, null);
		((EditText) launch.findViewById(R.id.lm_business_account)).setText("10099");
		((EditText) launch.findViewById(R.id.lm_login_account)).setText("1011");
		((EditText) launch.findViewById(R.id.lm_login_password)).setText("123456");
		click(launch, R.id.login_btn);
		// The hall is built from the intent the login started; next() fails first if the login
		// started anything else.
		hall = start(LMOrgHallActivity.class, next(LMOrgHallActivity.class));
	}

	@After
	public void tearDown() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			// Newest screens are destroyed first, so the hall goes before the launch screen that
			// started it.
			controllers.get(i).pause().stop().destroy();
		}
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		idle();
		return c.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static Intent next(Class<?> cls) {
		// Takes the next started intent and checks its target; if nothing was started,
		// getComponent on the null intent throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void assertToast(int id) {
		assertEquals(str(id), ShadowToast.getTextOfLatestToast());
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void tap(ListView list, int position) {
		// Passes a freshly built row view, with the position also used as the id, to the list's
		// item click listener.
		list.performItemClick(row(list, position), position, position);
		idle();
	}

	// the list of the tab shown now (two tabs share each list id)
	private ListView list(int id) {
		for (Fragment f : hall.getSupportFragmentManager().getFragments()) {
			// Returns the first visible fragment's list, or null when every fragment is hidden.
			if (!f.isHidden()) {
				return (ListView) f.getView().findViewById(id);
			}
		}
		return null;
	}

	// clicks the row of the open side bar whose text is title
	private static void sideBar(int title) {
		// The side bar is the latest pop-up window; its rows are matched by item_text against the
		// title string.
		ViewGroup bar = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (text(bar.getChildAt(i), R.id.item_text).equals(str(title))) {
				bar.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no side bar item " + str(title));
	}

	@Test
	public void roomListShowsLiveCountsAndEntersRooms() {
		// The nav title shows the org name.
		assertEquals("乐会科技", ((TextView) hall.findViewById(R.id.nav_title)).getText().toString());
		// A second client entering by code makes room 20001 busy, so its count reads 1/16 while
		// the other room stays at 0/8.
		new CenterKit.Other("1012").enter("661001");
		click(hall, R.id.firm_meeting);
		ListView rooms = list(R.id.country_lvcountry);
		assertEquals(2, rooms.getAdapter().getCount());
		assertEquals("【 20001 】 公开会议室", text(row(rooms, 0), R.id.title));
		assertEquals(str(R.string.meeting_user_count) + "1/16", text(row(rooms, 0), R.id.count));
		assertEquals(str(R.string.meeting_user_count) + "0/8", text(row(rooms, 1), R.id.count));
		// a busy and an empty count, and the title, read on the row (contrast 3:1 at least)
		int background = ((ColorDrawable) row(rooms, 0).getBackground()).getColor();
		for (View v : new View[] { row(rooms, 0).findViewById(R.id.count), row(rooms, 1).findViewById(R.id.count), row(rooms, 0).findViewById(R.id.title) }) {
			assertTrue(ColorUtils.calculateContrast(((TextView) v).getCurrentTextColor(), background) >= 3);
		}

		// The free room starts the conference at once; the second room asks for its password
		// first.
		tap(rooms, 0);
		next(LMMainConfActivity.class);

		tap(rooms, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password_edit)).setText("0000");
		dialog.findViewById(R.id.dialog_ok).performClick();
		idle();
		// A wrong password toasts an error and starts nothing.
		assertToast(R.string.err_password_error);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		tap(rooms, 1);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password_edit)).setText("8888");
		dialog.findViewById(R.id.dialog_ok).performClick();
		idle();
		next(LMMainConfActivity.class);
	}

	@Test
	public void membersTabListsOrgUsersSortedByName() {
		click(hall, R.id.organization);
		ListView users = list(R.id.country_lvcountry);
		// within a letter by the spelling, ignoring case
		String[] expected = { "alan", "Alice", "Chen Jie", "李娜", "王芳", "Wang Lei", "张伟" };
		assertEquals(expected.length, users.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], text(row(users, i), R.id.contact_name_txt));
		}
		// The first row carries the "A" catalog header; row 6 is online and row 0 offline.
		assertEquals("A", text(row(users, 0), R.id.contact_catalog));
		assertEquals(str(R.string.hall_user_list_online), text(row(users, 6), R.id.contact_state_txt));
		assertEquals(str(R.string.hall_user_list_offline), text(row(users, 0), R.id.contact_state_txt));
	}

	@Test
	public void invitationsListNoticesAndJoinByCode() {
		click(hall, R.id.invitation);
		ListView msgs = list(R.id.listView1);
		assertEquals(2, msgs.getAdapter().getCount());
		// Row 0 is the fixed new-invitation entry, and the seeded invitation follows it.
		assertEquals(str(R.string.meeting_inviter_new_notice), text(row(msgs, 0), R.id.msg_topic));
		assertEquals("周例会邀请", text(row(msgs, 1), R.id.msg_topic));

		ACPushMsg msg = new ACPushMsg();
		msg.setM_imsgtype(1);
		msg.setM_strmsgtopic("Review");
		// The content is JSON naming the room and its code; the empty receiver list is sent as
		// shown.
		msg.setM_strmsgcontent("{\"conf_id\":20002,\"conf_code\":\"661002\",\"conf_time\":\"2017-11-21 14:00:00\"}");
		msg.setM_strrecvaccounts("");
		new CenterKit.Other("1012").c.confToCenterServer().addPushMsg(null, msg);
		idle();
		// A pushed message appears at the top with its sender as inviter, pushing the seeded
		// invitation down to row 2.
		assertEquals(3, msgs.getAdapter().getCount());
		assertEquals("Review", text(row(msgs, 0), R.id.msg_topic));
		assertEquals("1012", text(row(msgs, 0), R.id.inviter));

		// Tapping the seeded invitation, now at row 2, enters room 20001.
		tap(msgs, 2);
		next(LMMainConfActivity.class);
		assertEquals(20001, ConfCenter.getInstance().getDataCenter().getConferenceID());
	}

	@Test
	public void newInvitationFormSendsToPickedUsers() {
		click(hall, R.id.invitation);
		ListView msgs = list(R.id.listView1);
		tap(msgs, 0);
		Intent formIntent = next(LMInvitationFormActivity.class);
		// The new-invitation entry opens the form as the "dalvitia" type, which keeps the
		// select-user button enabled.
		assertEquals("dalvitia", formIntent.getStringExtra("invitaion_type"));
		LMInvitationFormActivity form = start(LMInvitationFormActivity.class, formIntent);
		// The form stores itself in the static Instence field when built.
		assertTrue(form == LMInvitationFormActivity.Instence);
		assertTrue(form.findViewById(R.id.button_select_user).isEnabled());

		click(form, R.id.button_submit_form);
		// An empty topic is refused with a toast and the form stays open.
		assertToast(R.string.msg_input_invite_topic);
		assertFalse(form.isFinishing());

		((EditText) form.findViewById(R.id.et_invitation_topic)).setText("Kick-off");
		click(form, R.id.button_select_user);
		Intent selectIntent = next(LMSelectUserActivity.class);
		Activity select = start(LMSelectUserActivity.class, selectIntent);
		ListView users = (ListView) select.findViewById(R.id.lv_users);
		// Rows 1 and 2 of the picker are chosen before button_ok.
		tap(users, 1);
		tap(users, 2);
		click(select, R.id.button_ok);
		// The result is delivered as RESULT_CANCELED with no data, and the form still shows the
		// two picked accounts.
		shadowOf(form).receiveResult(selectIntent, Activity.RESULT_CANCELED, null);
		assertEquals("1012,1013", text(form.getWindow().getDecorView(), R.id.tv_selected_users));

		click(form, R.id.button_submit_form);
		// Submitting finishes the form, toasts success and puts the new invitation at the top of
		// the hall's list.
		assertTrue(form.isFinishing());
		assertToast(R.string.msg_add_invite_success);
		assertEquals("Kick-off", text(row(msgs, 0), R.id.msg_topic));
		assertEquals(3, msgs.getAdapter().getCount());

		Intent weixin = new Intent(hall, LMInvitationFormActivity.class).putExtra("invitaion_type", "weixin");
		form = start(LMInvitationFormActivity.class, weixin);
		// The weixin type hides the select-user row.
		assertEquals(View.GONE, form.findViewById(R.id.line_select_user).getVisibility());
		((EditText) form.findViewById(R.id.et_invitation_topic)).setText("Kick-off");
		click(form, R.id.button_submit_form);
		// WeChat is not installed here
		assertToast(R.string.meeting_inviter_weixin_notice);
	}

	@Test
	public void historyListsEnteredRoomsAndClears() {
		// six older entries, then the open room entered from the room list
		for (int i = 0; i < 6; i++) {
			ACConfRoom room = new ACConfRoom();
			room.setM_uiconfid(30000 + i);
			room.setM_strconfname("Old " + i);
			// Six history rooms are saved for org 10099 and user 1011 before the hall lists them.
			new MeetingRoomModel(room, MeetingRoomManager.HISTORY, 10099).copyTo(MeetingRoomManager.HISTORY, 10099, "1011").save();
		}
		// Entering room 20001 from the room list adds it to history at the top, making seven
		// entries.
		tap(list(R.id.country_lvcountry), 0);
		next(LMMainConfActivity.class);

		click(hall, R.id.history_room);
		ListView history = list(R.id.listView1);
		assertEquals(7, history.getAdapter().getCount());
		assertEquals("【 20001 】 公开会议室", text(row(history, 0), R.id.item_title));
		tap(history, 0);
		next(LMMainConfActivity.class);

		int[] menu = { R.string.history_reserve_10, R.string.history_reserve_5, R.string.history_clear_all };
		// Expected counts after each side-bar choice: keeping 10 leaves all 7, keeping 5 trims to
		// 5, and clearing leaves 0.
		int[] left = { 7, 5, 0 };
		for (int i = 0; i < menu.length; i++) {
			click(hall, R.id.right_btn);
			sideBar(menu[i]);
			assertEquals(left[i], history.getAdapter().getCount());
		}
	}

	@Test
	public void signInWithDescription() {
		click(hall, R.id.right_btn);
		sideBar(R.string.user_sign);
		// Sign-in asks for a description in a dialog and toasts success after OK.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_edit)).setText("on site");
		dialog.findViewById(R.id.dialog_ok).performClick();
		idle();
		assertToast(R.string.msg_sign_ok);
	}

	@Test
	public void sameAccountElsewhereSendsBackToLaunch() {
		// Logging in as 1011 from another client makes the hall finish, start the launch screen
		// and mark the data center kicked.
		new CenterKit.Other("1011");
		ActivityController<LMLanuchActivity> launch = Robolectric.buildActivity(LMLanuchActivity.class,
				next(LMLanuchActivity.class)).setup();
		assertTrue(hall.isFinishing());
		assertTrue(ConfCenter.getInstance().getDataCenter().isKicked());
		// the launch screen tells of the kick when it closes
		launch.pause().stop().destroy();
		idle();
		// The kick toast appears only once the launch screen is destroyed.
		assertToast(R.string.msg_kick_by_admin);
	}

	@Test
	public void backAsksThenQuitsAndLogsOut() {
		// a second hall closes itself at once and leaves the first one's login
		LMOrgHallActivity second = start(LMOrgHallActivity.class, new Intent(hall, LMOrgHallActivity.class));
		// The second hall finishes at once; its controller is index 2, and destroying it must not
		// log out the first.
		assertTrue(second.isFinishing());
		controllers.remove(2).pause().stop().destroy();
		CenterKit.Rec signIn = CenterKit.listen();
		ConfCenter.getInstance().getUiConfEvent().userSignIn("still here");
		idle();
		// The sign-in callback's first argument is 0 here, unlike the ERR_ACCOUNT returned after
		// quitting.
		assertEquals(0, signIn.arg("onUserSignIn", 0));

		hall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// BACK asks with msg_is_quit, and the positive button finishes the hall.
		assertEquals(str(R.string.msg_is_quit), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(hall.isFinishing());
		// Index 1 is the hall; destroying it completes the quit, so the next request has no login.
		controllers.remove(1).pause().stop().destroy();

		// a request that needs a login fails now
		CenterKit.Rec rec = CenterKit.listen();
		ConfCenter.getInstance().getUiConfEvent().userSignIn("after quit");
		idle();
		assertEquals(QzCenterServer.ERR_ACCOUNT, rec.arg("onUserSignIn", 0));
	}
}
