/*
 * Shows and edits the meeting settings: video resolution, frame rate, sound source and a set of
 * on/off options for login, room memory, sync, auto speak and audio processing. initView must run
 * after setContentView; it wires every row and toggle to this activity's onClick and loads each
 * toggle's state from ConstValue flags or stored shared data. A click on a row flips its toggle
 * and then runs the same handler as a direct toggle click. Each handler writes the new state to
 * shared data, a ConstValue flag or the conference objects, and these are the values initView
 * reads back the next time the screen opens. Resolution, frame and sound choices go to the
 * LMDevInfo from confEvent, either through AlertDialog lists or through onItemClick.
 */
package com.dalvitia.lemeeting.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.obj.LMDevInfo;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.dalvitia.lemeeting.view.SelectedDialog;
import com.lemeeting.conf.defines.QzVideoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the first three fields hold labels; each ToggleButton mirrors one stored flag and may be
 * null when the layout lacks it.
 */
public class LMMeetingSettingActivity extends LMBaseActivity implements View.OnClickListener, SelectedDialog.SelectedListener {
	
	/**
	 * 视频比例id
	 */
	TextView radioTextView;
	/**
	 *视频帧数id 
	 */
	TextView frameTextView;
	/**
	 *声音来源id 
	 */
	TextView soundTextView;
	
	/**
	 * 自动登录
	 */
	ToggleButton autoLoginButton;
	
	/**
	 * 同步会议内容
	 */
	ToggleButton syncVideoButton;
	
	/*
	 * 记住房间号
	 */
	ToggleButton rememberRoomButton;
	
	/**
	 * 是否自动发言
	 */
	ToggleButton autoSpeakButton;
	
	/*
	 * 声音拓展功能
	 */
	/**
	 * 是否自动切换说话人
	 */
	ToggleButton voice_switchButton;
	
	/**
	 * 是否开启声音活动检测(VAD)
	 */
	ToggleButton voice_detectionButton;
	
	/**
	 * 是否开启噪音抑制
	 */
	ToggleButton noise_suppressionButton;
	
	/**
	 * 是否开启增益控制
	 */
	ToggleButton gain_controlButton;
	
	/**
	 * 是否开启回声取消
	 */
	ToggleButton echo_cancellationButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.meeting_setting);
        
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
		
		// Focus comes back after dialogs or system screens, so the navigation bar is hidden again
		// each time.
		if(hasFocus)
		{
			ToolsUtil.hideNavigationBar(this);
		}
	}
	private void initView()
    {
    	hideNavRightButton();
		
		showNavBackButton(this);

		setNavTitle(R.string.meeting_pop_system_setting);

		// The ratio, frame and sound rows are used without a null check, so the layout must
		// contain them; the rows after them are optional.
		View temLayout = findViewById(R.id.ratio_setting_layout);
		temLayout.setOnClickListener(this);
		
		temLayout = findViewById(R.id.frame_setting_layout);
		temLayout.setOnClickListener(this);
		
		temLayout = findViewById(R.id.sound_setting_layout);
		temLayout.setOnClickListener(this);
		
		temLayout = findViewById(R.id.system_sound_setting_layout);
		if(temLayout != null)
			temLayout.setOnClickListener(this);
		
		temLayout = findViewById(R.id.auto_speak_layout);
		if(temLayout != null)
			temLayout.setOnClickListener(this);
		
		temLayout = findViewById(R.id.auto_login_layout);
		if(temLayout != null)
			temLayout.setOnClickListener(this);
		
		temLayout = findViewById(R.id.remember_room_layout);
		if(temLayout != null)
			temLayout.setOnClickListener(this);
		
		temLayout = findViewById(R.id.sync_video_layout);
		if(temLayout != null)
			temLayout.setOnClickListener(this);
		
		temLayout = findViewById(R.id.voice_detection_layout);
		if(temLayout != null)
			temLayout.setOnClickListener(this);
		
		temLayout = findViewById(R.id.noise_suppression_layout);
		if(temLayout != null)
			temLayout.setOnClickListener(this);
		
		temLayout = findViewById(R.id.gain_control_layout);
		if(temLayout != null)
			temLayout.setOnClickListener(this);
		
		temLayout = findViewById(R.id.echo_cancellation_layout);
		if(temLayout != null)
			temLayout.setOnClickListener(this);
		
		temLayout = findViewById(R.id.voice_switch_layout);
		if(temLayout != null)
			temLayout.setOnClickListener(this);
		
		// Each toggle is checked when its ConstValue flag is above 0, for example auto_login_flag
		// 1 means checked and 0 means unchecked.
		autoLoginButton = (ToggleButton)findViewById(R.id.tb_auto_login);
		if(autoLoginButton != null)
		{
			autoLoginButton.setOnClickListener(this);
			if(ConstValue.auto_login_flag > 0)
				autoLoginButton.setChecked(true);
			else
				autoLoginButton.setChecked(false);
		}
		
		syncVideoButton = (ToggleButton)findViewById(R.id.tb_sync_video);
		if(syncVideoButton != null)
		{
			syncVideoButton.setOnClickListener(this);
			if(ConstValue.getConferenceSync())
				syncVideoButton.setChecked(true);
			else
				syncVideoButton.setChecked(false);
		}
		
		rememberRoomButton = (ToggleButton)findViewById(R.id.tb_remember_room);
		if(rememberRoomButton != null)
		{
			rememberRoomButton.setOnClickListener(this);
			if(ConstValue.remember_login_room > 0)
				rememberRoomButton.setChecked(true);
			else
				rememberRoomButton.setChecked(false);
		}
		
		autoSpeakButton = (ToggleButton)findViewById(R.id.tb_auto_speak);
		if(autoSpeakButton != null)
		{
			autoSpeakButton.setOnClickListener(this);
			// A stored value counts as off only when it is exactly "0". Any other value is on,
			// including the default "1" used when nothing is stored.
			String strAutoSpeakFlag = DataTool.getShareData("auto_speak_flag", "1");
			if(strAutoSpeakFlag.equals("0"))
				autoSpeakButton.setChecked(false);
			else
				autoSpeakButton.setChecked(true);
		}
		
		voice_switchButton = (ToggleButton)findViewById(R.id.tb_voice_switch);
		if(voice_switchButton != null)
		{
			voice_switchButton.setOnClickListener(this);
			String strFlag = DataTool.getShareData("voice_switch_flag", "1");
			if(strFlag.equals("0"))
				voice_switchButton.setChecked(false);
			else
				voice_switchButton.setChecked(true);
		}
		
		voice_detectionButton = (ToggleButton)findViewById(R.id.tb_voice_detection);
		if(voice_detectionButton != null)
		{
			voice_detectionButton.setOnClickListener(this);
			String strFlag = DataTool.getShareData("voice_detection_flag", "1");
			if(strFlag.equals("0"))
				voice_detectionButton.setChecked(false);
			else
				voice_detectionButton.setChecked(true);
		}
		
		noise_suppressionButton = (ToggleButton)findViewById(R.id.tb_noise_suppression);
		if(noise_suppressionButton != null)
		{
			noise_suppressionButton.setOnClickListener(this);
			String strFlag = DataTool.getShareData("noise_suppression_flag", "1");
			if(strFlag.equals("0"))
				noise_suppressionButton.setChecked(false);
			else
				noise_suppressionButton.setChecked(true);
		}
		
		gain_controlButton = (ToggleButton)findViewById(R.id.tb_gain_control);
		if(gain_controlButton != null)
		{
			gain_controlButton.setOnClickListener(this);
			// Unlike the other audio options, gain control defaults to "0", so it starts off until
			// the user turns it on.
			String strFlag = DataTool.getShareData("gain_control_flag", "0");
			if(strFlag.equals("0"))
				gain_controlButton.setChecked(false);
			else
				gain_controlButton.setChecked(true);
		}
		
		echo_cancellationButton = (ToggleButton)findViewById(R.id.tb_echo_cancellation);
		if(echo_cancellationButton != null)
		{
			echo_cancellationButton.setOnClickListener(this);
			String strFlag = DataTool.getShareData("echo_cancellation_flag", "1");
			if(strFlag.equals("0"))
				echo_cancellationButton.setChecked(false);
			else
				echo_cancellationButton.setChecked(true);
		}
		
		echo_cancellationButton = (ToggleButton)findViewById(R.id.tb_echo_cancellation);
		if(echo_cancellationButton != null)
		{
			echo_cancellationButton.setOnClickListener(this);
			String strFlag = DataTool.getShareData("echo_cancellation_flag", "1");
			if(strFlag.equals("0"))
				echo_cancellationButton.setChecked(false);
			else
				echo_cancellationButton.setChecked(true);
		}
		
		radioTextView = (TextView) this.findViewById(R.id.radio_text);
		frameTextView = (TextView) this.findViewById(R.id.frame_text);
		soundTextView = (TextView) this.findViewById(R.id.sound_text);
		
		//查找当前设备的设置
		LMDevInfo devInfo = confEvent.getDevInfo();
		Point pt = devInfo.getCurrentVideoDeviceFormat();
		if(pt != null)
		{
			radioTextView.setText(getNameWithVideoResolution(pt));
		}
		frameTextView.setText(devInfo.getCurrentFrameName());
		
		soundTextView.setText(devInfo.getCurrentSoundName());
    }
	
	@Override
	public void onClick(View view) {
		// For the toggle ids, the ToggleButton has already flipped itself before onClick runs, so
		// the handler only reads isChecked. For the row ids, the code flips the toggle by hand
		// first so that both paths reach the handler with the same state.
		switch(view.getId())
		{
		case R.id.ratio_setting_layout:
			clickRatioSetttingLayout();
			break;
		case R.id.frame_setting_layout:
			clickFrameSetttingLayout();
			break;
		case R.id.system_sound_setting_layout:
			ToolsUtil.openSystemSetting(this, ToolsUtil.SOUND_SETTINGS);
			break;
		case R.id.sound_setting_layout:
			clickSoundSetttingLayout();
			break;
		case R.id.auto_login_layout:
			if(autoLoginButton.isChecked())
				autoLoginButton.setChecked(false);
			else
				autoLoginButton.setChecked(true);
			clickAutoLoginLayout();
			break;
		case R.id.tb_auto_login:
			clickAutoLoginLayout();
			break;
		// clickRememberRoomLayout goes by ConstValue.remember_login_room rather than by the button
		// and then sets the button itself, so the manual flip here is overwritten with the state
		// that matches the flag.
		case R.id.remember_room_layout:
			if(rememberRoomButton.isChecked())
				rememberRoomButton.setChecked(false);
			else
				rememberRoomButton.setChecked(true);
			clickRememberRoomLayout();
			break;
		case R.id.tb_remember_room:
			clickRememberRoomLayout();
			break;
		case R.id.sync_video_layout:
			if(syncVideoButton.isChecked())
				syncVideoButton.setChecked(false);
			else
				syncVideoButton.setChecked(true);
			clickSyncVideoLayout();
			break;
		case R.id.tb_sync_video:
			clickSyncVideoLayout();
			break;
		case R.id.auto_speak_layout:
			if(autoSpeakButton.isChecked())
				autoSpeakButton.setChecked(false);
			else
				autoSpeakButton.setChecked(true);
			clickAutoSpeakLayout();
			break;
		case R.id.tb_auto_speak:
			clickAutoSpeakLayout();
			break;
		case R.id.voice_switch_layout:
			if(voice_switchButton.isChecked())
				voice_switchButton.setChecked(false);
			else
				voice_switchButton.setChecked(true);
			clickVoiceSwitchLayout();
			break;
		case R.id.tb_voice_switch:
			clickVoiceSwitchLayout();
			break;
		case R.id.voice_detection_layout:
			if(voice_detectionButton.isChecked())
				voice_detectionButton.setChecked(false);
			else
				voice_detectionButton.setChecked(true);
			clickVoiceDetectionLayout();
			break;
		case R.id.tb_voice_detection:
			clickVoiceDetectionLayout();
			break;
		case R.id.noise_suppression_layout:
			if(noise_suppressionButton.isChecked())
				noise_suppressionButton.setChecked(false);
			else
				noise_suppressionButton.setChecked(true);
			clickNoiseSuppressionLayout();
			break;
		case R.id.tb_noise_suppression:
			clickNoiseSuppressionLayout();
			break;
		case R.id.gain_control_layout:
			if(gain_controlButton.isChecked())
				gain_controlButton.setChecked(false);
			else
				gain_controlButton.setChecked(true);
			clickGainControlLayout();
			break;
		case R.id.tb_gain_control:
			clickGainControlLayout();
			break;
		case R.id.echo_cancellation_layout:
			if(echo_cancellationButton.isChecked())
				echo_cancellationButton.setChecked(false);
			else
				echo_cancellationButton.setChecked(true);
			clickEchoCancellationLayout();
			break;
		case R.id.tb_echo_cancellation:
			clickEchoCancellationLayout();
			break;

		// A click on the view with id left_btn closes the activity.
		case R.id.left_btn:
			finish();
			break;
		}
	}
	
	/**
	 * Only the width decides the label. 1920 or more gives the live label, 1280 to 1919 the very
	 * clear one, 800 to 1279 the clear one, and anything narrower the normal one. For example,
	 * 1280x720 gives very clear and 640x480 gives normal.
	 */
	private String getNameWithVideoResolution(Point pt)
	{
		String strName = "";
		if(pt.x >= 1920)
			strName = getString(R.string.meeting_setting_resolution_live);
		else if(pt.x >= 1280)
			strName = getString(R.string.meeting_setting_resolution_very_clear);
		else if(pt.x >= 800)
			strName = getString(R.string.meeting_setting_resolution_clear);
		else
			strName = getString(R.string.meeting_setting_resolution_normal);
		return strName;
	}

	/**
	 * Builds one label per video format in list order, so the tapped index `which` is also the
	 * index into getVideoDeviceFormat that setCurrentRadioIndex receives. Two formats of similar
	 * width can show the same label.
	 */
	private void clickRatioSetttingLayout()
	{
		LMDevInfo devInfo = confEvent.getDevInfo();
		ArrayList<Point> listItem = devInfo.getVideoDeviceFormat();
		
		if(listItem.size() != 0)
		{
			final String[] items = new String[listItem.size()];
			for(int i=0; i<listItem.size(); i++)
			{
				Point pt = listItem.get(i);
				items[i] = getNameWithVideoResolution(pt);
			}
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String strTitle = getString(R.string.meeting_setting_resolution);
			builder.setTitle(strTitle);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					radioTextView.setText(items[which]);
					LMDevInfo devInfo = confEvent.getDevInfo();
					devInfo.setCurrentRadioIndex(which);
					// resetVideo runs after the index is set, so the video restarts with the new
					// format.
					devInfo.resetVideo();
				}
			});
			builder.create().show();
		}
		else
		{
			ToolsUtil.showToast(R.string.err_resolution_empty);
		}
	}
	
	/**
	 * Frame choices are matched by name rather than index, and resetVideo then restarts the video
	 * with the new frame setting.
	 */
	private void clickFrameSetttingLayout()
	{
		LMDevInfo devInfo = confEvent.getDevInfo();
		List<String> listItem = devInfo.getFrameNameList();
		if(listItem.size() == 0)
		{
			ToolsUtil.showToast(R.string.err_frame_empty);
		}
		else
		{
			final String[] items = new String[listItem.size()];
			listItem.toArray(items);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String strTitle = getString(R.string.meeting_setting_frame_count);
			builder.setTitle(strTitle);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();
					frameTextView.setText(items[which]);
					LMDevInfo devInfo = confEvent.getDevInfo();
					if(devInfo != null) {
						devInfo.SetCurrentFrameByName(items[which]);
						devInfo.resetVideo();
					}
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * With an empty sound list no dialog and no toast appear. A choice only changes the sound by
	 * name and does not reset video.
	 */
	private void clickSoundSetttingLayout()
	{
		LMDevInfo devInfo = confEvent.getDevInfo();
		List<String> listItem = devInfo.getSoundNameList();
		if(listItem.size() != 0)
		{
			final String[] items = new String[listItem.size()];
			listItem.toArray(items);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.meeting_setting_sound));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();
					soundTextView.setText(items[which]);
					LMDevInfo devInfo = confEvent.getDevInfo();
					if(devInfo != null)
						devInfo.SetCurrentSoundByName(items[which]);
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * Flips the stored room flag. When the flag turns on, last_room_id holds the current
	 * conference ID; when it turns off, last_room_id becomes "0". Shared data is written only when
	 * the button exists, but the ConstValue flag and the toast change in every case.
	 */
	private void clickRememberRoomLayout()
	{
		if(ConstValue.remember_login_room > 0)
		{
			ConstValue.remember_login_room = 0;
			if(rememberRoomButton != null)
			{
				rememberRoomButton.setChecked(false);
				DataTool.setShareData("rememeber_login_room", "0");
				DataTool.setShareData("last_room_id", "0");
			}
			ToolsUtil.showToast(getString(R.string.msg_cancel_remember_room));
		}
		else
		{
			ConstValue.remember_login_room = 1;
			if(rememberRoomButton != null)
			{
				rememberRoomButton.setChecked(true);
				DataTool.setShareData("rememeber_login_room", "1");
				DataTool.setShareData("last_room_id", String.valueOf(dataCenter.getConferenceID()));
			}
			ToolsUtil.showToast(getString(R.string.msg_remember_room));
		}
	}
	
	/**
	 * Copies the toggle state into ConstValue.setConferenceSync, which initView reads back through
	 * getConferenceSync. It does nothing if the button is missing.
	 */
	private void clickSyncVideoLayout()
	{
		if(syncVideoButton != null)
		{
			if(syncVideoButton.isChecked())
			{
				ConstValue.setConferenceSync(true);
			}
			else
			{
				ConstValue.setConferenceSync(false);
			}
		}
	}
	
	private void clickAutoLoginLayout()
	{
		if(autoLoginButton != null)
		{
			// The stored "auto_login" value and ConstValue.auto_login_flag, which initView reads,
			// change together.
			if(autoLoginButton.isChecked())
			{
				ConstValue.auto_login_flag = 1;
				DataTool.setShareData("auto_login", "1");
				ToolsUtil.showToast(getString(R.string.msg_open_auto_login));
			}
			else
			{
				ConstValue.auto_login_flag = 0;
				DataTool.setShareData("auto_login", "0");
				ToolsUtil.showToast(getString(R.string.msg_close_auto_login));
			}
		}
	}
	
	/**
	 * Only stores the flag, which initView reads with "1" as the default. Nothing else is changed
	 * at once.
	 */
	private void clickAutoSpeakLayout() {
		
		if (autoSpeakButton.isChecked()) {
			DataTool.setShareData("auto_speak_flag", "1");
			ToolsUtil.showToast(getString(R.string.msg_open_auto_speak));
		} else {
			DataTool.setShareData("auto_speak_flag", "0");
			ToolsUtil.showToast(getString(R.string.msg_close_auto_speak));
		}
		
	}

	/**
	 * Stores the flag for initView and also passes it to dataCenter straight away, so the change
	 * applies without reopening the screen.
	 */
	private void clickVoiceSwitchLayout() {

		if (voice_switchButton.isChecked()) {
			DataTool.setShareData("voice_switch_flag", "1");
			dataCenter.setVoiceSwitch(true);
		} else {
			DataTool.setShareData("voice_switch_flag", "0");
			dataCenter.setVoiceSwitch(false);
		}
	}
	
	/**
	 * 是否开启噪音抑制
	 */
	private void clickNoiseSuppressionLayout() {

		if (noise_suppressionButton.isChecked()) {
			DataTool.setShareData("noise_suppression_flag", "1");
			confEvent.eanbleNoiseSuppression(true);
		} else {
			DataTool.setShareData("noise_suppression_flag", "0");
			confEvent.eanbleNoiseSuppression(false);
		}
	}
	
	/**
	 * 是否开启声音活动检测(VAD)
	 */
	private void clickVoiceDetectionLayout() {

		if (voice_detectionButton.isChecked()) {
			DataTool.setShareData("voice_detection_flag", "1");
			confEvent.eanbleVoiceDetection(true);
		} else {
			DataTool.setShareData("voice_detection_flag", "0");
			confEvent.eanbleVoiceDetection(false);
		}
	}
	
	/**
	 * 是否开启增益控制
	 */
	private void clickGainControlLayout() {

		if (gain_controlButton.isChecked()) {
			DataTool.setShareData("gain_control_flag", "1");
			confEvent.eanbleGainControl(true);
		} else {
			DataTool.setShareData("gain_control_flag", "0");
			confEvent.eanbleGainControl(false);
		}
	}
	
	/**
	 *  是否开启回声取消
	 */
	private void clickEchoCancellationLayout() {

		if (echo_cancellationButton.isChecked()) {
			DataTool.setShareData("echo_cancellation_flag", "1");
			confEvent.eanbleEchoCancellation(true);
		} else {
			DataTool.setShareData("echo_cancellation_flag", "0");
			confEvent.eanbleEchoCancellation(false);
		}
	}

	/**
	 * SelectedDialog path. Tags are compared without regard to case, and a null object is ignored.
	 * The resolution branch uses the position as the format index, like clickRatioSetttingLayout.
	 */
	@Override
	public void onItemClick(int position, Object object, String dialogTag) {
		
		if(object != null) {
			if(dialogTag.equalsIgnoreCase("ratio_setting_layout"))
			{
				radioTextView.setText(object.toString());
				
				LMDevInfo devInfo = confEvent.getDevInfo();
				devInfo.setCurrentRadioIndex(position);
				devInfo.resetVideo();
			}
			else if(dialogTag.equalsIgnoreCase("frame_setting_layout"))
			{
				frameTextView.setText(object.toString());
				
				LMDevInfo devInfo = confEvent.getDevInfo();
				if(devInfo != null) {
					devInfo.SetCurrentFrameByName(object.toString());
				}
				
				// 设置帧数
				QzVideoConfig configInfo = confEvent.getVideoConfig(devInfo.getDeviceId());
				if (devInfo != null && configInfo != null) {
					int fps = devInfo.getCurrentFrameValue();
					if (fps > 0) {
						configInfo.setEncode_fps(fps);
						confEvent.setVideoConfig(devInfo.getDeviceId(), configInfo);
					}
				}
			}
			else if(dialogTag.equalsIgnoreCase("sound_setting_layout"))
			{
				// Like clickSoundSetttingLayout, this only sets the sound by name and does not
				// reset video.
				soundTextView.setText(object.toString());
				
				LMDevInfo devInfo = confEvent.getDevInfo();
				if(devInfo != null)
					devInfo.SetCurrentSoundByName(object.toString());
			}
		}
	}
}
