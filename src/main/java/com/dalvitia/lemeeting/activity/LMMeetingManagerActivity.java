/*
 * Shows five admin toggles, tied by index across three parallel arrays of row ids, toggle ids and
 * commands. A tap sends the toggle's new state as 1 or 0 and does not wait for the server. Between
 * onCreate and onDestroy the screen listens for conference callbacks. It redraws every toggle from
 * the real-time info whenever that info arrives, and puts the toggles back with a toast when a
 * command fails.
 */
package com.dalvitia.lemeeting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.IMPUICallbackOfConfCommon;
import com.dalvitia.lemeeting.obj.ConferenceObj;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.lemeeting.conf.defines.QzRealTimeConferenceInfo;

/**
 * The admin's room settings. Each toggle is sent with adminOperConfSetting(cmd, value) and shown
 * from the room's real-time info.
 */
public class LMMeetingManagerActivity extends LMBaseActivity implements View.OnClickListener {
	// cmd 1 meeting mode (1 free), 2 lock room, 3 all muted, 4 stop all speaking, 6 stop shared video
	private static final int[] ROW_IDS = { R.id.linear_meeting_mode,
			R.id.linear_lock_conf_room, R.id.linear_all_user_mute,
			R.id.linear_stop_all_speak, R.id.linear_stop_share_video };
	private static final int[] TB_IDS = { R.id.tb_meeting_mode,
			R.id.tb_lock_conf_room, R.id.tb_all_user_mute,
			R.id.tb_stop_all_speak, R.id.tb_stop_share_video };
	/**
	 * Index i pairs ROW_IDS[i], TB_IDS[i] and CMDS[i]; e.g. a tap on the mute row, index 2, sends
	 * cmd 3.
	 */
	private static final int[] CMDS = { 1, 2, 3, 4, 6 };

	private ToggleButton[] toggles = new ToggleButton[TB_IDS.length];
	private Listener listener = new Listener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_manager);
		hideNavRightButton();
		showNavBackButton(this);
		setNavTitle(R.string.meeting_manager);
		for (int i = 0; i < TB_IDS.length; i++) {
			findViewById(ROW_IDS[i]).setOnClickListener(this);
			toggles[i] = (ToggleButton) findViewById(TB_IDS[i]);
			toggles[i].setOnClickListener(this);
		}
		showSetting();
		confEvent.addConfListener(listener);
		ToolsUtil.hideBottomUIMenu(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		confEvent.removeConfListener(listener);
	}

	private void showSetting() {
		ConferenceObj confObj = dataCenter.getConferenceObj();
		QzRealTimeConferenceInfo info = confObj == null ? null : confObj
				.getRealTimeInfo();
		// Until the real-time info arrives, the toggles keep their layout defaults.
		if (info == null)
			return;
		toggles[0].setChecked(info.isFreeMode());
		toggles[1].setChecked(info.isLocked());
		toggles[2].setChecked(info.isAllMuted());
		toggles[3].setChecked(info.isDisableAllMicrophone());
		toggles[4].setChecked(info.isDisableBrowVideo());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
			return;
		}
		for (int i = 0; i < TB_IDS.length; i++) {
			// A tap on a toggle has already flipped it before onClick runs, so isChecked holds the
			// new value on both paths.
			if (v.getId() == ROW_IDS[i] || v.getId() == TB_IDS[i]) {
				// a row click flips its toggle as a tap on the toggle does
				if (v.getId() == ROW_IDS[i])
					toggles[i].toggle();
				confEvent.adminOperConfSetting(CMDS[i],
						toggles[i].isChecked() ? 1 : 0);
				return;
			}
		}
	}

	class Listener extends IMPUICallbackOfConfCommon {
		@Override
		public void onAdminOperConfSetting(int result, int cmd, int cmd_value) {
			// A failure redraws the toggles from the stored info, undoing the flip made on the
			// tap. Success changes nothing here and waits for the next info update.
			if (result != 0) {
				showSetting();
				ToolsUtil.showToast(getString(R.string.msg_operate_faild));
			}
		}

		@Override
		public void onGetConferenceRealTimeInfo(QzRealTimeConferenceInfo info) {
			showSetting();
		}
	}
}
