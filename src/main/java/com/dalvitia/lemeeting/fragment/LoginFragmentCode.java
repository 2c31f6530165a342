/*
 * Logs into a conference by code and nickname from the launch screen. The conference listener is
 * registered for the fragment's lifetime, from onCreate to onDestroy. initView restores the saved
 * code and nickname when remembering is on and focuses a view after 500 ms. When both values were
 * restored and the global auto-login flag is 1, it also schedules a login 5 s later through
 * myHandler. loginAction sends the code login with module 1. The reply reaches IMPCallback, which
 * saves the values on success and opens the main conference screen.
 */
package com.dalvitia.lemeeting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.activity.LMLanuchActivity;
import com.dalvitia.lemeeting.activity.LMMainConfActivity;
import com.dalvitia.lemeeting.center.IMPUICallbackOfConfCommon;
import com.dalvitia.lemeeting.center.IUICallbackOfConf;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.ToolsUtil;

public class LoginFragmentCode extends BaseFragment implements View.OnClickListener{
	/**
	 * Kept in a field so onDestroy removes the same listener object that onCreate added.
	 */
	private IUICallbackOfConf callback = new IMPCallback();
	private EditText conf_vcode;
	private EditText vcode_nickname;
	private Button button_enter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		confEvent.addConfListener(callback);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		confEvent.removeConfListener(callback);
		// A pending auto login or focus message would run with no activity.
		myHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.login_frament_code, container, false);
		initView();
		return parentView;
	}
	
	private void initView(){
		conf_vcode = (EditText) parentView.findViewById(R.id.conf_vcode);
		conf_vcode.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		ViewGroup login_btn_layout = (ViewGroup) parentView.findViewById(R.id.vcode_btn_layout);
		if(login_btn_layout != null){
			login_btn_layout.setOnClickListener(this);
			login_btn_layout.requestFocus();
		}
		
		vcode_nickname = (EditText) parentView.findViewById(R.id.vcode_nickname);
		vcode_nickname.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		View initFocusView = null;
		// Bit 0x01 marks a restored code and bit 0x10 a restored nickname; 0x11 means both were
		// restored.
		int AccountFlag = 0x00;
		//记住登录信息
		String  rememberLogin = DataTool.getShareData("REMEMBER_LOGIN", "1");
		if(rememberLogin.equals("1")){
			String strCode = DataTool.getShareData("LOGIN_CONF_CODE", "");
			if(strCode.length()>0){
				AccountFlag |= 0x01;
				conf_vcode.setText(strCode);
			}
			else {
				initFocusView = conf_vcode;
			}

			String strNick = DataTool.getShareData("LOGIN_NICK_NAME", "");
			if(strNick.length()>0){
				AccountFlag |= 0x10;
				vcode_nickname.setText(strNick);
			}
			else {
				// The nickname is checked last, so when both fields are empty the focus goes to
				// the nickname.
				initFocusView = vcode_nickname;
			}
		}

		button_enter = (Button) parentView.findViewById(R.id.vcode_enter_btn);
		button_enter.setOnClickListener(this);

		// With nothing empty, focus goes to the enter button after the delay only; an empty field
		// is focused now and again after the delay.
		if(initFocusView == null){
			initFocusView = button_enter;
		}
		else{
			initFocusView.requestFocus();
		}
		if(initFocusView != null) {
			SendDelayMessage(MSG_VCODE_LOGIN_FOCUS, 500, initFocusView);
		}

		//如果账号和昵称都有记住并且自动登录开启, 启动定时器
		if((ConstValue.auto_login_flag == 1) && ((AccountFlag&0xFF) == 0x11)){
			SendDelayMessage(MSG_VCODE_LOGIN_AUTO,5000,null);
		}
	}

	public void updateLanguage(){
		if(button_enter != null){
			button_enter.setText(getActivity().getString(R.string.enter_meeting));
		}
		if(conf_vcode != null){
			conf_vcode.setHint(getActivity().getString(R.string.login_code));
		}
		if(vcode_nickname != null){
			vcode_nickname.setHint(getActivity().getString(R.string.login_nick_name));
		}
	}
	
	@Override
	public String titleString(){
		return LeMeetingApplication.i().getResources().getString(R.string.login_bar_code);
	}
	
	class IMPCallback extends IMPUICallbackOfConfCommon{
		@Override
	    public void onEnterConference(int result) {
			// Acts only when ConstValue.enter_conf_from is 1; other enter replies are left alone.
			if(ConstValue.enter_conf_from == 1) {
				super.onEnterConference(result);
				LMLanuchActivity activity = (LMLanuchActivity) getActivity();
				activity.hideProgressDialog();
				if(0 == result){
					// Saves the login type, code and nickname on success, so the next initView
					// restores them.
					DataTool.setShareData("USER_LOGIN_TYPE", "3");
					if(conf_vcode != null)
						DataTool.setShareData("LOGIN_CONF_CODE", ToolsUtil.getViewValue(conf_vcode));
					if(vcode_nickname != null)
						DataTool.setShareData("LOGIN_NICK_NAME", ToolsUtil.getViewValue(vcode_nickname));

					ToolsUtil.showToast(LeMeetingApplication.getContext().getString(R.string.login_meeting_success));
					// Skips opening the main conference screen when it is already open. Otherwise
					// it opens the screen and finishes the launch activity.
					if(!LMMainConfActivity.isOpening){
						Intent it = new Intent(activity, LMMainConfActivity.class);
						startActivity(it);
						activity.finish();
					}
				}
			}
	    }
	}

	/**
	 * The message ids work out to 1301 for auto login and 1302 for focus.
	 */
	public final int MSG_VCODE_LOGIN_BASE = 1300;
	public final int MSG_VCODE_LOGIN_AUTO = MSG_VCODE_LOGIN_BASE + 1;
	public final int MSG_VCODE_LOGIN_FOCUS = MSG_VCODE_LOGIN_BASE + 2;
	public Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_VCODE_LOGIN_AUTO:
					// The flag is checked again when the message fires. A click sets it to 0 and
					// loginAction sets it to 4, so any login started in the 5 s window cancels the
					// pending auto login.
					if(ConstValue.auto_login_flag == 1) {
						loginAction();
					}
					break;
				case MSG_VCODE_LOGIN_FOCUS: {
					// Only a View payload is focused; other payloads are ignored.
					if(msg.obj != null && msg.obj instanceof View) {
						View focus = (View) msg.obj;
						focus.requestFocus();
					}
					break;
				}
				default:
					break;
			}
		}
	};
	/**
	 * Returns whether the handler queued the message.
	 */
	public boolean SendDelayMessage(int msgid, int delayMillis, Object obj)
	{
		Message msg = new Message();
		msg.what = msgid;
		msg.obj = obj;
		return myHandler.sendMessageDelayed(msg, delayMillis);
	}

	@Override
	public void onClick(View v) {
		// Cleared before logging in, so a pending auto login that fires later does nothing.
		ConstValue.auto_login_flag = 0;
		switch (v.getId()) {
		case R.id.vcode_btn_layout:
		case R.id.vcode_enter_btn:
		{
			loginAction();
			break;
		}
		}
	}

	private void loginAction(){
		// Set to 4, not 1, so a queued auto-login message cannot start a second login.
		ConstValue.auto_login_flag = 4;
		String vcode = ToolsUtil.getViewValue(conf_vcode);
		String nickname = ToolsUtil.getViewValue(vcode_nickname);
		// An empty nickname only shows a toast; no request is sent and no progress dialog appears.
		if(nickname.isEmpty()){
			ToolsUtil.showToast("昵称不能为空!");
		}
		else {
			confEvent.loginConfByCode(vcode, nickname, 1);
			((LMLanuchActivity)this.getActivity()).showProgressDialog(R.string.waiting_msg);
		}
	}

}
