/*
 * Runs the in-conference screen: it builds a video grid, a toolbar and an attendee list, and turns
 * touches, D-pad keys, clicks and popup choices into calls on confEvent and the VideoManager.
 * Conference events reach the inner ConfListener, which is registered in onCreate and removed in
 * onDestroy; it refreshes attendee rows, reorders video windows and keeps the speak and keynote
 * toolbar icons in step with the attendee state. Delayed work goes through one Handler: local
 * video starts 400 ms after creation, remote video at 600 ms, a Timer posts a tick every 10 s that
 * hides the toolbar when idle, and exit requests leave the conference and finish. Layout mode and
 * fill type are read from DataTool shared data at start and written back on destroy.
 */
package com.dalvitia.lemeeting.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.adapter.AttendeeAdapter;
import com.dalvitia.lemeeting.adapter.ChatMessageAdapter;
import com.dalvitia.lemeeting.center.ConfCenter;
import com.dalvitia.lemeeting.center.IMPUICallbackOfConfCommon;
import com.dalvitia.lemeeting.center.VideoManager;
import com.dalvitia.lemeeting.db.model.ChatMessage;
import com.dalvitia.lemeeting.obj.ConferenceObj;
import com.dalvitia.lemeeting.obj.LMDevInfo;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.LogUtils;
import com.dalvitia.lemeeting.utils.NetUtil;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.dalvitia.lemeeting.view.PopupSideBar;
import com.dalvitia.lemeeting.view.UIVideoLayout;
import com.lemeeting.conf.defines.QzAttendee;
import com.lemeeting.conf.defines.QzConferenceSyncInfo;
import com.lemeeting.conf.defines.QzConferenceUISyncInfo;
import com.lemeeting.conf.defines.QzRealTimeConferenceInfo;
import com.lemeeting.conf.defines.QzVideoDeviceInfo;
import com.lemeeting.conf.impl.QzConferenceBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LMMainConfActivity extends LMBaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, UIVideoLayout.OnVideoViewListener {
	/**
	 * Static, so it tracks the lifecycle of the latest instance for the whole process: set true at
	 * the start of onCreate and false at the very end of onDestroy.
	 */
	public static boolean isOpening = false;

	private UIVideoLayout videoLayout = null;
	private VideoManager videoMgr = null;
	private View rootView = null;
	private ViewGroup videoFrame = null;
	private ViewGroup userListLayout = null;
	private ViewGroup toolbarLayout = null;
	private ListView userListView = null;
	private AttendeeAdapter userAdapter;

	private ConferenceObj confObj = null;
	private ConfListener listener = new ConfListener();

	/**
	 * Idle limit in ms for the MSG_TIMER check. Because the check runs only every 10 s and uses a
	 * strict greater-than, the toolbar disappears 20 to 30 s after the last operation.
	 */
	private int toolbar_hide_tick = 20 * 1000;
	private int video_sleep_tick = 20 * 1000;
	/**
	 * Time of the last OK press that HandleKeyDownOK accepted; drives its one-second debounce.
	 */
	private long last_ok_tick = 0;
	/**
	 * Refreshed by key presses, clicks and opened popups; the timer tick compares against it to
	 * decide when the toolbar is idle.
	 */
	private long last_operate_tick = 0;
	/**
	 * Set once a held OK/Enter key has toggled the soft keyboard, so further repeat events of the
	 * same hold do not toggle it back; a fresh press clears it.
	 */
	private boolean isShowsoftkeyboard = false;
	private boolean isToastMsg = true;
	/**
	 * Local video sharing state; onCreate forces it false when the real-time info disables video,
	 * before initView picks the toolbar icon from it.
	 */
	private boolean isShareVideo = true;
	/**
	 * Set by the kick callbacks just before MSG_EXIT_CONFERENCE is posted, so the exit handler
	 * shows the kick toast once and then clears it.
	 */
	private boolean isKickout = false;
	/**
	 * True only while a speak request exists because a keynote-speaker grant triggered it
	 * automatically; lets a keynote revoke withdraw that request but not one the user made by
	 * hand.
	 */
	private boolean isApplySpeakByKey = false;
	/**
	 * While a keynote speaker is active, voice-level notifications no longer move the loudest
	 * speaker to the first window.
	 */
	private boolean isHasKeySpeaker = false;
	/**
	 * Mirrors whether the last sync info was active; like isHasKeySpeaker it blocks voice-driven
	 * reordering.
	 */
	private boolean isHasSyncOperater = false;
	/**
	 * Fill mode kept as text ("169", "43" or "0" when set from the popup); parsed with a fallback
	 * of 0 when applied and written back to shared data on destroy.
	 */
	private String video_fill_type = "0";
	private String lastSpeakAccount = "";

	private String currentAccount;
	/**
	 * Chat target; createMsgBody sends an empty receiver when this equals the R.string.chat_all
	 * text ignoring case, otherwise this account.
	 */
	private String accountMsgTo = "ALL";
	private ChatMessageAdapter chatAdapter;

	private String msg_say_to_all = "";
	private ListView chat_listView;

	private EditText mMsgInput;

	private Button mMsgSend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded once so the all-chat toast in onRelayMsgToAllNotify can build its text without
		// another resource lookup.
		msg_say_to_all = getString(R.string.msg_say_to_all);
		isOpening = true;

		// requestWindowFeature has to come before setContentView, or the platform throws when the
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ToolsUtil.hideBottomUIMenu(this);

		setContentView(R.layout.main_conf_layout);

		// The decor view is the root for every findFocus lookup in the key, focus and OK handlers;
		// onKeyDown returns false while it is still null.
		rootView = getWindow().getDecorView();
		// Registered here and removed in onDestroy before leaving, so conference events reach this
		// activity only while it is alive.
		confEvent.addConfListener(listener);

		confObj = ConfCenter.getInstance().getDataCenter().getConferenceObj();
		videoMgr = ConfCenter.getInstance().getVideoMgr();

		if (confObj != null) {
			currentAccount = confObj.getSelfAccount();
			// The room id goes into ConstValue.last_room_id only for conference-code logins, but
			// is always written to shared data "last_room_id".
			if (dataCenter.isLoginByConfCode()) {
				ConstValue.last_room_id = confObj.getConferenceID();
			}
			DataTool.setShareData("last_room_id",
					"" + confObj.getConferenceID());

			QzRealTimeConferenceInfo ccInfo = confObj.getRealTimeInfo();
			// Video is disabled before initView runs so the share-video icon starts in its off
			// state and the device is told not to send.
			if (ccInfo != null && ccInfo.isDisableBrowVideo()) {
				isShareVideo = false;
				confEvent.enableVideo(isShareVideo);
			}
		}

		// turn the loudspeaker on
		if (confEvent != null) {
			confEvent.setLoudspeakerStatus(true);
		}

		// watch incoming calls so the microphone can be released
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// Call-state listening is what lets myPhoneStateListener withdraw speaking on an incoming
		// call; onDestroy unregisters it with LISTEN_NONE.
		if (telephonyManager != null)
			telephonyManager.listen(myPhoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);

		// init layout view
		initView();
		// Capture format and audio options are applied after the views exist but before the
		// delayed video start messages fire.
		initVideoParams();
		initVoiceSetting();

		// These are posted after initView, so the video windows are already registered with
		// videoMgr when local video starts at 400 ms and remote video at 600 ms.
		Message message = new Message();
		message.what = MSG_START_LOCAL_VIDEO;
		handler.sendMessageDelayed(message, 400);

		Message message1 = new Message();
		message1.what = MSG_START_REMOTE_VIDEO;
		handler.sendMessageDelayed(message1, 600);

		// Starting the idle clock now keeps the first tick from hiding the toolbar; the timer
		// first fires after 10 s and then every 10 s.
		last_operate_tick = System.currentTimeMillis();
		timer.schedule(task, 10000, 10000);
	}

	private void initView() {
		// Stored layout mode defaults to "1" and falls back to 2 if the stored text does not
		// parse; fill type defaults to "169" and falls back to 0.
		String strShowModel = DataTool.getShareData("video_show_model", "1");
		video_fill_type = DataTool.getShareData("video_fill_type", "169");
		videoFrame = (ViewGroup) findViewById(R.id.video_container_layout);
		if (videoFrame != null) {
			videoLayout = new UIVideoLayout(this);
			videoFrame.addView(videoLayout);
			// The cast needs video_container_layout to be a RelativeLayout, because addView gave
			// the new child its parent's default layout params.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoLayout
					.getLayoutParams();
			lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoLayout.setLayoutParams(lp);
			videoLayout.setBackgroundColor(Color.rgb(48, 48, 48));
			videoLayout.setFillModal(ToolsUtil
					.stringToInt(video_fill_type, 0));
			videoLayout.setOnVideoViewListener(this);
			videoLayout.setFocusListener(this);

			// The manager gets the layout and all its window groups before setVideoLayoutModal
			// applies the stored mode, so the mode has windows to arrange.
			if (videoMgr != null) {
				videoMgr.setVideoLayout(videoLayout);
				videoMgr.addVideoWindowList(videoLayout.getAllViewGroup());
				videoMgr.setBelowVideoWindow(videoLayout.getBelowViewGroup());
				videoMgr.setVideoLayoutModal(ToolsUtil.stringToInt(strShowModel,
						2));
			}
		}

		userListLayout = (ViewGroup) findViewById(R.id.user_list_container);
		// Kept INVISIBLE rather than GONE because clickUserListItem only shows the list when its
		// visibility is exactly INVISIBLE.
		userListLayout.setVisibility(View.INVISIBLE);
		userListView = (ListView) userListLayout.findViewById(R.id.listView);

		// The adapter is created once and filled from the data center's attendee list; later
		// callbacks refresh it through the resetAdapterData overloads.
		if (userAdapter == null) {
			userAdapter = new AttendeeAdapter(this, this, confObj);
		}

		resetAdapterData();
		userListView.setAdapter(userAdapter);
		userListView.setOnItemClickListener(this);

		toolbarLayout = (ViewGroup) findViewById(R.id.toolbar_layout);

		ViewGroup tb_item = (ViewGroup) findViewById(R.id.applay_speak_item);
		if (tb_item != null)
			tb_item.setOnClickListener(this);

		tb_item = (ViewGroup) findViewById(R.id.share_video_item);
		if (tb_item != null) {
			tb_item.setOnClickListener(this);
			// Icon reflects isShareVideo as already adjusted in onCreate for admin-disabled video.
			ImageView shareImage = (ImageView) toolbarLayout
					.findViewById(R.id.share_video_image);
			if (shareImage != null) {
				if (isShareVideo) {
					shareImage
							.setImageResource(R.drawable.toolbar_share_video_select);
				} else {
					shareImage.setImageResource(R.drawable.toolbar_share_video);
				}
			}
		}

		tb_item = (ViewGroup) findViewById(R.id.video_modal_item);
		if (tb_item != null)
			tb_item.setOnClickListener(this);

		tb_item = (ViewGroup) findViewById(R.id.zhujiang_item);
		if (tb_item != null)
			tb_item.setOnClickListener(this);

		tb_item = (ViewGroup) findViewById(R.id.user_list_item);
		if (tb_item != null)
			tb_item.setOnClickListener(this);

		tb_item = (ViewGroup) findViewById(R.id.system_setting_item);
		if (tb_item != null)
			tb_item.setOnClickListener(this);

		this.getResources().getConfiguration();
	}

	private void initVideoParams() {
		// Capture format 0 is set on the device info, which onDestroy later persists with save().
		LMDevInfo devInfo = confEvent.getDevInfo();
		if (devInfo != null) {
			devInfo.setCaptureFormat(0);
		}
	}

	private void initChatView() {
		chat_listView = (ListView) findViewById(R.id.id_chat_listView);
		if (chat_listView == null) {
			return;
		}

		mMsgInput = (EditText) findViewById(R.id.id_chat_msg);
		mMsgSend = (Button) findViewById(R.id.id_chat_send);
		chatAdapter = new ChatMessageAdapter(this);

		List<ChatMessage> mDatas = dataCenter.getHistoryChatDatas(
				confObj.getConferenceID(), currentAccount, accountMsgTo, 0);
		chatAdapter.resetData(mDatas);

		chat_listView.setAdapter(chatAdapter);
		if (chatAdapter.getCount() > 1) {
			chat_listView.setSelection(chatAdapter.getCount() - 1);
		}

		final String strMsgInputEmpty = getString(R.string.msg_input_cannot_empty);
		final String strMsgNetError = getString(R.string.msg_network_error);

		chat_listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// hide the soft keyboard when the chat list is touched
				if (event.getAction() == MotionEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) LMMainConfActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if ((imm != null) && (imm.isActive())) {
						imm.hideSoftInputFromWindow(mMsgInput.getWindowToken(), 0);
					}
				}
				return true;
			}
		});

		if (mMsgSend != null) {
			mMsgSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String msg = ToolsUtil.getViewValue(mMsgInput);
					if (TextUtils.isEmpty(msg)) {
						ToolsUtil.showToast(strMsgInputEmpty);
					} else if (!NetUtil.isNetConnected(LMMainConfActivity.this)) {
						ToolsUtil.showToast(strMsgNetError);
					} else {
						confEvent.relayMsgToAll(createMsgBody(msg));
						ChatMessage chatMessage = new ChatMessage();
						chatMessage.setConfID(confObj.getConferenceID());
						chatMessage.setOwner(currentAccount);
						chatMessage.setOther(accountMsgTo);
						chatMessage.setComing(false);
						chatMessage.setDate(new Date());
						chatMessage.setMessage(msg);
						chatMessage.setNickname(currentAccount);
						chatMessage.setReaded(true);
						dataCenter.saveChatMessage(chatMessage);
						chatAdapter.addData(chatMessage);
						chat_listView.setSelection(chatAdapter.getCount() - 1);
						mMsgInput.setText("");
					}
				}
			});
		}
	}

	/**
	 * Applies the stored audio settings.
	 */
	private void initVoiceSetting() {
		// Each stored flag enables its feature only when it is exactly "1". Voice switch, noise
		// suppression, voice detection and echo cancellation default to on; gain control defaults
		// to off.
		String voice_switch_flag = DataTool.getShareData("voice_switch_flag",
				"1");
		if (voice_switch_flag.equals("1")) {
			// The voice switch lives in the data center and gates voice-level reordering in
			// onVoiceLevelNotify.
			dataCenter.setVoiceSwitch(true);
		} else {
			dataCenter.setVoiceSwitch(false);
		}

		String noise_suppression_flag = DataTool.getShareData(
				"noise_suppression_flag", "1");
		if (noise_suppression_flag.equals("1")) {
			confEvent.eanbleNoiseSuppression(true);
		} else {
			confEvent.eanbleNoiseSuppression(false);
		}

		String voice_detection_flag = DataTool.getShareData(
				"voice_detection_flag", "1");
		if (voice_detection_flag.equals("1")) {
			confEvent.eanbleVoiceDetection(true);
		} else {
			confEvent.eanbleVoiceDetection(false);
		}

		String gain_control_flag = DataTool.getShareData("gain_control_flag",
				"0");
		if (gain_control_flag.equals("1")) {
			confEvent.eanbleGainControl(true);
		} else {
			confEvent.eanbleGainControl(false);
		}

		String echo_cancellation_flag = DataTool.getShareData(
				"echo_cancellation_flag", "1");
		if (echo_cancellation_flag.equals("1")) {
			confEvent.eanbleEchoCancellation(true);
		} else {
			confEvent.eanbleEchoCancellation(false);
		}
	}

	/**
	 * Builds the JSON body of a chat message.
	 * 
	 * @param msg
	 * @return
	 */
	protected String createMsgBody(String msg) {
		// Produces {"type":1,"msg":"..."} where msg holds the inner object serialized as a string,
		// not a nested object; the inner object carries ver "1.1", sender, receiver, time in ms
		// and the message. A JSONException yields an empty string.
		JSONObject rootJsonObject;
		JSONObject json_msg;
		String result = "";

		rootJsonObject = new JSONObject();
		json_msg = new JSONObject();
		try {
			rootJsonObject.put("type", 1);

			json_msg.put("ver", "1.1");
			json_msg.put("sender", currentAccount);
			String receiver = "";
			if (!accountMsgTo
					.equalsIgnoreCase(getString(R.string.chat_all))) {
				receiver = accountMsgTo;
			}
			json_msg.put("receiver", receiver);
			json_msg.put("time", System.currentTimeMillis());

			json_msg.put("message", msg);
			rootJsonObject.put("msg", json_msg.toString());
			result = rootJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ToolsUtil.hideBottomUIMenu(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Device settings are saved before leaving, including the capture format set in
		// initVideoParams.
		LMDevInfo devInfo = confEvent.getDevInfo();
		if (devInfo != null) {
			devInfo.save();
		}

		// The listener is removed before leaving, so callbacks raised by leaveConference no longer
		// reach this activity. The timer and the call-state listener stop with it.
		confEvent.removeConfListener(listener);
		timer.cancel();
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		if (telephonyManager != null)
			telephonyManager.listen(myPhoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		// Leaving happens after the listener is removed and the timer and phone listener are
		// stopped.
		confEvent.leaveConference();

		if (videoMgr != null) {
			// The layout mode is read before videoMgr.clear() so the value saved is the one in use
			// when the screen closed.
			String strShowModel = "" + videoMgr.getVideoLayoutModal();
			DataTool.setShareData("video_show_model", strShowModel);
			videoMgr.clear();
		}

		if (videoLayout != null) {
			// Fill type is persisted only when the layout was created, together with releasing its
			// surfaces.
			DataTool.setShareData("video_fill_type", video_fill_type);
			videoLayout.clearSurfaceView();
		}
		isOpening = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotation is handled in place: the share item is shown or hidden for the new orientation
		// and fullscreen flags are applied again.
		setToolbarOrientation(newConfig.orientation);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// the share video item is only shown in landscape
	private void setToolbarOrientation(int orientation) {
		// In portrait, clickSystemSettingItem offers share video from its menu.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ViewGroup shareVideo = (ViewGroup) findViewById(R.id.share_video_item);
			if (shareVideo != null)
				shareVideo.setVisibility(View.VISIBLE);

		} else {
			ViewGroup shareVideo = (ViewGroup) findViewById(R.id.share_video_item);
			if (shareVideo != null)
				shareVideo.setVisibility(View.GONE);
		}
		// Any open popup is dismissed because its position came from screen coordinates measured
		// before the rotation.
		PopupSideBar.dismissPopWindow();
	}

	public void saveLastSetting() {
		DataTool.setShareData("video_show_model", videoLayout.getShowModal()
				+ "");
		DataTool.setShareData("video_fill_type", video_fill_type);
	}

	// returns true if any visibility was changed
	private boolean setToolbarVisible(int visible) {
		// Returns whether anything changed; onTouchVideo returns this value, so a tap that changes
		// nothing is not consumed. Example: hiding while the toolbar is already invisible but the
		// user list is visible still returns true.
		boolean changed = false;
		if (toolbarLayout == null)
			return changed;

		if (toolbarLayout.getVisibility() != visible) {
			changed = true;
			toolbarLayout.setVisibility(visible);
			if (visible == View.VISIBLE) {
				// Bringing the toolbar to front keeps it above the video layout it shares the
				// screen with.
				toolbarLayout.bringToFront();
			}
		}

		// hiding the toolbar also hides the user list
		if (visible == View.INVISIBLE
				&& userListLayout.getVisibility() == View.VISIBLE) {
			changed = true;
			userListLayout.setVisibility(visible);
			ImageView userImage = (ImageView) toolbarLayout
					.findViewById(R.id.user_list_image);
			if (userImage != null) {
				userImage.setImageResource(R.drawable.toolbar_user_list);
			}
		}
		return changed;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// OK and Enter: a first press goes to HandleKeyDownOK and is consumed when it toggled
		// fullscreen; a held press on a focused EditText opens the soft keyboard once; everything
		// else reaches normal dispatch.
		int key = event.getKeyCode();
		if (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER) {
			if (event.getRepeatCount() == 0 && HandleKeyDownOK(null)) {
				return true;
			}
			if (event.getRepeatCount() > 0 && !isShowsoftkeyboard) {
				// long press on an edit field opens the soft keyboard
				View focusView = rootView.findFocus();
				if (focusView != null && focusView instanceof EditText) {
					isShowsoftkeyboard = true;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
			} else if (event.getRepeatCount() == 0) {
				isShowsoftkeyboard = false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (rootView == null)
			return false;

		// Every key counts as an operation, which restarts the toolbar idle period.
		last_operate_tick = System.currentTimeMillis();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PopupSideBar.dismissPopWindow();
			// Back peels one layer per press, in order: leave fullscreen, clear the selected video
			// view, hide the user list, hide the toolbar, and only then ask to quit; a first press
			// is always consumed.
			if (event.getRepeatCount() == 0) {
				if (videoMgr.isFullscreenView()) {
					videoMgr.setFullscreenView(0, false);
					return true;
				} else if (videoLayout.getSelectViewID() > 0) {
					videoLayout.setSelectViewID(0);
				} else if (userListLayout != null
						&& userListLayout.getVisibility() == View.VISIBLE) {
					userListLayout.setVisibility(View.INVISIBLE);
					ImageView userImage = (ImageView) toolbarLayout
							.findViewById(R.id.user_list_image);
					if (userImage != null) {
						userImage.setImageResource(R.drawable.toolbar_user_list);
					}
				} else if (toolbarLayout != null
						&& toolbarLayout.getVisibility() == View.VISIBLE) {
					setToolbarVisible(View.INVISIBLE);
				} else {
					ToolsUtil.showAskDialog(this,
							getString(R.string.meeting_is_quit),
							getString(R.string.meeting_quit),
							getString(R.string.meeting_keep), positiveListenerQuit,
							null);
				}
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Left from the settings item jumps to the user list item; left from a leftmost video
			// view hides the focus highlight instead of moving.
			View focusView = rootView.findFocus();
			if (focusView != null) {
				if (focusView.getId() == R.id.system_setting_item) {
					ViewGroup tb_item = (ViewGroup) rootView
							.findViewById(R.id.user_list_item);
					if (tb_item != null)
						tb_item.requestFocus();
					return true;
				}
				if (videoLayout.isLeftView(focusView.getId())) {
					videoLayout.hideViewFoucs();
					return true;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Right from the keynote item jumps to the user list item; from a rightmost video view
			// it enters the user list when shown; otherwise it restores a hidden focus highlight.
			View focusView = rootView.findFocus();
			if (focusView != null) {
				if (focusView.getId() == R.id.zhujiang_item) {
					ViewGroup tb_item = (ViewGroup) rootView
							.findViewById(R.id.user_list_item);
					if (tb_item != null)
						tb_item.requestFocus();
					return true;
				}
				if (videoLayout.isRightView(focusView.getId())
						&& userListLayout.getVisibility() == View.VISIBLE
						&& userListView != null) {
					userListView.requestFocus();
					return true;
				} else if (videoLayout.getFocusView() == focusView
						&& videoLayout.isViewFocusHide()) {
					videoLayout.showViewFocus();
					return true;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			View focusView = rootView.findFocus();
			if (focusView != null) {
				int focus_id = focusView.getId();
				// Up from any toolbar item moves into a visible user list, or hides the toolbar
				// when neither the list nor a popup is showing; up from a top-row video view hides
				// the focus highlight.
				if (focus_id == R.id.system_setting_item
						|| focus_id == R.id.user_list_item
						|| focus_id == R.id.applay_speak_item
						|| focus_id == R.id.share_video_item
						|| focus_id == R.id.video_modal_item
						|| focus_id == R.id.zhujiang_item) {
					if (userListLayout.getVisibility() == View.VISIBLE) {
						userListLayout.requestFocus();
						return true;
					} else if (!PopupSideBar.isShow()) {
						setToolbarVisible(View.INVISIBLE);
					}
				} else if (videoLayout.isTopView(focusView.getId())) {
					videoLayout.hideViewFoucs();
					return true;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			View focusView = rootView.findFocus();
			if (focusView != null) {
				// Down first restores a hidden focus highlight before any movement.
				if (videoLayout.getFocusView() == focusView
						&& videoLayout.isViewFocusHide()) {
					videoLayout.showViewFocus();
					return true;
				}

				// A positive position means the focused view is in the bottom video row; moving
				// down then enters the toolbar. Odd positions land on the layout item, even ones
				// on the user list item, so position 1 goes to video_modal_item and 2 to
				// user_list_item.
				int nPos = videoLayout.getBootomViewPos(focusView.getId());
				if (nPos > 0) {
					focusView.setPadding(0, 0, 0, 0);
					// moving down from the bottom video row enters the toolbar
					setToolbarVisible(View.VISIBLE);
					if (nPos % 2 == 1) {
						ViewGroup tb_item = (ViewGroup) toolbarLayout
								.findViewById(R.id.video_modal_item);
						if (tb_item != null)
							tb_item.requestFocus();
					} else {
						ViewGroup tb_item = (ViewGroup) toolbarLayout
								.findViewById(R.id.user_list_item);
						if (tb_item != null)
							tb_item.requestFocus();
					}
					return true;
				}
			}
		} else if (keyCode == 279) { // cycle through the video layouts
			if (!videoMgr.isFullscreenView()) {
				int old_modal = videoLayout.getShowModal();
				int new_modal = -1;
				if (old_modal == 0) {
					new_modal = 1;
				} else if (old_modal == 1) {
					new_modal = 2;
				} else if (old_modal == 2) {
					new_modal = 3;
				} else if (old_modal == 3) {
					new_modal = 4;
				} else if (old_modal == 4) {
					new_modal = 6;
				} else if (old_modal == 6) {
					new_modal = 9;
				} else if (old_modal == 9) {
					new_modal = 11;
				} else if (old_modal == 11) {
					new_modal = 0;
				}
				if (new_modal >= 0) {
					videoMgr.setVideoLayoutModal(new_modal);
				}
			}
			return true;
		} else if (keyCode == 276) { // toggle the microphone input
			// Toggles input from its current state; unlike the layout key this one is passed on to
			// the superclass.
			if (confEvent.getInputState()) {
				confEvent.enableInput(false);
			} else {
				confEvent.enableInput(true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Keeps the layout's notion of the focused view in step whenever window focus changes, and
		// hides the navigation bar again on regaining focus.
		View focusView = rootView.findFocus();
		if (focusView != null) {
			videoLayout.setFocusView(focusView);
		}

		if (hasFocus) {
			ToolsUtil.hideNavigationBar(this);
		}
	}

	/**
	 * Instance finals with constant initializers are constant expressions, which is what lets the
	 * handler use them as case labels; values run 1001 to 1005.
	 */
	public final int MSG_CONF_BASE = 1000;
	public final int MSG_EXIT_CONFERENCE = (MSG_CONF_BASE + 1);
	public final int MSG_RESET_LAYOUT = (MSG_CONF_BASE + 2);
	public final int MSG_TIMER = (MSG_CONF_BASE + 3);
	public final int MSG_START_LOCAL_VIDEO = (MSG_CONF_BASE + 4);
	public final int MSG_START_REMOTE_VIDEO = (MSG_CONF_BASE + 5);

	/**
	 * Created during activity construction on the main thread, so its messages run on the main
	 * looper; the Timer and delayed UI work go through it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EXIT_CONFERENCE: {
				if (isKickout) {
					String strShow = getString(R.string.msg_by_kick);
					ToolsUtil.showToast(strShow);
					isKickout = false;
				}

				// Exit order: local video stops, the conference is left, then finish() leads to
				// onDestroy and its own cleanup.
				videoMgr.stopLocalVideo();
				confEvent.leaveConference();
				finish();
			}
				break;
			case MSG_RESET_LAYOUT:
				break;

			case MSG_TIMER: {
				// hide the toolbar after a period without user operation
				long cur_tick = System.currentTimeMillis();
				if (cur_tick - last_operate_tick > toolbar_hide_tick) {
					last_operate_tick = cur_tick;
					videoLayout.setFocusView(null);

					if (toolbarLayout != null
							&& toolbarLayout.getVisibility() == View.VISIBLE) {
						setToolbarVisible(View.INVISIBLE);
						rootView.clearFocus();
					}
				}
			}
				break;
			case MSG_START_LOCAL_VIDEO: {
				// With auto_speak_flag at its default "1", a speak request is made through the
				// toolbar path before local video starts.
				String auto_speak_flag = DataTool.getShareData(
						"auto_speak_flag", "1");
				if (auto_speak_flag.equals("1")) {
					clickApplySpeakItem();
				}

				videoMgr.startLocalVideo();
			}
				break;
			case MSG_START_REMOTE_VIDEO: {
				// The loop starts at index 1, so the first attendee in the list is never started
				// here; null entries are skipped.
				List<QzAttendee> listUser = confObj.getAttendeeList();
				for (int i = 1; i < listUser.size(); i++) {
					QzAttendee curAttendee = listUser.get(i);
					if (curAttendee != null) {
						videoMgr.startVideo(curAttendee.getAccount_(),
								curAttendee.getMain_video_id_(), 222, false);
					}
				}
			}
			default:
				break;
			}
		}
	};

	
	Timer timer = new Timer();  

	/**
	 * Runs on the Timer's own thread, so it does no UI work itself and only posts MSG_TIMER to the
	 * main-thread handler.
	 */
	TimerTask task = new TimerTask() {  
	    @Override  
	    public void run() {  
	        Message message = new Message();  
	        message.what = MSG_TIMER;  
	        handler.sendMessage(message);  
	    }
	};  
	
	// conference event callbacks
	class ConfListener extends IMPUICallbackOfConfCommon {

		@Override
		public void onKickUserNotice() {
			isKickout = true;
			Message message = new Message();
			message.what = MSG_EXIT_CONFERENCE;
			handler.sendMessage(message);
		}

		@Override
		public void onKickoutAttendee(int result, String account) {
			// Only a kick of this device's account exits; compareTo equal to 0 means an exact,
			// case-sensitive match.
			if (account.compareTo(currentAccount) == 0) {
				isKickout = true;
				Message message = new Message();
				message.what = MSG_EXIT_CONFERENCE;
				handler.sendMessage(message);
			}
		}

		@Override
		public void onAddLocalPreview(int error, long context) {
		}

		@Override
		public void onStopPreviewVideo(int result, String shower, long context) {

		}

		@Override
		public void onStartRemoteViewVideo(int result, String shower, int index,
				ViewGroup window, long context) {

		}

		@Override
		public void onNoticeConferenceSyncInfo(QzConferenceSyncInfo info) {
			// The flag follows every notice, but a layout is applied only when sync is enabled
			// locally, the sync data is non-empty and its screen mode is not 0.
			isHasSyncOperater = info != null && info.isIs_sync_();
			if (ConstValue.getConferenceSync() && info != null
					&& info.isIs_sync_() && info.getSync_data_().length() > 0) {
				QzConferenceUISyncInfo uiInfo = QzConferenceBase
						.fromConfUISyncInfoJson(info.getSync_data_());
				if (uiInfo != null && uiInfo.getScreen_mode() != 0
						&& videoMgr != null) {
					videoMgr.showByConferenceSyncInfo(uiInfo);
				}
			}
		}

		@Override
		public void onAdminOperConfSetting(int result, int cmd, int cmd_value) {
			// The reply form acts only when result is 0, the notify form regardless of result; for
			// command 6 a value of 1 calls stopRemoteNoAdminVideo and any other value calls
			// autoStartVideo.
			if (result == 0 && 6 == cmd && videoMgr != null) {
				if (cmd_value == 1) {
					videoMgr.stopRemoteNoAdminVideo();
				} else {
					videoMgr.autoStartVideo();
				}
			}
		}

		@Override
		public void onAdminOperConfSettingNotify(String account, int cmd,
				int cmd_value) {
			if (6 == cmd && videoMgr != null) {
				if (cmd_value == 1) {
					videoMgr.stopRemoteNoAdminVideo();
				} else {
					videoMgr.autoStartVideo();
				}
			}
		}

		/**
		 * Voice level notification.
		 */
		@Override
		public void onVoiceLevelNotify(String speak_account, String accounts[],
				int[] levels) {
			// Levels always reach the video windows; reordering needs no keynote speaker, no
			// active sync, the voice switch on and a non-empty speaker account.
			if (videoMgr != null) {
				videoMgr.setUserSpeakLevel(accounts, levels);
			}

			// move the current speaker to the first video window
			if (!isHasKeySpeaker && !isHasSyncOperater
					&& dataCenter.isVoiceSwitch() && videoMgr != null
					&& speak_account.length() > 0) {
				lastSpeakAccount = speak_account;
				videoMgr.moveToFirst(speak_account);
			}
		}

		@Override
		public void onAttendeeOnline(QzAttendee attendee) {
			if (attendee != null) {
				// The whole list is reloaded for a new attendee; video starts unless the attendee
				// is forbidden video, and a keynote speaker is moved to the first window.
				resetAdapterData();
				if (!attendee.isForbiddenvideo_()) {
					videoMgr.onAttendeeOnline(attendee, false);
				}
				if (attendee.isKeynoteSpeakerOp()) {
					videoMgr.moveToFirst(attendee.getAccount_());
				}

				LMDevInfo devInfo = confEvent.getDevInfo();
				if (devInfo != null && devInfo.isOnlineSoundEnable()) {
					LeMeetingApplication.PlaySound(5);
				}
			}
		}

		@Override
		public void onAttendeeOffline(String account) {
			// Offline reloads the list before the video manager drops that account's windows.
			resetAdapterData();
			if (videoMgr != null) {
				videoMgr.onAttendeeOffline(account, true, true);
			}

			LMDevInfo devInfo = confEvent.getDevInfo();
			if (devInfo != null && devInfo.isOnlineSoundEnable()) {
				LeMeetingApplication.PlaySound(6);
			}
		}

		@Override
		public void onAttendeeInfoUpdate(int type) {
			super.onAttendeeInfoUpdate(type);
			resetAdapterData();
		}

		@Override
		public void onApplySpeakOper(int result, String account, int new_state,
				int old_state, boolean apply) {
			// The row refresh and self toolbar update run even on failure; the video speak
			// indicator only changes when result is 0.
			resetAdapterData(account);
			updateSelfSpeakState();
			if (result == 0 && videoMgr != null) {
				videoMgr.updateUserSpeakState(account);
			}
		}

		@Override
		public void onAccreditSpeakOper(int result, String account,
				int new_state, int old_state, boolean accredit) {
			resetAdapterData(account);
			updateSelfSpeakState();

			if (result == 0 && videoMgr != null) {
				videoMgr.updateUserSpeakState(account);
			}
		}

		@Override
		public void onApplyKeynoteSpeakerOper(int result, String account,
				int new_state, int old_state, boolean apply) {
			// On success the keynote icon follows apply. If self is not speaking and keynote was
			// granted, a speak request is made and marked as automatic; if self is speaking and
			// keynote was revoked, speaking is withdrawn only when that mark is set. A failure
			// resets the keynote UI to off and shows a toast.
			if (result == 0) {
				isHasKeySpeaker = apply;
				updateAccountKeySpeaker(account, apply);
				if (confObj != null) {
					QzAttendee myself = confObj.getSelfAttendeeInfo();
					if (myself != null) {
						if (!myself.isSpeakOp()) {
							if (apply) {
								isApplySpeakByKey = true;
								setSelfApplaySpeak(true);
							}
						} else if (!apply && isApplySpeakByKey) {
							setSelfApplaySpeak(false);
						}
					}
				}
			} else {
				updateAccountKeySpeaker(account, false);
				String msg = getString(R.string.msg_operate_faild);
				ToolsUtil.showToast(msg);
			}
		}

		@Override
		public void onAccreditKeynoteSpeakerOper(int result, String account,
				int new_state, int old_state, boolean accredit) {
			if (result == 0) {
				isHasKeySpeaker = accredit;
			}
		}

		@Override
		public void onKeynoteSpeakerNotify(String account, int new_state,
				int old_state, boolean is_speak) {
			// A speaking keynote speaker is moved to the first window; either way the flag follows
			// is_speak.
			if (is_speak) {
				isHasKeySpeaker = true;
				videoMgr.moveToFirst(account);
			} else {
				isHasKeySpeaker = false;
			}
		}

		@Override
		public void onAuthTempAdmin(int result, String account) {
			LogUtils.i("drk", "onAuthTempAdmin result = " + result
					+ " account = " + account);

			// Success gives the account privilege 1 and refreshes self speak state; failure shows
			// the result code after the message.
			if (result == 0) {
				upateAttendPrivilege(account, 1);
				updateSelfSpeakState();
				String msg = getString(R.string.msg_applay_sucess);
				ToolsUtil.showToast(msg);
			} else {
				String msg = getString(R.string.msg_applay_faild) + ", "
						+ result;
				ToolsUtil.showToast(msg);
			}
		}

		@Override
		public void onTempAdminNotify(String account, int new_state,
				int old_state, boolean is_admin) {
			LogUtils.i("drk", "onTempAdminNotify account=" + account
					+ ", is_admin = " + is_admin);
			// Maps is_admin to privilege 3 and otherwise 0; upateAttendPrivilege skips the row
			// update when the value is unchanged.
			int privilege = is_admin ? 3 : 0;
			upateAttendPrivilege(account, privilege);
			updateSelfSpeakState();
		}

		@Override
		public void onSpeakNotify(String account, int new_state, int old_state,
				boolean is_speak) {
			resetAdapterData(account);
			updateSelfSpeakState();
			if (videoMgr != null) {
				videoMgr.updateUserSpeakState(account);
			}
		}

		@Override
		public void onCaptureVideoStateNotify(String account, int devindex,
				boolean enabled) {
			// The row is refreshed first; when capture is disabled the attendee is fetched again,
			// its row updated and that device's video stopped. Enabling only refreshes the row.
			resetAdapterData(account);
			if (videoMgr != null) {
				if (!enabled) {
					ConferenceObj conferenceObj = dataCenter
							.getConferenceObj();
					if (conferenceObj != null) {
						QzAttendee newAttendee = conferenceObj
								.getAttendee(account);
						if (newAttendee != null & userAdapter != null) {
							userAdapter.updateData(newAttendee);
						}
					}
					videoMgr.stopVideo(account, devindex);
				}
			}
		}

		@Override
		public void onVideoDeviceChangedNotify(String account, int dev_nums,
				int dev_state, int dev_main_index) {
			// Only attendees known to the conference object get a row refresh and a video reset.
			ConferenceObj conferenceObj = dataCenter.getConferenceObj();
			if (conferenceObj != null) {
				QzAttendee newAttendee = conferenceObj.getAttendee(account);
				if (newAttendee != null) {
					resetAdapterData(newAttendee);
					if (videoMgr != null) {
						videoMgr.onResetVideo(newAttendee);
					}
				}
			}
		}

		@Override
		public void onSwitchMainVideoNotify(String account, int old_dev_id,
				int main_dev_id) {
			resetAdapterData(account);
			if (videoMgr != null) {
				videoMgr.onResetVideo(account, old_dev_id, main_dev_id);
			}
		}

		@Override
		public void onRelayMsgToOne(int result, String receiver) {
		}

		@Override
		public void onRelayMsgToAll(int result) {
		}

		/**
		 * A private chat message was received.
		 */
		@Override
		public void onRelayMsgToOneNotify(final ChatMessage chatMessage) {
			// Moved to the UI thread because it changes views. The chat list is updated only when
			// a chat list view exists; the toast reads nickname, the to-text, owner, the say-text
			// and message, and sits above the toolbar when it is visible.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (chat_listView != null) {
						chatMessage.setReaded(true);
						dataCenter.updateChatMessageReadStatus(chatMessage,
								true);
						chatAdapter.addData(chatMessage);
						chat_listView.setSelection(chatAdapter.getCount() - 1);
					}
					if (isToastMsg) {
						String strTo = getString(R.string.msg_chat_to);
						String strSay = getString(R.string.msg_chat_say);
						String strShow = chatMessage.getNickname() + strTo
								+ chatMessage.getOwner() + strSay
								+ chatMessage.getMessage();
						int posY = 0;
						if (toolbarLayout != null
								&& toolbarLayout.getVisibility() == View.VISIBLE) {
							posY = toolbarLayout.getHeight();
						}
						ToolsUtil.showToast(strShow, Gravity.BOTTOM | Gravity.RIGHT, 0, posY);
					}

					// The chat sound plays only when the data center still counts unread messages
					// for the chat partner.
					String chatName = chatMessage.getOther();
					if (chatName != null) {
						int unReadCount = dataCenter
								.getChatUnReadCount(chatName);
						if (unReadCount > 0) {
							LMDevInfo devInfo = confEvent.getDevInfo();
							if (devInfo != null && devInfo.isChatSoundEnable()) {
								LeMeetingApplication.PlaySound(4);
							}
						}
					}
				}
			});
		}

		/**
		 * A chat message to everyone was received.
		 */
		@Override
		public void onRelayMsgToAllNotify(final ChatMessage chatMessage) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Everything for an all-chat message, list update, toast and sound, is skipped
					// when it has no partner name.
					String chatName = chatMessage.getOther();
					if (chatName != null) {
						if (chat_listView != null) {
							chatMessage.setReaded(true);
							dataCenter.updateChatMessageReadStatus(chatMessage,
									true);
							chatAdapter.addData(chatMessage);
							chat_listView.setSelection(chatAdapter.getCount() - 1);
						}

						if (isToastMsg) {
							String strShow = chatMessage.getNickname()
									+ msg_say_to_all + chatMessage.getMessage();
							int posY = 0;
							if (toolbarLayout != null
									&& toolbarLayout.getVisibility() == View.VISIBLE) {
								posY = toolbarLayout.getHeight();
							}
							ToolsUtil.showToast(strShow, Gravity.BOTTOM | Gravity.RIGHT, 0, posY);
						}

						int unReadCount = dataCenter
								.getChatUnReadCount(chatName);
						if (unReadCount > 0) {
							LMDevInfo devInfo = confEvent.getDevInfo();
							if (devInfo != null && devInfo.isChatSoundEnable()) {
								LeMeetingApplication.PlaySound(3);
							}
						}
					}
				}
			});
		}

		@Override
		public void onGetConferenceRealTimeInfo(QzRealTimeConferenceInfo info) {
			ConferenceObj conferenceObj = dataCenter.getConferenceObj();
			if (conferenceObj != null && info != null) {
				QzAttendee myself = conferenceObj.getSelfAttendeeInfo();
				if (myself != null) {
					// Non-admins lose their speak request when microphones are disabled and their
					// input when all are muted; when not all muted, input is enabled for everyone.
					// Video enabling follows the info for admins too.
					if (info.isDisableAllMicrophone() && !myself.isAdmin()) {
						confEvent.applySpeak(false);
					}

					if (info.isAllMuted()) {
						if (!myself.isAdmin()) {
							confEvent.enableInput(false);
						}
					} else {
						confEvent.enableInput(true);
					}

					if (info.isDisableBrowVideo()) {
						confEvent.enableVideo(false);
					} else {
						confEvent.enableVideo(true);
					}
				}
			}
		}

		/**
		 * An attendee's video was enabled or disabled.
		 */
		@Override
		public void onEnableVideoNotify(String account, boolean enabled) {
			ConferenceObj conferenceObj = dataCenter.getConferenceObj();
			if (conferenceObj != null) {
				QzAttendee attendee = conferenceObj.getAttendee(account);
				if (attendee != null) {
					// The forbidden flag is stored first, so later checks such as onAttendeeOnline
					// and the attendee popup see the new state.
					attendee.setForbiddenvideo_(!enabled);
					if (videoMgr != null) {
						if (!enabled) {
							videoMgr.stopVideoByAccount(account, 0);
						} else {
							videoMgr.startVideo(account,
									attendee.getMain_video_id_(), 108, false);
						}
					}
				}
			}
		}
	}

	// stop speaking when a call comes in
	PhoneStateListener myPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Only ringing acts: an applying or speaking self withdraws; nothing restores speaking
			// after the call.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				if (confObj != null) {
					QzAttendee myAttendee = confObj.getSelfAttendeeInfo();
					if (myAttendee != null) {
						if (myAttendee.isApplySpeakOp()
								|| myAttendee.isSpeakOp()) {
							setSelfApplaySpeak(false);
						}
					}
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * Three refresh levels: full reload of the attendee list, one row looked up by account, or one
	 * row from an attendee already in hand.
	 */
	private void resetAdapterData() {
		ConferenceObj conferenceObj = dataCenter.getConferenceObj();
		if (conferenceObj != null && userAdapter != null) {
			userAdapter.resetData(conferenceObj.getAttendeeList());
		}
	}

	private void resetAdapterData(String account) {
		ConferenceObj conferenceObj = dataCenter.getConferenceObj();
		if (conferenceObj != null) {
			QzAttendee newAttendee = conferenceObj.getAttendee(account);
			if (newAttendee != null && userAdapter != null) {
				userAdapter.updateData(newAttendee);
			}
		}
	}

	private void resetAdapterData(QzAttendee attendee) {
		if (attendee != null & userAdapter != null) {
			userAdapter.updateData(attendee);
		}
	}

	private void shutDown() {
		Intent intent = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
		intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// Any click counts as an operation for the idle timer; operation_mic and operation_kick
		// are buttons inside attendee rows.
		last_operate_tick = System.currentTimeMillis();
		switch (view.getId()) {
		case R.id.applay_speak_item:
			clickApplySpeakItem();
			break;
		case R.id.share_video_item:
			clickShareVideoItem();
			break;
		case R.id.video_modal_item:
			clickVideoModalItem(view);
			break;
		case R.id.zhujiang_item:
			clickZhujiangItem(view);
			break;
		case R.id.user_list_item:
			clickUserListItem(view);
			break;
		case R.id.system_setting_item:
			clickSystemSettingItem(view);
			break;
		case R.id.operation_mic:
			clickOperationMicItem(view);
			break;
		case R.id.operation_kick:
			clickOperationKickItem(view);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.applay_speak_item: {

		}
			break;
		case R.id.video_modal_item: {

		}
			break;

		default: {
			View focusView = rootView.findFocus();
			if (focusView != null) {
				videoLayout.setFocusView(focusView);
			}
		}
			break;
		}
	}

	// microphone button in the user list
	void clickOperationMicItem(View view) {
		// The row view's tag must hold its position as an Integer; the attendee is taken from the
		// adapter at that position.
		int position = (Integer) view.getTag();
		QzAttendee attendee = (QzAttendee) userAdapter.getItem(position);
		if (attendee == null) {
			return;
		}

		// A non-admin pressing the row at position 0 is stopped with a toast when everyone is
		// muted or microphones are disabled.
		if (position == 0 && !confObj.isAdmin()) {
			QzRealTimeConferenceInfo realInfo = confObj.getRealTimeInfo();
			if (realInfo.isAllMuted()) {
				ToolsUtil.showToast(getString(R.string.msg_all_mute));
				return;
			} else if (realInfo.isDisableAllMicrophone()) {
				ToolsUtil.showToast(getString(R.string.msg_all_forbid_mic));
				return;
			}
		}

		// Admin in a non-free conference: a muted row is unmuted (self applies, others are
		// granted), an applying row is granted, a speaking row is stopped; the icon shows wait
		// until a callback refreshes it.
		if (confObj.isAdmin() && !confObj.isConfFree()) {
			if (attendee.isMuteStatus()) {
				if (userAdapter.isSelf(position)) {
					confEvent.applySpeak(true);
				} else {
					confEvent.accreditSpeak(attendee.getAccount_(), true);
				}
			} else if (attendee.isApplySpeakOp()) {
				confEvent.accreditSpeak(attendee.getAccount_(), true);
			} else {
				if (userAdapter.isSelf(position)) {
					confEvent.applySpeak(false);
				} else {
					confEvent.accreditSpeak(attendee.getAccount_(), false);
				}
			}
			ImageView operation = (ImageView) view
					.findViewById(R.id.operation_mic);
			operation.setImageResource(R.drawable.wait);
		} else {
			// Otherwise only self can change its own state, except an admin can still grant an
			// applying attendee; a free conference shows wait after applying, others show the
			// raised hand.
			if (attendee.isMuteStatus()) {
				if (userAdapter.isSelf(position)) {
					confEvent.applySpeak(true);
					if (confObj.isConfFree()) {
						ImageView operation = (ImageView) view
								.findViewById(R.id.operation_mic);
						operation.setImageResource(R.drawable.wait);
					} else {
						ImageView operation = (ImageView) view
								.findViewById(R.id.operation_mic);
						operation.setImageResource(R.drawable.toolbar_handup);
					}
				}
			} else if (attendee.isApplySpeakOp()) {
				if (confObj.isAdmin()) {
					confEvent.accreditSpeak(attendee.getAccount_(), true);
					ImageView operation = (ImageView) view
							.findViewById(R.id.operation_mic);
					operation.setImageResource(R.drawable.wait);
				}
			} else {
				if (userAdapter.isSelf(position)) {
					confEvent.applySpeak(false);
					ImageView operation = (ImageView) view
							.findViewById(R.id.operation_mic);
					operation.setImageResource(R.drawable.wait);
				}
			}
		}
	}

	/**
	 * Holds the account between opening the kick dialog and confirming it; opening another kick
	 * dialog first overwrites it.
	 */
	private String temp_account;

	// kick button in the user list
	void clickOperationKickItem(View view) {
		int position = (Integer) view.getTag();
		QzAttendee attendee = (QzAttendee) userAdapter.getItem(position);
		if (attendee == null) {
			return;
		}
		temp_account = attendee.getAccount_();
		String strQuestion = getString(R.string.msg_is_kick_user);
		String strMsgOk = getString(R.string.msg_ok);
		String strMsgCancel = getString(R.string.msg_cancel);
		ToolsUtil.showAskDialog(this, strQuestion, strMsgOk, strMsgCancel,
				positiveListener, null);
	}

	private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			confEvent.kickOutAttendee(temp_account);
		}
	};

	private DialogInterface.OnClickListener positiveListenerQuit = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Exit is posted 100 ms later through the handler rather than done inside the dialog
			// callback.
			handler.sendEmptyMessageDelayed(MSG_EXIT_CONFERENCE, 100);
		}
	};

	// toggle keynote speaker
	void clickZhujiangItem(View view) {
		// Toggled optimistically from the data center flag; onApplyKeynoteSpeakerOper later
		// confirms the state or resets it on failure.
		boolean bZhujiang = !dataCenter.isZhujiang();
		dataCenter.setZhujiang(bZhujiang);
		ImageView myImage = (ImageView) toolbarLayout
				.findViewById(R.id.zhujiang_item_image);
		if (myImage != null) {
			if (bZhujiang) {
				myImage.setImageResource(R.drawable.toolbar_zhujiang_select);
			} else {
				myImage.setImageResource(R.drawable.toolbar_zhujiang);
			}
		}
		TextView myText = (TextView) toolbarLayout
				.findViewById(R.id.zhujiang_item_text);
		if (myText != null) {
			if (bZhujiang) {
				myText.setText(R.string.toolbar_stop_zhujiang);
			} else {
				myText.setText(R.string.toolbar_apply_zhujiang);
			}
		}
		confEvent.applyKeySpeak(bZhujiang);
	}

	void clickApplySpeakItem() {
		QzAttendee attendee = confObj.getSelfAttendeeInfo();
		if (null != attendee) {
			// A toolbar request is manual, so the automatic mark is cleared and ending keynote
			// will not withdraw it.
			isApplySpeakByKey = false;
			setAttendApplySpeak(attendee);
		}
	}

	// toggle sharing of the local video
	void clickShareVideoItem() {
		ConferenceObj conferenceObj = dataCenter.getConferenceObj();
		// A non-admin cannot turn sharing on or off while the admin disables video; the flag is
		// forced false and a toast explains.
		if (!conferenceObj.isAdmin()) {
			QzRealTimeConferenceInfo ccInfo = confObj.getRealTimeInfo();
			if (ccInfo != null) {
				boolean bForbid = ccInfo.isDisableBrowVideo();
				if (bForbid) {
					isShareVideo = false;
					ToolsUtil.showToast(getString(R.string.msg_admin_forbid_video));
					return;
				}
			}
		}

		isShareVideo = !isShareVideo;
		confEvent.enableVideo(isShareVideo);
		ImageView shareImage = (ImageView) toolbarLayout
				.findViewById(R.id.share_video_image);
		if (shareImage != null) {
			if (isShareVideo) {
				shareImage
						.setImageResource(R.drawable.toolbar_share_video_select);
			} else {
				shareImage.setImageResource(R.drawable.toolbar_share_video);
			}
		}
		TextView shareText = (TextView) toolbarLayout
				.findViewById(R.id.share_video_text);
		if (shareText != null) {
			if (isShareVideo) {
				shareText.setText(getString(R.string.toolbar_stop_video));
			} else {
				shareText.setText(getString(R.string.toolbar_share_video));
			}
		}

		if (videoMgr != null) {
			if (isShareVideo) {
				videoMgr.startLocalVideo();
			} else {
				videoMgr.stopLocalVideo();
			}
		}
	}

	/**
	 * Scratch buffer reused by all three popups for getLocationOnScreen results.
	 */
	final int viewPosition[] = new int[2];

	// popup menu for choosing the video layout
	void clickVideoModalItem(View viewFrom) {
		hideUserListLayout();
		List<PopupSideBar.NavBarItem> listItems = new ArrayList<PopupSideBar.NavBarItem>();
		PopupSideBar.NavBarItem item = new PopupSideBar.NavBarItem();
		item.title = getString(R.string.screen_show0);
		// The "124" entry selects layout mode 0; the other tags equal the mode number they select.
		item.tagName = "124";
		item.imageResId = R.drawable.video_show_auto;
		listItems.add(item);

		item = new PopupSideBar.NavBarItem();
		item.title = getString(R.string.screen_show1);
		item.tagName = "1";
		item.imageResId = R.drawable.video_show_1;
		listItems.add(item);

		item = new PopupSideBar.NavBarItem();
		item.title = getString(R.string.screen_show2);
		item.tagName = "2";
		item.imageResId = R.drawable.video_show_2;
		listItems.add(item);

		item = new PopupSideBar.NavBarItem();
		item.title = getString(R.string.screen_show3);
		item.tagName = "3";
		item.imageResId = R.drawable.video_show_3;
		listItems.add(item);

		item = new PopupSideBar.NavBarItem();
		item.title = getString(R.string.screen_show4);
		item.tagName = "4";
		item.imageResId = R.drawable.video_show_4;
		listItems.add(item);

		item = new PopupSideBar.NavBarItem();
		item.title = getString(R.string.screen_show6);
		item.tagName = "6";
		item.imageResId = R.drawable.video_show_6;
		listItems.add(item);

		item = new PopupSideBar.NavBarItem();
		item.title = getString(R.string.screen_show9);
		item.tagName = "9";
		item.imageResId = R.drawable.video_show_9;
		listItems.add(item);

		item = new PopupSideBar.NavBarItem();
		item.title = getString(R.string.screen_show11);
		item.tagName = "11";
		item.imageResId = R.drawable.video_show_11;
		listItems.add(item);

		last_operate_tick = System.currentTimeMillis();
		viewFrom.getLocationOnScreen(viewPosition);
		PopupSideBar.showSideBar(this, null, Gravity.BOTTOM | Gravity.LEFT,
				viewPosition[0], viewFrom.getHeight(), listItems,
				new PopupSideBar.SideItemClickEvent() {

					@Override
					public void navigateTo(String tagName, Object param) {
						// After a change, remote video is started 100 ms later when the window
						// count grew from a non-zero mode and unopened views remain. Example: 4 to
						// 9 starts videos, 9 to 4 does not, and a fill change leaves new_modal at
						// -1.
						int old_modal = videoLayout.getShowModal();
						int new_modal = -1;

						if (tagName == "124") {
							new_modal = 0;
							videoMgr.setVideoLayoutModal(0);
						} else if (tagName == "1") {
							new_modal = 1;
							videoMgr.setVideoLayoutModal(1);
						} else if (tagName == "2") {
							new_modal = 2;
							videoMgr.setVideoLayoutModal(2);
						} else if (tagName == "3") {
							new_modal = 3;
							videoMgr.setVideoLayoutModal(3);
						} else if (tagName == "6") {
							new_modal = 6;
							videoMgr.setVideoLayoutModal(6);
						} else if (tagName == "9") {
							new_modal = 9;
							videoMgr.setVideoLayoutModal(9);
						} else if (tagName == "4") {
							new_modal = 4;
							videoMgr.setVideoLayoutModal(4);
						} else if (tagName == "11") {
							new_modal = 11;
							videoMgr.setVideoLayoutModal(11);
						} else if (tagName == "12") {
							new_modal = 12;
							videoMgr.setVideoLayoutModal(12);
						} else if (tagName == "13") {
							new_modal = 13;
							videoMgr.setVideoLayoutModal(13);
						} else if (tagName == "169") {
							video_fill_type = tagName;
							videoLayout.setFillModal(169);
						} else if (tagName == "43") {
							video_fill_type = tagName;
							videoLayout.setFillModal(43);
						} else if (tagName == "0") {
							video_fill_type = tagName;
							videoLayout.setFillModal(0);
						}
						// more windows than before: open the remote videos
						if (old_modal > 0 && new_modal > old_modal
								&& videoMgr.haveNotOpenedView()) {
							Message message = new Message();
							message.what = MSG_START_REMOTE_VIDEO;
							handler.sendMessageDelayed(message, 100);
						}
					}
				});
	}

	// show or hide the user list
	void clickUserListItem(View viewFrom) {
		// Toggles between INVISIBLE and VISIBLE; any other visibility falls to the hide branch.
		// The toolbar icon follows the state.
		if (userListLayout != null) {
			ImageView userImage = (ImageView) toolbarLayout
					.findViewById(R.id.user_list_image);
			if (userListLayout.getVisibility() == View.INVISIBLE) {
				userListLayout.setVisibility(View.VISIBLE);
				if (userImage != null) {
					userImage
							.setImageResource(R.drawable.toolbar_user_list_select);
				}
			} else {
				userListLayout.setVisibility(View.INVISIBLE);
				if (userImage != null) {
					userImage.setImageResource(R.drawable.toolbar_user_list);
				}
			}
		}
	}

	/**
	 * Called before each popup opens so the list does not stay over it.
	 */
	void hideUserListLayout() {
		if (userListLayout != null) {
			ImageView userImage = (ImageView) toolbarLayout
					.findViewById(R.id.user_list_image);
			if (userListLayout.getVisibility() == View.VISIBLE) {
				userListLayout.setVisibility(View.INVISIBLE);
				if (userImage != null) {
					userImage.setImageResource(R.drawable.toolbar_user_list);
				}
			}
		}
	}

	// popup menu for the system settings
	void clickSystemSettingItem(View viewFrom) {
		hideUserListLayout();
		List<PopupSideBar.NavBarItem> listItems = new ArrayList<PopupSideBar.NavBarItem>();
		PopupSideBar.NavBarItem item = null;

		// Portrait adds share video as tag "5" because the toolbar item is hidden in that
		// orientation.
		Configuration mConfiguration = this.getResources().getConfiguration();
		// Share video is offered here only in portrait.
		if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			item = new PopupSideBar.NavBarItem();
			item.title = getString(R.string.toolbar_share_video);
			item.tagName = "5";
			if (isShareVideo) {
				item.imageResId = R.drawable.toolbar_share_video_select;
			} else {
				item.imageResId = R.drawable.toolbar_share_video;
			}
			listItems.add(item);
		}

		item = new PopupSideBar.NavBarItem();
		item.title = getString(R.string.meeting_setting);
		item.tagName = "1";
		item.imageResId = R.drawable.meet_set;
		listItems.add(item);

		item = new PopupSideBar.NavBarItem();
		item.title = getString(R.string.meeting_manager);
		item.tagName = "2";
		item.imageResId = R.drawable.meet_manager;
		listItems.add(item);

		item = new PopupSideBar.NavBarItem();
		item.title = getString(R.string.meeting_info);
		item.tagName = "3";
		item.imageResId = R.drawable.meet_info;
		listItems.add(item);

		item = new PopupSideBar.NavBarItem();
		item.title = getString(R.string.meeting_quit);
		item.tagName = "4";
		item.imageResId = R.drawable.meet_quit;
		listItems.add(item);

		last_operate_tick = System.currentTimeMillis();
		viewFrom.getLocationOnScreen(viewPosition);
		final String strMsg = getString(R.string.msg_is_not_admin);
		PopupSideBar.showSideBar(this, null, Gravity.BOTTOM | Gravity.RIGHT, 4,
				viewFrom.getHeight(), listItems, new PopupSideBar.SideItemClickEvent() {

					@Override
					public void navigateTo(String tagName, Object param) {
						if (tagName == "1") { // meeting settings
							Intent intent = new Intent(
									LMMainConfActivity.this,
									LMMeetingSettingActivity.class);
							startActivity(intent);
						} else if (tagName == "2") { // meeting management
							// 1 opens management directly, 0 means the password dialog is up, and
							// any negative result shows the not-admin toast.
							int nRet = inputManagerPassword();
							if (nRet == 1) {
								Intent intent = new Intent(
										LMMainConfActivity.this,
										LMMeetingManagerActivity.class);
								startActivity(intent);
							} else if (nRet < 0) {
								ToolsUtil.showToast(strMsg);
							}
						} else if (tagName == "3") { // meeting info
							Intent intent = new Intent(
									LMMainConfActivity.this,
									LMMeetingInfoActivity.class);
							startActivity(intent);
						} else if (tagName == "4") { // quit meeting
							ToolsUtil.showAskDialog(
									LMMainConfActivity.this,
									LeMeetingApplication.getContext()
											.getString(
													R.string.meeting_is_quit),
									LeMeetingApplication.getContext()
											.getString(R.string.meeting_quit),
									LeMeetingApplication.getContext()
											.getString(R.string.meeting_keep),
									positiveListenerQuit, null);
						} else if (tagName == "5") { // share video
							clickShareVideoItem();
						}
					}
				});
	}

	// returns 1 if already admin, 0 if the password dialog was shown, negative on error
	private int inputManagerPassword() {
		// Returns 1 when self is already admin, 0 once the password dialog is shown, -1 without
		// self info and -2 when inflation fails. The password goes to authTempAdmin and the
		// outcome arrives in onAuthTempAdmin; management must then be chosen again.
		int result = 1;
		QzAttendee selfAttendee = confObj.getSelfAttendeeInfo();
		if (selfAttendee == null) {
			result = -1;
		} else if (!selfAttendee.isAdmin()) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.input_password, null);
			if (view == null) {
				result = -2;
			} else {
				TextView promptText = (TextView) view.findViewById(R.id.input_password);
				if (promptText != null) {
					promptText.setText(getString(R.string.msg_input_admin_password));
				}

				final Dialog dialog = new Dialog(this, R.style.common_dialog);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.addContentView(view, new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				dialog.show();

				final EditText passwordEditText = (EditText) view
						.findViewById(R.id.password_edit);
				Button ok = (Button) view.findViewById(R.id.dialog_ok);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confEvent.authTempAdmin(passwordEditText.getText()
								.toString());
						dialog.dismiss();
					}
				});

				Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				result = 0;
			}
		}
		return result;
	}

	@Override
	public boolean onClickVideo(View view) {
		return false;
	}

	@Override
	public boolean onTouchVideo(float downX, float downY, float upX, float upY) {
		// A tap on the video toggles the toolbar and reports whether visibility actually changed.
		if (toolbarLayout != null && userListLayout != null) {
			if (toolbarLayout.getVisibility() == View.INVISIBLE) {
				return setToolbarVisible(View.VISIBLE);
			} else {
				return setToolbarVisible(View.INVISIBLE);
			}
		}
		return false;
	}

	@Override
	public boolean onLongPress(float downX, float downY, float upX, float upY) {
		if (toolbarLayout != null
				&& toolbarLayout.getVisibility() == View.VISIBLE) {
			setToolbarVisible(View.INVISIBLE);
		}

		// Layout modes above 10 treat any long press as a press on the lower view group; otherwise
		// it counts only when press and release fall in the same view group.
		if (videoMgr.getVideoLayoutModal() > 10) {
			HandleKeyDownOK(videoLayout.getBelowViewGroup());
			return true;
		} else {
			View downView = videoLayout.getViewGroup(downX, downY);
			View upView = videoLayout.getViewGroup(upX, upY);
			if (downView == upView) {
				HandleKeyDownOK(downView);
				return true;
			}
			return false;
		}
	}

	// toggles fullscreen for the focused or pressed video view, at most once per second
	private boolean HandleKeyDownOK(View pressView) {
		// Debounce: a press counts only if at least 1000 ms have passed since the last counted
		// press. Presses at 0 ms and 600 ms count once; one at 1000 ms counts again. A long press
		// passes the pressed view; the OK key passes null, and the focused view is used.
		long current_tick = System.currentTimeMillis();
		boolean handled = false;

		if (current_tick - last_ok_tick >= 1000) {
			last_ok_tick = current_tick;

			View view = pressView != null ? pressView : rootView.findFocus();
			if (view != null && videoLayout.isVideoView(view)) {
				setToolbarVisible(View.INVISIBLE);
				if (!videoMgr.isFullscreenView()) {
					handled = true;
				}
				// handled is true only when entering fullscreen, so the same call switches
				// fullscreen on or off for the video view. The method still returns true in both
				// cases, so the key is consumed.
				videoMgr.setFullscreenView(view.getId(), handled);
				return true;
			}
		}
		// False means the press was debounced or no video view was involved, so dispatchKeyEvent
		// passes the key on.
		return handled;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		QzAttendee selectAttendee = (QzAttendee) parent
				.getItemAtPosition(position);
		if (null != selectAttendee) {
			List<PopupSideBar.NavBarItem> listItems = new ArrayList<PopupSideBar.NavBarItem>();
			PopupSideBar.NavBarItem item;
			QzAttendee selfAttendee = confObj.getSelfAttendeeInfo();
			if (selfAttendee != null) {
				// An admin gets one speak entry for any row: self can apply, stop applying or stop
				// speaking, others can be granted, refused or stopped.
				if (selfAttendee.isAdmin()) {
					if (selfAttendee.getAccount_().equals(selectAttendee
							.getAccount_())) {
						if (selectAttendee.isMuteStatus()) {
							item = new PopupSideBar.NavBarItem();
							item.title = getString(R.string.meeting_pop_apply_speak);
							item.tagName = "1";
							item.imageResId = R.drawable.meeting_mac_normal;
							listItems.add(item);
						} else if (selectAttendee.isApplySpeakOp()) {
							item = new PopupSideBar.NavBarItem();
							item.title = getString(R.string.meeting_pop_stop_apply);
							item.tagName = "2";
							item.imageResId = R.drawable.hand_up;
							listItems.add(item);
						} else {
							item = new PopupSideBar.NavBarItem();
							item.title = getString(R.string.stop_speak);
							item.tagName = "3";
							item.imageResId = R.drawable.meeting_mac_select;
							listItems.add(item);
						}
					} else {
						if (selectAttendee.isMuteStatus()) {
							item = new PopupSideBar.NavBarItem();
							item.title = getString(R.string.meeting_pop_accredit_speak);
							item.tagName = "4";
							item.imageResId = R.drawable.meeting_mac_normal;
							listItems.add(item);
						} else if (selectAttendee.isApplySpeakOp()) {
							item = new PopupSideBar.NavBarItem();
							item.title = getString(R.string.meeting_pop_refuse_speak);
							item.tagName = "5";
							item.imageResId = R.drawable.mute_normal;
							listItems.add(item);
						} else {
							item = new PopupSideBar.NavBarItem();
							item.title = getString(R.string.stop_speak);
							item.tagName = "6";
							item.imageResId = R.drawable.mute_pressed;
							listItems.add(item);
						}
					}
				} else {
					// A non-admin gets a speak entry only on its own row and only while neither
					// all-mute nor microphone disabling is active.
					QzRealTimeConferenceInfo realInfo = confObj.getRealTimeInfo();
					if (!realInfo.isAllMuted()
							&& !realInfo.isDisableAllMicrophone()
							&& selfAttendee.getAccount_().equals(selectAttendee
									.getAccount_())) {
						if (selectAttendee.isMuteStatus()) {
							item = new PopupSideBar.NavBarItem();
							item.title = getString(R.string.meeting_pop_apply_speak);
							item.tagName = "1";
							item.imageResId = R.drawable.meeting_mac_normal;
							listItems.add(item);
						} else if (selectAttendee.isApplySpeakOp()) {
							item = new PopupSideBar.NavBarItem();
							item.title = getString(R.string.meeting_pop_stop_apply);
							item.tagName = "2";
							item.imageResId = R.drawable.hand_up;
							listItems.add(item);
						} else {
							item = new PopupSideBar.NavBarItem();
							item.title = getString(R.string.stop_speak);
							item.tagName = "3";
							item.imageResId = R.drawable.meeting_mac_select;
							listItems.add(item);
						}
					}
				}

				// one entry per video device, at most four
				if (!selectAttendee.isForbiddenvideo_()
						&& selectAttendee.getVideo_nums_() > 0) {
					QzVideoDeviceInfo[] arrDevice = selectAttendee
							.getVideo_devices_();
					for (int i = 0; i < selectAttendee.getVideo_nums_()
							&& i < 4; i++) {
						item = new PopupSideBar.NavBarItem();
						item.title = arrDevice[i].getVideo_name_();
						if (item.title.length() == 0) {
							item.title = selectAttendee.getAccount_() + ":" + i;
						}
						item.tagName = "1" + i;
						if (videoMgr.isVideoOpen(selectAttendee.getAccount_(),
								arrDevice[i].getId_())) {
							item.imageResId = R.drawable.meeting_video_select;
						} else {
							item.imageResId = R.drawable.meeting_video_normal;
						}
						listItems.add(item);
					}
				}

				if (listItems.size() != 0) {
					last_operate_tick = System.currentTimeMillis();
					view.getLocationOnScreen(viewPosition);
					PopupSideBar.showSideBar(this, selectAttendee,
							Gravity.TOP | Gravity.RIGHT, view.getWidth() + 16,
							viewPosition[1], listItems, new PopupSideBar.SideItemClickEvent() {

								@Override
								public void navigateTo(String tagName,
										Object param) {
									// Tags parse to numbers; text that does not parse gives 0 and
									// matches no branch.
									int tagValue = ToolsUtil.stringToInt(tagName, 0);
									ImageView operation = null;
									ImageView apply_speak = null;
									if (tagValue == 1) {
										confEvent.applySpeak(true);
										operation = (ImageView) view
												.findViewById(R.id.operation_mic);
										if (operation != null) {
											operation
													.setImageResource(R.drawable.wait);
										}
										apply_speak = (ImageView) toolbarLayout
												.findViewById(R.id.applay_speak_image);
										if (apply_speak != null) {
											apply_speak
													.setImageResource(R.drawable.toolbar_apply_speak_select);
										}
									} else if (tagValue == 2 || tagValue == 3) { // stop applying or speaking
										confEvent.applySpeak(false);
										operation = (ImageView) view
												.findViewById(R.id.operation_mic);
										if (operation != null) {
											operation
													.setImageResource(R.drawable.wait);
										}
										apply_speak = (ImageView) toolbarLayout
												.findViewById(R.id.applay_speak_image);
										if (apply_speak != null) {
											apply_speak
													.setImageResource(R.drawable.toolbar_apply_speak);
										}
									} else if (tagValue == 4) { // allow the attendee to speak
										QzAttendee setAttendee = (QzAttendee) param;
										if (null != setAttendee) {
											confEvent.accreditSpeak(
													setAttendee.getAccount_(),
													true);
											operation = (ImageView) view
													.findViewById(R.id.operation_mic);
											if (operation != null) {
												operation
														.setImageResource(R.drawable.wait);
											}
										}
									} else if (tagValue == 5 || tagValue == 6) { // refuse or stop the attendee's speech
										QzAttendee setAttendee = (QzAttendee) param;
										if (null != setAttendee) {
											confEvent.accreditSpeak(
													setAttendee.getAccount_(),
													false);
											operation = (ImageView) view
													.findViewById(R.id.operation_mic);
											if (operation != null) {
												operation
														.setImageResource(R.drawable.wait);
											}
										}
									} else if (tagValue >= 10
											&& tagValue < 10 + 4) {
										QzAttendee setAttendee = (QzAttendee) param;
										if (null != setAttendee) {
											int dev_index = tagValue - 10;
											if (dev_index < setAttendee
													.getVideo_nums_()) {
												QzVideoDeviceInfo[] arrDevice = setAttendee
														.getVideo_devices_();
												int dev_id = arrDevice[dev_index]
														.getId_();
												if (videoMgr.isVideoOpen(
														setAttendee
																.getAccount_(),
														dev_id)) {
													videoMgr.stopVideo(
															setAttendee
																	.getAccount_(),
															dev_id);
												} else {
													videoMgr.startVideo(
															setAttendee
																	.getAccount_(),
															dev_id, 19, true);
												}
											}
										}
									}
								}
							});
				}
			}
		}
	}

	public void upateAttendPrivilege(String account, int privilege) {
		ConferenceObj conferenceObj = dataCenter.getConferenceObj();
		if (conferenceObj != null) {
			QzAttendee attendee = conferenceObj.getAttendee(account);
			// The row refresh is skipped when the privilege is already the requested value.
			if (attendee != null && attendee.getAdminprivilege_() != privilege) {
				attendee.setAdminprivilege_(privilege);
				userAdapter.updateData(attendee);
			}
		}
	}

	public void setAttendApplySpeak(QzAttendee attendee) {
		QzAttendee selfAttende = confObj.getSelfAttendeeInfo();
		if (attendee == null || selfAttende == null) {
			return;
		}

		// Self is detected by object identity with the conference's self attendee, not by
		// comparing accounts.
		boolean bSelf = (selfAttende == attendee);

		if (bSelf) {
			if (!selfAttende.isAdmin()) {
				QzRealTimeConferenceInfo realInfo = confObj.getRealTimeInfo();
				if (realInfo.isAllMuted()) {
					ToolsUtil.showToast(getString(R.string.msg_all_mute));
					return;
				} else if (realInfo.isDisableAllMicrophone()) {
					ToolsUtil.showToast(getString(R.string.msg_all_forbid_mic));
					return;
				}
			}

			// For self this toggles: a muted self applies to speak, anyone else withdraws.
			if (attendee.isMuteStatus()) {
				setSelfApplaySpeak(true);
			} else {
				setSelfApplaySpeak(false);
			}
		} else {
			if (!selfAttende.isAdmin()) {
				ToolsUtil.showToast(getString(R.string.msg_not_perm));
				return;
			}
		}
	}

	// 0: not speaking, 1: speaking, 2: applying
	public void setApplaySpeakUIState(int state) {
		ImageView apply_speak = (ImageView) toolbarLayout
				.findViewById(R.id.applay_speak_image);
		TextView apply_text = (TextView) toolbarLayout
				.findViewById(R.id.applay_speak_text);
		if (apply_speak == null || apply_text == null)
			return;

		if (state == 0) {
			apply_speak.setImageResource(R.drawable.toolbar_apply_speak);
			apply_text.setText(getString(R.string.toolbar_applay_speak));
		} else if (state == 1) {
			apply_speak.setImageResource(R.drawable.toolbar_apply_speak_select);
			apply_text.setText(getString(R.string.toolbar_stop_speak));
		} else if (state == 2) {
			apply_speak.setImageResource(R.drawable.toolbar_handup);
			apply_text.setText(getString(R.string.toolbar_stop_speak));
		}
	}

	public void updateSelfSpeakState() {
		if (confObj != null) {
			QzAttendee myself = confObj.getSelfAttendeeInfo();
			if (myself != null) {
				// Applying is checked before speaking, so an attendee flagged both shows the
				// raised-hand state.
				if (myself.isApplySpeakOp()) {
					setApplaySpeakUIState(2);
				} else if (myself.isSpeakOp()) {
					setApplaySpeakUIState(1);
				} else {
					setApplaySpeakUIState(0);
				}
			}
		}
	}

	public void setSelfApplaySpeak(boolean value) {
		if (value) {
			confEvent.applySpeak(true);
			// The toolbar changes before any server reply: a free conference shows speaking at
			// once, others show applying; later speak callbacks correct it through
			// updateSelfSpeakState.
			if (confObj.isConfFree()) {
				setApplaySpeakUIState(1);
			} else {
				setApplaySpeakUIState(2);
			}
		} else {
			confEvent.applySpeak(false);
			setApplaySpeakUIState(0);
		}
	}

	public void updateAccountKeySpeaker(String strAccount, boolean value) {
		// The data center flag changes even when the toolbar views are missing; the icon, text and
		// move to the first window only happen when both views exist.
		dataCenter.setZhujiang(value);
		ImageView key_speak = (ImageView) toolbarLayout
				.findViewById(R.id.zhujiang_item_image);
		TextView key_text = (TextView) toolbarLayout
				.findViewById(R.id.zhujiang_item_text);
		if (key_speak == null || key_text == null) {
			return;
		} else if (value) {
			key_speak.setImageResource(R.drawable.toolbar_zhujiang_select);
			key_text.setText(getString(R.string.toolbar_stop_zhujiang));
			if (videoMgr != null) {
				videoMgr.moveToFirst(strAccount);
			}
		} else {
			key_speak.setImageResource(R.drawable.toolbar_zhujiang);
			key_text.setText(getString(R.string.toolbar_apply_zhujiang));
		}
	}
}
