/*
 * Builds a meeting invitation from four inputs: a room picked in a spinner filled from the stored
 * org room list, a topic, a start time held in one Calendar, and free text. The intent extra
 * decides the mode. The WeChat mode hides the user picker, shows the download link and sends the
 * text through the registered WeChat API. The other mode hides the link, asks the conference for
 * the org users and submits an ACPushMsg whose content is JSON. In that mode the picker button
 * stays disabled until NoticeReceiveData is called. Picked accounts come back through
 * LMSelectUserActivity's static list.
 */
package com.dalvitia.lemeeting.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalvitia.lemeeting.LeMeetingGlobalDefine;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.IMPConferenceToCenterServerObserver;
import com.dalvitia.lemeeting.obj.LMConfListParam;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACPushMsg;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The invitation form: a room, topic, start date and time and content. "dalvitia" sends it to
 * the picked org users (or all) as a push message; "weixin" hands its text to WeChat.
 */
public class LMInvitationFormActivity extends LMBaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this screen, so an
	 * older form's teardown cannot wipe a newer one. Other code reaches the open form through it,
	 * for instance to call NoticeReceiveData.
	 */
	public static LMInvitationFormActivity Instence = null;

	private boolean isWeixin;
	private Spinner spinnerRoom;
	private EditText topicEdit;
	private EditText contentEdit;
	private TextView dateText;
	private TextView timeText;
	private TextView usersText;
	private CheckBox noticeAllBox;
	private Button selectUserButton;
	private List<ACConfRoom> rooms;
	/**
	 * One Calendar holds both the date and the time. The date picker changes only year, month and
	 * day, and the time picker only hour and minute, so each keeps the other's part.
	 */
	private Calendar start = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hall_invitation_weixin_user);
		Instence = this;
		// Any other value, including a missing extra, selects the push-message mode.
		isWeixin = "weixin".equals(getIntent().getStringExtra("invitaion_type"));
		setNavTitle(isWeixin ? R.string.menu_invitation_weixin : R.string.menu_invitation_dalvitia);
		showNavBackButton(this);
		hideNavRightButton();

		spinnerRoom = (Spinner) findViewById(R.id.spinner_conf_room);
		topicEdit = (EditText) findViewById(R.id.et_invitation_topic);
		contentEdit = (EditText) findViewById(R.id.et_invitation_content);
		dateText = (TextView) findViewById(R.id.tv_conf_start_date);
		timeText = (TextView) findViewById(R.id.tv_conf_start_time);
		usersText = (TextView) findViewById(R.id.tv_selected_users);
		noticeAllBox = (CheckBox) findViewById(R.id.checkbox_notice_all);
		selectUserButton = (Button) findViewById(R.id.button_select_user);

		// A null list from the store becomes empty. The spinner then has no rows and submit stops
		// at index < 0.
		rooms = dataCenter.getNativeConfRoomList(IMPConferenceToCenterServerObserver.ORG_ROOM_TYPE);
		if (rooms == null) {
			rooms = new ArrayList<ACConfRoom>();
		}
		List<String> names = new ArrayList<String>();
		for (ACConfRoom room : rooms) {
			// Rows are added in the order of rooms, so the selected spinner position indexes rooms
			// directly in submit; e.g. room 1001 named Sales shows as "【 1001 】 Sales".
			names.add("【 " + room.getM_uiconfid() + " 】 " + room.getM_strconfname());
		}
		ArrayAdapter<String> roomAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		roomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerRoom.setAdapter(roomAdapter);
		// Fills both labels from the current moment, before either picker is used.
		showStart();

		dateText.setOnClickListener(this);
		timeText.setOnClickListener(this);
		selectUserButton.setOnClickListener(this);
		findViewById(R.id.button_submit_form).setOnClickListener(this);

		if (isWeixin) {
			findViewById(R.id.line_select_user).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_line5_Text1)).setText(dataCenter.getAppDownloadUrl());
		} else {
			findViewById(R.id.line_download_url).setVisibility(View.GONE);
			// users can be picked once the org's user list has arrived (NoticeReceiveData)
			selectUserButton.setEnabled(false);
			// Asks for one page of up to 1000 users starting at 0. The answer comes later, through
			// the conference callbacks.
			confEvent.getOrgUserList(null, new LMConfListParam(0, 1000));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Instence == this) {
			Instence = null;
		}
	}

	/**
	 * Re-enables the picker that onCreate disabled in the push-message mode.
	 */
	public void NoticeReceiveData() {
		selectUserButton.setEnabled(true);
	}

	private void showStart() {
		dateText.setText(ToolsUtil.formatTime(start.getTimeInMillis(), "yyyy-MM-dd"));
		timeText.setText(ToolsUtil.formatTime(start.getTimeInMillis(), "HH:mm"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.tv_conf_start_date:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// month is zero-based in both the picker and Calendar, so it is stored
					// unchanged.
					start.set(year, month, day);
					showStart();
				}
			}, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.tv_conf_start_time:
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					start.set(Calendar.HOUR_OF_DAY, hour);
					start.set(Calendar.MINUTE, minute);
					showStart();
				}
			}, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), true).show();
			break;
		case R.id.button_select_user:
			startActivityForResult(new Intent(this, LMSelectUserActivity.class), 1);
			break;
		case R.id.button_submit_form:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither requestCode nor resultCode is checked, so the label is rebuilt from the static
		// list after any return, a cancel included; e.g. picked accounts a and b show as "a,b".
		super.onActivityResult(requestCode, resultCode, data);
		// the select screen leaves the picked accounts in listSelectedAccount
		usersText.setText(TextUtils.join(",", LMSelectUserActivity.listSelectedAccount));
	}

	private void submit() {
		String topic = ToolsUtil.getViewValue(topicEdit);
		int index = spinnerRoom.getSelectedItemPosition();
		// A topic is required. An empty one shows a toast, and nothing is sent.
		if (topic.length() == 0) {
			ToolsUtil.showToast(R.string.msg_input_invite_topic);
			return;
		}
		// -1 means no row is selected, which happens when the room list is empty. The form then
		// stays open with no message.
		if (index < 0) {
			return;
		}
		ACConfRoom room = rooms.get(index);
		String content = ToolsUtil.getViewValue(contentEdit);
		// Seconds are never picked, so ":00" completes the stamp; e.g. 14:30 becomes "...
		// 14:30:00". The same string goes into the WeChat text and into conf_time.
		String time = ToolsUtil.formatTime(start.getTimeInMillis(), "yyyy-MM-dd HH:mm") + ":00";

		if (isWeixin) {
			// The text joins the sender's name, the time, the room name, the topic, the content,
			// the room code and the download link, with resource phrases between them.
			String text = dataCenter.getUserInfo().getM_strusername() + getString(R.string.meeting_inviter_yu)
					+ time + getString(R.string.meeting_inviter_canjia) + room.getM_strconfname()
					+ getString(R.string.meeting_inviter_dehuiyi) + ": " + topic + "\n" + content + "\n"
					+ getString(R.string.meeting_inviter_confname) + room.getM_strconfcode() + "\n"
					+ getString(R.string.meeting_inviter_appdizhi) + dataCenter.getAppDownloadUrl();
			WXMediaMessage wxMsg = new WXMediaMessage(new WXTextObject(text));
			wxMsg.description = text;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// A time-based tag gives each WeChat request its own transaction id.
			req.transaction = "text" + System.currentTimeMillis();
			req.message = wxMsg;
			// WXSceneSession sends to a chat the user picks in WeChat.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			// false when WeChat is not installed or the app is not registered with it
			boolean sent = LeMeetingGlobalDefine.wxApi.sendReq(req);
			ToolsUtil.showToast(sent ? R.string.meeting_inviter_weixin : R.string.meeting_inviter_weixin_notice);
			// On failure the form stays open so the user can retry after the toast.
			if (sent) {
				finish();
			}
			return;
		}

		// The room id, code, time and description travel as JSON in the message content. If a put
		// throws, nothing is sent and the form stays open.
		JSONObject json = new JSONObject();
		try {
			json.put("conf_id", room.getM_uiconfid());
			json.put("conf_code", room.getM_strconfcode());
			json.put("conf_time", time);
			json.put("desc", content);
		} catch (JSONException e) {
			return;
		}
		ACPushMsg msg = new ACPushMsg();
		// 1: a conference invitation
		msg.setM_imsgtype(1);
		// The sender's world id is used as the message's org id.
		msg.setM_uiorgid(dataCenter.getUserInfo().getM_uiworldid());
		msg.setM_strmsgtopic(topic);
		msg.setM_strmsgcontent(json.toString());
		msg.setM_strsendaccount(dataCenter.getCurrentAccount());
		// no receivers means every user of the org
		msg.setM_strrecvaccounts(noticeAllBox.isChecked() ? "" : ToolsUtil.getViewValue(usersText));
		// the answer goes to the hall's invitation list
		confEvent.addPushMsg(0, msg);
		// The form closes at once without waiting for the server's answer.
		finish();
	}
}
