/*
 * Shows the current conference's attributes from dataCenter. The name goes in one view, and the
 * ids, limits, start time and description go as CRLF-separated lines in a scrollable view. The nav
 * bar back button closes the screen through onClick.
 */
package com.dalvitia.lemeeting.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.lemeeting.conf.defines.QzConferenceAttribute;

public class LMMeetingInfoActivity extends LMBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_room_info);
        initView();
        ToolsUtil.hideBottomUIMenu(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ToolsUtil.hideNavigationBar(this);
        }
    }

    /**
     * Each line is a resource label with the value appended. With no attribute object, the name
     * view shows only its label and the info view stays empty.
     */
    private void initView() {
        hideNavRightButton();
        showNavBackButton(this);
        setNavTitle(R.string.meeting_pop_conf_info);
        String conf_str = getString(R.string.meeting_info_name);
        String conf_info = "";
        String conf_id_str = getString(R.string.meeting_info_id);
        String org_id_str = getString(R.string.meeting_info_org_id);
        String max_user_str = getString(R.string.meeting_info_max_user);
        String max_speak_user_str = getString(R.string.meeting_info_max_speaker);
        String start_time = getString(R.string.meeting_info_start_time);
        String conf_desc = getString(R.string.meeting_info_desc);
        QzConferenceAttribute roomInfo = this.dataCenter.getConferenceObj().getAttribute();
        if (roomInfo != null) {
            conf_str += roomInfo.getName_();
            conf_id_str += roomInfo.getId_conference_();
            conf_info += conf_id_str + "\r\n";
            org_id_str += roomInfo.getId_org_();
            conf_info += org_id_str + "\r\n";
            max_user_str += roomInfo.getMax_attendees_();
            conf_info += max_user_str + "\r\n";
            max_speak_user_str += roomInfo.getMax_speakers_();
            conf_info += max_speak_user_str + "\r\n";
            // The start time is formatted with ToolsUtil.formatTime using the
            // FORMAT_YYYYMMDD_HHMMSS pattern.
            start_time += ToolsUtil.formatTime(roomInfo.getStart_time_(), ToolsUtil.FORMAT_YYYYMMDD_HHMMSS);
            conf_info += start_time + "\r\n";
            conf_desc += roomInfo.getDesc_();
            // The description ends with a bare newline instead of CRLF.
            conf_info += conf_desc + "\n";
        }
        TextView tvRoomName = (TextView) findViewById(R.id.tv_room_name);
        if (tvRoomName != null) {
            tvRoomName.setText(conf_str);
        }
        TextView tvRoomInfo = (TextView) findViewById(R.id.tv_room_info);
        if (tvRoomInfo != null) {
            tvRoomInfo.setText(conf_info);
            // Extra spacing of 16 plus a 1.1 multiplier spreads the lines out, and the scrolling
            // movement method lets long text scroll inside the view.
            tvRoomInfo.setLineSpacing(16.0f, 1.1f);
            tvRoomInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only left_btn is handled, and it closes the screen.
            case R.id.left_btn:
                finish();
                return;
            default:
                return;
        }
    }
}
