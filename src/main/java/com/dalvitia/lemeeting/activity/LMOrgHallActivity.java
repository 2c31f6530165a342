/*
 * Hosts the organisation hall: a screen with four bottom tabs (conference rooms, organisation
 * users, invitations, history), each backed by a fragment that is created on first use and then
 * kept. Requests go out through the inherited confEvent, and their results come back through
 * ConfListener, which passes each result to whichever fragment was created, shows a toast on
 * failure, and hides the progress dialog that the request methods show. The static hall_activity
 * holds the one live hall: a second instance finishes at once, and every callback does nothing
 * while it is null. The room list feeds the live-state query: room ids are stored in arrayConfID,
 * sent to getRealConfList, and the answer goes to the rooms fragment. Leaving the hall by the quit
 * dialog, a kick notice or the system logs the user out in onDestroy.
 */
package com.dalvitia.lemeeting.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.LeMeetingGlobalDefine;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.ConfCenter;
import com.dalvitia.lemeeting.center.IMPUICallbackOfConfCommon;
import com.dalvitia.lemeeting.center.LMDataCenter;
import com.dalvitia.lemeeting.fragment.BaseFragment;
import com.dalvitia.lemeeting.fragment.HallConfRoomFragment;
import com.dalvitia.lemeeting.fragment.HallHistoryRoomFragment;
import com.dalvitia.lemeeting.fragment.HallInvitationFragment;
import com.dalvitia.lemeeting.fragment.HallOrgUserFragment;
import com.dalvitia.lemeeting.obj.LMConfListParam;
import com.dalvitia.lemeeting.obj.LMDevInfo;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.ErrorUtils;
import com.dalvitia.lemeeting.utils.LogUtils;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.dalvitia.lemeeting.view.PopupSideBar;
import com.dalvitia.lemeeting.view.frame.ResideMenu;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACOrgInfo;
import com.lemeeting.conf.defines.ACOrgUser;
import com.lemeeting.conf.defines.ACPushMsg;
import com.lemeeting.conf.defines.ACSignRecord;
import com.lemeeting.conf.defines.QzParamSetValue;
import com.lemeeting.conf.defines.QzRealConfInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as confEvent, dataCenter, mContent and popMenu, and helpers such as the nav-bar,
 * progress-dialog and switchContent methods, are inherited from LMBaseFragmentActivity.
 */
public class LMOrgHallActivity extends LMBaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Set by the first instance in onCreate and cleared in onDestroy only by that same instance.
	 * ConfListener checks it before acting, so callbacks that arrive after the hall is gone are
	 * dropped.
	 */
	public static LMOrgHallActivity hall_activity = null;// 单例模式

	private View rootView = null;

	private HallConfRoomFragment meetingHallFragment;// 会议室列表片段
	private HallInvitationFragment invitationFragment;// 邀请通知列表
	private HallOrgUserFragment organizationFragment;// 企业成员信息列表
	private HallHistoryRoomFragment historyFragment;// 历史会议室片段

	private boolean isNeedLogout = false;

	/**
	 * Latch for long-press Enter, so the keyboard is toggled only once per press and not once per
	 * key repeat.
	 */
	private boolean isShowsoftkeyboard = false;

	/**
	 * Registered in onCreate before any list request can be made, and removed in onDestroy.
	 */
	private ConfListener listener = new ConfListener();

	private LinearLayout hall_meeting_layout;
	private LinearLayout hall_invitation_layout;
	private LinearLayout hall_org_user_layout;
	private LinearLayout hall_history_layout;

	private TextView hall_meeting_text;
	private TextView hall_invitation_text;
	private TextView hall_org_user_text;
	private TextView hall_history_text;

	private ImageView hall_meeting_image;
	private ImageView hall_invitation_image;
	private ImageView hall_org_user_image;
	private ImageView hall_history_image;
	private ImageView hall_tab_line_image;// 下划线图片

	/**
	 * Filled from the ids of the last non-empty room list. It stays null until then, and an empty
	 * list leaves the previous ids in place.
	 */
	private int[] arrayConfID = null;// 获取server端过来的真实会议ID号

	/**
	 * 0 is meeting hall, 1 organisation users, 2 invitations, 3 history. It drives the Is* checks,
	 * the popup menu contents and the underline offset.
	 */
	private int curTabIndex = 0; // 当前所选Tab的索引

	private ResideMenu resideMenu;

	private String strMsgSignOk = "";
	private String strMsgSignFaild = "";

	private ViewGroup videoBkground = null;
	private int videoPreviewId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A hall is already alive, so this copy closes without a layout, a listener or a fragment
		// of its own.
		if (LMOrgHallActivity.hall_activity != null) {
			this.finish();
		} else {
			setContentView(R.layout.org_hall_layout);
			this.rootView = getWindow().getDecorView();//	得到根视图在完整视图; 

			showNavBackButton(this);

			LMOrgHallActivity.hall_activity = this;

			this.confEvent.addConfListener(listener);

			// On a restored start this block is skipped. The fragment fields then stay null until
			// a tab click creates them, and the right popup button is not installed.
			if (savedInstanceState == null) {
				this.mContent = this.meetingHallFragment = new HallConfRoomFragment();
				getSupportFragmentManager().beginTransaction()
						.add(R.id.main_fragment, this.meetingHallFragment)
						.commit();

				// The popup button is installed so that the history tab can show it again later,
				// then hidden because the meeting tab starts without it.
				showNavRightPopButton(R.drawable.more_btn, popItemClickListener);
				hideNavRightButton();
			}

			// Needs the views from setContentView, so it must run after it.
			initBottomTab();

			// Cached once here for the sign-in result toasts in ConfListener.onUserSignIn.
			strMsgSignOk = getString(R.string.msg_sign_ok);
			strMsgSignFaild = getString(R.string.msg_sign_faild);

			LeMeetingGlobalDefine.regToWx(this);

			// 音乐
			LeMeetingApplication.PlaySound(1);

			// 隐藏底部导航栏
			ToolsUtil.hideBottomUIMenu(this);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		if (hasFocus)
			ToolsUtil.hideNavigationBar(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		LogUtils.i("drk", "onResume called.");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Leaving the hall logs the user out, whether the exit came from the quit dialog, a kick
		// notice or the system.
		this.confEvent.removeConfListener(this.listener);

		// A duplicate instance that finished itself in onCreate also reaches onDestroy, so only
		// the instance that set the shared reference logs out and clears it; otherwise the live
		// hall would lose its session and its handle.
		if (LMOrgHallActivity.hall_activity == this) {
			this.confEvent.userLogout();
			LMOrgHallActivity.hall_activity = null;
		}
	}

	/**
	 * Builds a full-size RelativeLayout inside video_container_layout and puts the preview
	 * SurfaceView into it as child 0. It then stores the device's default video device id in
	 * LMDataCenter and sets the preview id to -1, meaning no preview is open. Does nothing when
	 * the container view or confEvent is missing.
	 */
	private void createVideoContainer() {
		ViewGroup video_layout = (ViewGroup) findViewById(R.id.video_container_layout);

		if (video_layout != null && this.confEvent != null) {
			this.videoBkground = new RelativeLayout(this);
			this.videoBkground.setId(30001);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			this.videoBkground.setLayoutParams(lp);
			this.videoBkground.setPadding(0, 0, 0, 0);
			this.videoBkground.setFocusable(false);

			// 创建Video SurfaceView并添加Video Container背景层
			SurfaceView surfaceView = ConfCenter.getInstance().getConfVideo()
					.createPreview();

			if (surfaceView != null) {
				surfaceView.setVisibility(View.VISIBLE);
				this.videoBkground.addView(surfaceView);
			}

			video_layout.addView(this.videoBkground);

			LMDevInfo devInfo = this.confEvent.getDevInfo();
			if (devInfo != null) {
				devInfo.init(this);

				// 缓冲系统当前默认的VideoDevId
				LMDataCenter.login_video_dev_id = devInfo.getDeviceId();
				LMDataCenter.login_video_preview_id = -1;
			}

		}
	}

	/**
	 * Opens a local preview only when none is open (id -1). addLocalPreview returns the new
	 * preview id; a result of -1 means it failed, so the background is hidden. For example, a
	 * returned id of 2 is stored and the background becomes visible.
	 */
	private void openBkgroundVideo() {
		if (LMDataCenter.login_video_preview_id == -1
				&& this.videoBkground != null) {
			LMDataCenter.login_video_preview_id = this.confEvent
					.addLocalPreview(this.videoBkground,
							LMDataCenter.login_video_dev_id);

			if (LMDataCenter.login_video_preview_id == -1) {
				this.videoBkground.setVisibility(View.INVISIBLE);
			} else {
				this.videoBkground.setVisibility(View.VISIBLE);
			}
		}
	}

	private void closeBkgroundVideo() {
		if (LMDataCenter.login_video_preview_id == -1
				&& this.videoBkground != null) {
			LMDataCenter.login_video_preview_id = this.confEvent
					.removeLocalPreview(LMDataCenter.login_video_dev_id,
							LMDataCenter.login_video_preview_id);
			LMDataCenter.login_video_preview_id = -1;

			if (LMDataCenter.login_video_preview_id == -1) {
				this.videoBkground.setVisibility(View.INVISIBLE);
			} else {
				this.videoBkground.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Closes any open preview first and resets the id to -1, so that a later openBkgroundVideo can
	 * start a new one. After that it releases and detaches the surface and drops the background
	 * reference.
	 */
	public void destroyVideoContainer() {
		if (this.videoBkground != null) {
			if (LMDataCenter.login_video_preview_id >= 0) {
				this.confEvent.removeLocalPreview(
						LMDataCenter.login_video_dev_id,
						LMDataCenter.login_video_preview_id);
				LMDataCenter.login_video_preview_id = -1;
			}

			// Child 0 is the SurfaceView added in createVideoContainer; it is released before
			// being detached. With none created the background is empty, and nothing is released.
			View childView = this.videoBkground.getChildAt(0);
			if (childView != null) {
				ConfCenter.getInstance().getConfVideo()
						.releasePreview((SurfaceView) childView);

				this.videoBkground.removeViewAt(0);
			}
			this.videoBkground = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rotation changes the screen width, so the underline width and place are recomputed from
		// the new quarter.
		this.initTabLine();
	}

	/**
	 * Example: pressing Enter gives repeat 0, which clears the latch. The first repeat (repeat 1)
	 * toggles the keyboard when an EditText has focus, sets the latch and consumes the event.
	 * Later repeats fall through to super because the latch is set. Keys other than Enter are
	 * never touched.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		/** 焦点在输入框上长按回车时，切换输入法软键盘 */
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if ((event.getRepeatCount() > 0) && !this.isShowsoftkeyboard) {
				View focusView = this.rootView.findFocus();

				if (null != focusView
						&& (focusView instanceof EditText)) {
					this.isShowsoftkeyboard = true;
					((InputMethodManager) this
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);// 切换输入法软键盘.
					return true;
				}
			} else if (event.getRepeatCount() == 0) {
				this.isShowsoftkeyboard = false;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent runs only for touches no view consumed, so a tap on an empty area
		// resets remember_login_room to 0.
		ConstValue.remember_login_room = 0;
		return super.onTouchEvent(event);
	}

	/**
	 * The four Is* checks below test curTabIndex against the indices set by BottomLayoutListener.
	 */
	public boolean IsHistory() {
		return (this.curTabIndex == 3);

	}

	public boolean IsInvitation() {
		return (this.curTabIndex == 2);
	}

	public boolean IsOrgUserList() {
		return (this.curTabIndex == 1);
	}

	public boolean IsMeetingHall() {
		return (this.curTabIndex == 0);
	}

	/*******************************************************************
	 * 右上角弹出菜单：用户签到 / 历史记录清理
	 *******************************************************************/
	@Override
	public void showNavRightPopButton(int imgResId,
			View.OnClickListener itemClickListener) {

		// Resolved once when the button is installed and captured by the click handler below.
		final String strUserSign = getString(R.string.user_sign);
		final String strHistoryClearAll = getString(R.string.history_clear_all);
		final String strHistoryReserve5 = getString(R.string.history_reserve_5);
		final String strHistoryReserve10 = getString(R.string.history_reserve_10);

		this.showNavRightButton(imgResId, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the meeting hall and history tabs build a menu; a click on the button from
				// another tab does nothing.
				if (LMOrgHallActivity.this.IsMeetingHall()) {
					List<PopupSideBar.NavBarItem> listItems = new ArrayList<PopupSideBar.NavBarItem>();
					PopupSideBar.NavBarItem item = new PopupSideBar.NavBarItem();

					item.title = strUserSign;
					item.tagName = "0";
					item.imageResId = R.drawable.signin;
					listItems.add(item);

					// Without a known button point the menu goes at (48, 80). Otherwise it keeps
					// the button's y and forces x to 80, so a button at (900, 60) places the menu
					// at (80, 60).
					Point ptShow = getRightButtonPoint();
					if (ptShow == null) {
						ptShow = new Point();
						ptShow.x = 48;
						ptShow.y = 80;
					} else {
						ptShow.x = 80;
					}

					PopupSideBar.showSideBar(hall_activity, null, Gravity.TOP
							| Gravity.RIGHT, ptShow.x, ptShow.y, listItems,
							new PopupSideBar.SideItemClickEvent() {

								@Override
								public void navigateTo(String tagName,
										Object param) {
									int tagIndex = ToolsUtil.stringToInt(
											tagName, 0);

									// The single item has tag "0", which opens the sign-in dialog.
									if (tagIndex == 0) {
										inputSignDesc();
									}
								}

							});
				} else if (LMOrgHallActivity.this.IsHistory()) {
					List<PopupSideBar.NavBarItem> listItems = new ArrayList<PopupSideBar.NavBarItem>();

					PopupSideBar.NavBarItem item = new PopupSideBar.NavBarItem();
					item.title = strHistoryClearAll;
					item.tagName = "0";
					item.imageResId = R.drawable.delete_item;
					listItems.add(item);

					item = new PopupSideBar.NavBarItem();
					item.title = strHistoryReserve5;
					item.tagName = "1";
					item.imageResId = R.drawable.delete_item;
					listItems.add(item);

					item = new PopupSideBar.NavBarItem();
					item.title = strHistoryReserve10;
					item.tagName = "2";
					item.imageResId = R.drawable.delete_item;
					listItems.add(item);

					Point ptShow = getRightButtonPoint();
					if (ptShow == null) {
						ptShow = new Point();

						ptShow.x = 48;
						ptShow.y = 80;
					} else {
						ptShow.x = 80;
					}

					PopupSideBar.showSideBar(hall_activity, null, Gravity.TOP
							| Gravity.RIGHT, ptShow.x, ptShow.y, listItems,
							new PopupSideBar.SideItemClickEvent() {

								@Override
								public void navigateTo(String tagName,
										Object param) {
									// Tags "0", "1" and "2" (clear all, keep 5, keep 10) become
									// indices 0 to 2 for handleMenuItem. Without a history
									// fragment the choice is ignored.
									int tagIndex = ToolsUtil.stringToInt(
											tagName, 0);

									if (LMOrgHallActivity.this.historyFragment != null)
										LMOrgHallActivity.this.historyFragment
												.handleMenuItem(tagIndex);
								}

							});
				}
			}
		});
	}

	/**
	 * Shows a centred dialog, cancelable by back or outside touch. OK sends the typed text, even
	 * when empty, to userSignIn and closes the dialog; the result comes back in onUserSignIn as a
	 * toast. Cancel only closes it.
	 */
	private void inputSignDesc() {
		View view = LayoutInflater.from(this).inflate(R.layout.input_desc,
				null);
		final Dialog dialog = new Dialog(this, R.style.common_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog.show();

		final EditText inputEdit = (EditText) view.findViewById(R.id.input_edit);
		Button ok = (Button) view.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inputEdit != null) {
					confEvent.userSignIn(inputEdit.getText().toString());
					dialog.dismiss();
				}
			}
		});

		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Item positions match the indices popItemClickListener handles: three history actions, and
	 * two invitation channels at 0 and 1. Any other tab gets a one-entry placeholder.
	 */
	public String[] GetMenuItems() {
		if (this.IsHistory())
			return new String[] { getString(R.string.menu_history_item1),
					getString(R.string.menu_history_item2),
					getString(R.string.menu_history_item3) };
		if (this.IsInvitation())
			return new String[] { getString(R.string.menu_invitation_dalvitia),
					getString(R.string.menu_invitation_weixin) };

		return new String[] { "empty menu" };
	}

	/**
	 * Reads the item position from the clicked view's Integer tag after dismissing the inherited
	 * popMenu. On the history tab the position goes to handleMenuItem. On the invitation tab, 0
	 * and 1 open the invitation form with the extra "invitaion_type" set to "dalvitia" or
	 * "weixin".
	 */
	private View.OnClickListener popItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popMenu.dismiss();

			int position = (Integer) v.getTag();

			if (LMOrgHallActivity.this.IsHistory())
				LMOrgHallActivity.this.historyFragment.handleMenuItem(position);

			else if (LMOrgHallActivity.this.IsInvitation()) {
				if (position == 0) {
					Intent intent = new Intent(LMOrgHallActivity.this,
							LMInvitationFormActivity.class);
					intent.putExtra("invitaion_type", "dalvitia");
					startActivity(intent);
				} else if (position == 1) {
					Intent intent = new Intent(LMOrgHallActivity.this,
							LMInvitationFormActivity.class);
					intent.putExtra("invitaion_type", "weixin");
					startActivity(intent);
				}
			} else if (LMOrgHallActivity.this.IsMeetingHall()) {
			}

		}
	};

	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
		}

		@Override
		public void closeMenu() {
		}
	};

	/**
	 * Creates the 3D side menu with a 0.6 scale and attaches it to this activity.
	 */
	private void setUpMenu() {

		this.resideMenu = new ResideMenu(this);
		this.resideMenu.setUse3D(true);
		this.resideMenu.setBackground(R.drawable.menu_background);
		this.resideMenu.attachToActivity(this);
		this.resideMenu.setMenuListener(menuListener);
		this.resideMenu.setScaleValue(0.6f);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// The left nav button asks for confirmation before quitting; any other click registered
		// here closes the side menu.
		if (v.getId() == R.id.left_btn) {
			/* 利用本Activity创建AlertDialog */
			ToolsUtil.showAskDialog(this,
					getString(R.string.msg_is_quit),
					getString(R.string.msg_ok),
					getString(R.string.msg_cancel),
					this.positiveListener, null);
		} else {
			this.resideMenu.closeMenu();
		}
	}

	@Override
	protected void switchContent(BaseFragment from, BaseFragment to) {
		super.switchContent(from, to);
	}

	public ResideMenu getResideMenu() {
		return this.resideMenu;
	}

	/* 相应的回调函数里就定义了Dialog里面每个按钮被点击后的动作。 */
	private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			LMOrgHallActivity.this.isNeedLogout = true;
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press opens the quit dialog and is consumed. Key repeats
		// and other keys go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			ToolsUtil.showAskDialog(this,
					getString(R.string.msg_is_quit),
					getString(R.string.msg_ok),
					getString(R.string.msg_cancel),
					this.positiveListener, null);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Width of one tab and of the underline, for example 1080 / 4 = 270 pixels. Recomputed by
	 * initTabLine.
	 */
	private int widthScreen1_4 = 0;// 屏幕1/4宽度
	private int windows_width = 0;// 屏幕宽度

	/**
	 * 初始化底部tab
	 */
	private void initBottomTab() {
		this.hall_meeting_text = (TextView) findViewById(R.id.tv_firm_meeting);
		this.hall_invitation_text = (TextView) findViewById(R.id.tv_invitation);
		this.hall_org_user_text = (TextView) findViewById(R.id.tv_vcode_attend);
		this.hall_history_text = (TextView) findViewById(R.id.tv_history_room);

		this.hall_meeting_image = (ImageView) findViewById(R.id.iv_hall_meeting);
		this.hall_invitation_image = (ImageView) findViewById(R.id.iv_hall_invitation);
		this.hall_org_user_image = (ImageView) findViewById(R.id.iv_hall_org_user);
		this.hall_history_image = (ImageView) findViewById(R.id.iv_hall_history);
		this.hall_tab_line_image = (ImageView) findViewById(R.id.iv_tabline);

		this.hall_meeting_layout = (LinearLayout) findViewById(R.id.firm_meeting);
		this.hall_invitation_layout = (LinearLayout) findViewById(R.id.invitation);
		this.hall_org_user_layout = (LinearLayout) findViewById(R.id.organization);
		this.hall_history_layout = (LinearLayout) findViewById(R.id.history_room);

		BottomLayoutListener listener = new BottomLayoutListener();
		this.hall_meeting_layout.setOnClickListener(listener);
		this.hall_invitation_layout.setOnClickListener(listener);
		this.hall_org_user_layout.setOnClickListener(listener);
		this.hall_history_layout.setOnClickListener(listener);

		initTabLine();
	}

	/**
	 * 初始化头标
	 */
	private void initTabLine() {
		// Example: a 1080-pixel-wide screen with tab 2 selected gives an underline 270 wide with a
		// left margin of 540. The cast below requires the underline's parent to be a LinearLayout.
		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		this.windows_width = displayMetrics.widthPixels;
		this.widthScreen1_4 = windows_width / 4;

		// ////////////////////////////设置下划线的长度/////////////////////////////
		ViewGroup.LayoutParams lp = this.hall_tab_line_image
				.getLayoutParams();
		lp.width = this.widthScreen1_4;
		// The underline stays under the current tab, also after a rotation.
		((LinearLayout.LayoutParams) lp).leftMargin = this.widthScreen1_4 * this.curTabIndex;
		this.hall_tab_line_image.setLayoutParams(lp);
	}

	/**
	 * 重置Tab标签
	 */
	public void resetTabItem(int position) {
		// Selecting the tab that is already current changes nothing. Otherwise all four icons and
		// labels return to normal before the caller highlights the new one, and the underline
		// moves to position × quarter width, for example 3 × 270 = 810.
		if (this.curTabIndex != position) {

			// 重置选项+背景
			resetImageViewSrc();
			resetTextViewColor();

			this.curTabIndex = position;

			// 下划线在底部的位置
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.hall_tab_line_image
					.getLayoutParams();
			lp.leftMargin = this.widthScreen1_4 * position;
			this.hall_tab_line_image.setLayoutParams(lp);
		}
	}

	/**
	 * 重置颜色
	 */
	private void resetTextViewColor() {
		this.hall_meeting_text.setTextColor(getResources().getColor(
				R.color.hall_tab_text_normal));
		this.hall_invitation_text.setTextColor(getResources().getColor(
				R.color.hall_tab_text_normal));
		this.hall_org_user_text.setTextColor(getResources().getColor(
				R.color.hall_tab_text_normal));
		this.hall_history_text.setTextColor(getResources().getColor(
				R.color.hall_tab_text_normal));
	}

	/**
	 * 重置图片
	 */
	private void resetImageViewSrc() {
		this.hall_meeting_image.setImageResource(R.drawable.hall_meeting_normal);
		this.hall_invitation_image
				.setImageResource(R.drawable.hall_invitation_normal);
		this.hall_org_user_image
				.setImageResource(R.drawable.hall_org_user_normal);
		this.hall_history_image.setImageResource(R.drawable.hall_history_normal);
	}

	/**
	 * 底部Tab选项点击事件
	 */
	class BottomLayoutListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each case creates its fragment once and keeps it in a field so that ConfListener can
			// reach it; data for a tab never opened is dropped. resetTabItem must run before the
			// highlight, or its reset would overwrite the selected colour and icon.
			switch (v.getId()) {

			case R.id.firm_meeting:

				if (LMOrgHallActivity.this.meetingHallFragment == null)
					LMOrgHallActivity.this.meetingHallFragment = new HallConfRoomFragment();

				LMOrgHallActivity.this.hideNavRightButton();

				resetTabItem(0);
				hall_meeting_text.setTextColor(getResources().getColor(
						R.color.hall_tab_text_select));
				hall_meeting_image
						.setImageResource(R.drawable.hall_meeting_select);

				switchContent(LMOrgHallActivity.this.mContent,
						LMOrgHallActivity.this.meetingHallFragment);

				// Selecting the meeting tab again refreshes only the rooms' live state, using the
				// stored ids; it does not fetch the room list again.
				if (arrayConfID != null) {
					confEvent.getRealConfList(arrayConfID);
				}

				break;

			case R.id.organization:

				if (LMOrgHallActivity.this.organizationFragment == null)
					LMOrgHallActivity.this.organizationFragment = new HallOrgUserFragment();

				LMOrgHallActivity.this.hideNavRightButton();

				resetTabItem(1);
				hall_org_user_text.setTextColor(getResources().getColor(
						R.color.hall_tab_text_select));
				hall_org_user_image
						.setImageResource(R.drawable.hall_org_user_select);

				switchContent(LMOrgHallActivity.this.mContent,
						LMOrgHallActivity.this.organizationFragment);

				break;

			case R.id.invitation:

				if (LMOrgHallActivity.this.invitationFragment == null)
					LMOrgHallActivity.this.invitationFragment = new HallInvitationFragment();

				LMOrgHallActivity.this.hideNavRightButton();

				resetTabItem(2);
				hall_invitation_text.setTextColor(getResources().getColor(
						R.color.hall_tab_text_select));
				hall_invitation_image
						.setImageResource(R.drawable.hall_invitation_select);

				switchContent(LMOrgHallActivity.this.mContent,
						LMOrgHallActivity.this.invitationFragment);

				break;

			case R.id.history_room:

				if (LMOrgHallActivity.this.historyFragment == null)
					LMOrgHallActivity.this.historyFragment = new HallHistoryRoomFragment();

				resetTabItem(3);
				hall_history_text.setTextColor(getResources().getColor(
						R.color.hall_tab_text_select));
				hall_history_image
						.setImageResource(R.drawable.hall_history_select);

				switchContent(LMOrgHallActivity.this.mContent,
						LMOrgHallActivity.this.historyFragment);

				// History is the only tab that shows the right popup button. The other three tabs
				// hide it when selected.
				LMOrgHallActivity.this.showNavRightPopButton(
						R.drawable.more_btn, popItemClickListener);

				break;
			default:
				break;
			}
		}

	}

	/**
	 * Every callback first checks hall_activity, except onEnterConference, which first checks
	 * enter_conf_from. Results go to fragment fields that may still be null, and those fields are
	 * checked before use.
	 */
	class ConfListener extends IMPUICallbackOfConfCommon {

		@Override
		public void onKickUserNotice() {
			// Opens the launch screen and finishes the hall; onDestroy then removes this listener
			// and logs out.
			if (LMOrgHallActivity.hall_activity != null) {

				Intent intent = new Intent(LMOrgHallActivity.hall_activity,
						LMLanuchActivity.class);

				LMOrgHallActivity.this.startActivity(intent);

				LMOrgHallActivity.hall_activity.finish();
			}
		}

		@Override
		public void onGetOrgInfo(final int result, ACOrgInfo info) {

			super.onGetOrgInfo(result, info);

			if (LMOrgHallActivity.hall_activity != null) {

				// The title comes from dataCenter rather than from info. A null or empty name
				// keeps the current title, and a failed result changes nothing.
				if (result == 0) {
					String strTitle = LMOrgHallActivity.this.dataCenter
							.getOrgName();
					if (strTitle != null && strTitle.length() > 0)
						setNavTitle(strTitle);
				}
			}

		}

		@Override
		public void onUserSignIn(int result, ACSignRecord info) {
			if (LMOrgHallActivity.hall_activity != null) {
				if (result == 0) {
					ToolsUtil.showToast(strMsgSignOk);
				} else {
					ToolsUtil.showToast(strMsgSignFaild);
				}
			}
		}

		@Override
		public void onNoticePushMsg(ACPushMsg info) {
			if (LMOrgHallActivity.hall_activity != null) {

				if (LMOrgHallActivity.this.invitationFragment != null)
					LMOrgHallActivity.this.invitationFragment
							.updateMsgList(info);
			}
		}

		@Override
		public void onAddPushMsg(int result, QzParamSetValue[] param,
				ACPushMsg info) {
			if (LMOrgHallActivity.hall_activity != null) {
				if (LMOrgHallActivity.this.invitationFragment != null)
					LMOrgHallActivity.this.invitationFragment.addPushMsg(result,
							info);
			}
		}

		@Override
		public void onGetPushMsgList(int result, LMConfListParam pushMsgParam,
				ACPushMsg info) {
			if (LMOrgHallActivity.hall_activity != null) {
				// The dialog opened by getPushMsgList is hidden whatever the result. A failure
				// leaves the list unchanged and shows no toast.
				hideProgressDialog();
				if (result == 0) {
					if (LMOrgHallActivity.this.invitationFragment != null)
						LMOrgHallActivity.this.invitationFragment
								.reloadMsgList(pushMsgParam, info);
				}
			}
		}

		@Override
		public void onGetOrgUserInfoList(int result,
				LMConfListParam orgParam, ACOrgUser info) {

			if (LMOrgHallActivity.hall_activity != null) {
				hideProgressDialog();

				if (result == 0) {
					if (LMOrgHallActivity.this.organizationFragment != null) {
						LMOrgHallActivity.this.organizationFragment
								.reloadUserInfoList(orgParam, info);
					}

					// An open invitation form is told that the user list has arrived, so it can
					// use the new data.
					if (LMInvitationFormActivity.Instence != null) {
						LMInvitationFormActivity.Instence.NoticeReceiveData();
					}

				} else {
					ToolsUtil.showToast(ErrorUtils.errorString(result));
				}
			}
		}

		@Override
		public void onGetConfRoomList(int result, LMConfListParam param,
				ACConfRoom info, ACConfRoom[] listInfo) {
			if (LMOrgHallActivity.hall_activity != null) {
				hideProgressDialog();

				if (result == 0) {
					if (LMOrgHallActivity.this.meetingHallFragment != null)
						LMOrgHallActivity.this.meetingHallFragment
								.reloadRoomList(param, info);
					// Example: rooms with ids 7 and 9 give arrayConfID {7, 9}, which is sent to
					// getRealConfList; the answer reaches onGetRealConf and then
					// updateRealConfList. An empty list sends no query and keeps the old ids.
					if (listInfo.length > 0) {
						LMOrgHallActivity.this.arrayConfID = new int[listInfo.length];
						for (int i = 0; i < listInfo.length; i++) {
							LMOrgHallActivity.this.arrayConfID[i] = listInfo[i]
									.getM_uiconfid();
						}
						LMOrgHallActivity.this.confEvent
								.getRealConfList(arrayConfID);
					}
				} else {
					ToolsUtil.showToast(ErrorUtils.errorString(result));
				}
			}
		}

		@Override
		public void onGetRealConf(int result, QzRealConfInfo[] mapRealConf) {

			if (LMOrgHallActivity.hall_activity != null) {

				if (result == 0) {
					if (LMOrgHallActivity.this.meetingHallFragment != null)
						LMOrgHallActivity.this.meetingHallFragment
								.updateRealConfList(mapRealConf);
				} else {
					ToolsUtil.showToast(ErrorUtils.errorString(result));
				}
			}

		}

		@Override
		public void onGetConfRoom(int result, int from_module, ACConfRoom info) {
			if (LMOrgHallActivity.hall_activity != null) {
				if (result == 0) {
					// Only rooms requested by the history module are handled here; a successful
					// result for any other module is ignored.
					if (LeMeetingGlobalDefine.IsHistoryFragment(from_module)) {
						if (LMOrgHallActivity.this.historyFragment != null)
							LMOrgHallActivity.this.historyFragment
									.OnGetConfRoom(result, from_module, info);
					}
				} else {
					ToolsUtil.showToast(ErrorUtils.errorString(result));
				}
			}
		}

		@Override
		public void onEnterConference(int result) {

			// This hall handles the result only when enter_conf_from equals 10. The check runs
			// before the null check on hall_activity.
			if (ConstValue.enter_conf_from == 10) {
				if (LMOrgHallActivity.hall_activity != null) {

					hideProgressDialog();
					if (result == 0) {
						// 更新历史记录的房间信息
						LMOrgHallActivity.this.dataCenter
								.updateHistoryMeetingRoomInfo();
						if (LMOrgHallActivity.this.historyFragment != null) {
							LMOrgHallActivity.this.historyFragment
									.NotifyListViewDataChanged();
						}

						/** 创建UI */
						if (LMMainConfActivity.isOpening == false) {
							Intent intent = new Intent(
									LMOrgHallActivity.this,
									LMMainConfActivity.class);
							LMOrgHallActivity.this.startActivity(intent);

							ToolsUtil.showToast(LeMeetingApplication
									.getContext().getString(
											R.string.login_meeting_success));
						}
					}

				}
			}
		}

	}

	/*
	 * 
	 * 获取会议室列表
	 */
	public void getConfRoomList(ACConfRoom queryInfo) {
		// The progress dialog is hidden in onGetConfRoomList. The same (0, 1000) list parameters
		// are used by the other two list requests below.
		showProgressDialog(R.string.waiting_msg);

		LMConfListParam param = new LMConfListParam(0, 1000);
		this.confEvent.getConfList(queryInfo, param);
	}

	/*
	 * 
	 * 获取企业成员列表
	 */
	public void getOrgUserList() {
		// The null query is passed as given. The dialog is hidden in onGetOrgUserInfoList.
		showProgressDialog(R.string.waiting_msg);

		LMConfListParam queryParam = new LMConfListParam(0, 1000);
		this.confEvent.getOrgUserList(null, queryParam);
	}

	/*
	 * 
	 * 获取推送消息列表
	 */
	public void getPushMsgList() {
		// The dialog is hidden in onGetPushMsgList, whatever the result.
		showProgressDialog(R.string.waiting_msg);

		LMConfListParam queryParam = new LMConfListParam(0, 1000);
		this.confEvent.getPushMsgList(null, queryParam);
	}

}
