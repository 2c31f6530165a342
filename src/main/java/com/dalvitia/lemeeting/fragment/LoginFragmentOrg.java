/*
 * Runs the organization login screen: it fills the org id, user account and password fields from
 * shared data, checks them and starts a business login through confEvent. The login result arrives
 * in IMPCallback, which saves the fields and then either goes on to fetch org info or opens an
 * upgrade dialog. Org info in turn either asks for the last room, which can lead into a
 * conference, or opens the hall activity. myHandler runs the delayed focus, auto login and
 * upgrade-result steps, and the static ConstValue.auto_login_flag decides whether a pending auto
 * login still fires. The listener is added in onCreate and removed in onDestroy.
 */
package com.dalvitia.lemeeting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.activity.LMLanuchActivity;
import com.dalvitia.lemeeting.activity.LMMainConfActivity;
import com.dalvitia.lemeeting.activity.LMOrgHallActivity;
import com.dalvitia.lemeeting.center.IMPUICallbackOfConfCommon;
import com.dalvitia.lemeeting.center.IUICallbackOfConf;
import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.dalvitia.lemeeting.utils.UpdateAppManager;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACOrgInfo;
import com.lemeeting.conf.defines.ACUserInfo;

public class LoginFragmentOrg extends BaseFragment implements View.OnClickListener {
	/**
	 * True while the password is shown as plain text; flipped by lm_login_password_see.
	 */
	private boolean isCheckGonePwd = false;
	private EditText orgAccountEditText;
	private EditText userAccountEditText;
	private EditText passwordEditText;
    private Button login_button;
	private ImageView see_password;
	protected IUICallbackOfConf callback = new IMPCallback();
	private UpdateAppManager updateApp = null;
	
	/**
	 * Message ids for myHandler: 1101 upgrade result, 1102 delayed focus, 1103 auto login.
	 */
	public final int MSG_ORG_LOGIN_BASE = 1100;
	public final int MSG_ORG_LOGIN_UPDATE = MSG_ORG_LOGIN_BASE + 1;
	public final int MSG_ORG_LOGIN_FOCUS = MSG_ORG_LOGIN_BASE + 2;
	public final int MSG_ORG_LOGIN_AUTO = MSG_ORG_LOGIN_BASE + 3;
	
	/**
	 * Posts a message to myHandler after delayMillis with obj attached, and returns what
	 * sendMessageDelayed reports.
	 */
	public boolean SendDelayMessage(int msgid, int delayMillis, Object obj) {
		Message order_msg = new Message();
		order_msg.what = msgid;
		order_msg.obj = obj;
		return myHandler.sendMessageDelayed(order_msg, delayMillis);
	}
	
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			// The upgrade result is handled the same way under either id.
			case MSG_ORG_LOGIN_UPDATE:
			case 2001:
				if ( updateApp != null ){
					// On a forced upgrade the user has already been logged out in askDownload, so
					// cancelling closes the activity.
					if ( updateApp.isForceUpgrade ) {
						if ( updateApp.isCancel() ) {
							getActivity().finish();
						}
					} else if ( updateApp.isCancel() ){
						String cur_version = dataCenter.getCurrentVersionId();
			        	DataTool.setShareData("last_version", cur_version);
			        	int orgid = dataCenter.getUserInfo().getM_uiworldid();
			        	showNoraml(orgid);
					} else {
						ToolsUtil.showToast("下载失败！");
					}
				}
				break;
			case MSG_ORG_LOGIN_FOCUS:
				{
					// obj is the view picked in initView; it gets focus again once layout has had
					// 500 ms.
					if ( msg.obj != null && msg.obj instanceof View){
						View focus = (View)msg.obj;
						focus.requestFocus();
					}
				}
				break;
			case MSG_ORG_LOGIN_AUTO:
				{
					// Only fires if nothing has changed the flag since initView armed it; a click,
					// a login start or an upgrade dialog all change it.
					if ( ConstValue.auto_login_flag == 1 ) {
						loginAction();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void askDownload(boolean isForceUpgrade ) {
		// Clearing the flag stops a pending auto login message from starting another login while
		// the dialog is up.
		ConstValue.auto_login_flag = 0;
		if ( isForceUpgrade ) {
			confEvent.userLogout();
		}
    	Activity context = getActivity();
    	// The dialog is given myHandler and stored in updateApp, which the handler reads to learn
    	// how it was closed.
    	updateApp = new UpdateAppManager(context,myHandler);
    	updateApp.isForceUpgrade = isForceUpgrade;
    	updateApp.download_url = dataCenter.getAppDownloadUrl();
    	updateApp.version_desc = dataCenter.getVersinoDesc();
    	updateApp.showDownloadDialog();
	}
	
	/**
	 * Requests org info; the flow continues in IMPCallback.onGetOrgInfo.
	 */
	private void showNoraml(int orgid) {
        confEvent.getOrgInfo(orgid);
	}
	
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.login_fragment_org, container, false);
		initView();
		return parentView;
	}
	
	public EditText getOrgAccountView() {
		return orgAccountEditText;
	}
	
	public EditText getUserAccountView() {
		return userAccountEditText;
	}
	
	public EditText getPasswordView() {
		return passwordEditText;
	}

	private void initView() {
		login_button = (Button) parentView.findViewById(R.id.login_btn);
		login_button.setOnClickListener(this);
		
		ViewGroup login_btn_layout = (ViewGroup) parentView.findViewById(R.id.login_btn_layout);
		if ( login_btn_layout != null ) {
			login_btn_layout.setOnClickListener(this);
			login_btn_layout.requestFocus();
		}
		
		orgAccountEditText = (EditText) parentView.findViewById(R.id.lm_business_account);
		// The org id is typed as a phone number, since loginAction parses it as an integer.
		orgAccountEditText.setInputType( InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_PHONE );
		userAccountEditText = (EditText) parentView.findViewById(R.id.lm_login_account);
		userAccountEditText.setInputType( InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );
		passwordEditText = (EditText) parentView.findViewById(R.id.lm_login_password);

		ImageView login_account_clean = (ImageView) parentView.findViewById(R.id.login_account_clean);
		login_account_clean.setOnClickListener(this);
		ImageView lm_login_password_clean = (ImageView) parentView.findViewById(R.id.lm_login_password_clean);
		lm_login_password_clean.setOnClickListener(this);
		ImageView business_account_clean = (ImageView) parentView.findViewById(R.id.business_account_clean);
		business_account_clean.setOnClickListener(this);

		see_password = (ImageView) parentView.findViewById(R.id.lm_login_password_see);
		see_password.setOnClickListener(this);

		// Bit set of remembered fields: 0x01 org id, 0x10 user account, 0x100 password.
		int AccountFlag = 0;

		// REMEMBER_LOGIN defaults to "1", so fields are restored unless it was set to something
		// else.
		if ( 0 == DataTool.getShareData("REMEMBER_LOGIN", "1").compareTo("1") ) {
			View initFocusView = null;
			String strTemp = DataTool.getShareData("LOGIN_ORG_ACCOUNT", "");
			if ( strTemp.length() == 0 ) {
				initFocusView = orgAccountEditText;
				// An empty org field drops the no-suggestions flag set above.
				orgAccountEditText.setInputType( InputType.TYPE_CLASS_PHONE );
			} else {
				orgAccountEditText.setText( strTemp );
				AccountFlag |= 0x01;
			}
			strTemp = DataTool.getShareData("LOGIN_USER_ACCOUNT", "");
			if ( strTemp.length() > 0 ) {
				AccountFlag |= 0x10;
				userAccountEditText.setText( strTemp );
			} else {
				if ( null == initFocusView ) {
					initFocusView = userAccountEditText;
				}
			}
			strTemp = DataTool.getShareData("LOGIN_PASSWORD", "");
			if ( strTemp.length() > 0 ){
				AccountFlag |= 0x100;
				passwordEditText.setText( strTemp );
			} else {
				if ( null == initFocusView ) {
					initFocusView = passwordEditText;
				}
			}
			// Focus goes to the first empty field in the order org, user, password; with all three
			// filled it goes to the login button.
			if ( null == initFocusView ) {
				initFocusView = login_button;
			} else {
				initFocusView.requestFocus();
			}
			if ( null != initFocusView ) {
				SendDelayMessage(MSG_ORG_LOGIN_FOCUS,500,initFocusView);
			}
		} else {
			// Nothing is remembered: the fields start empty, and no auto login is armed.
			orgAccountEditText.setText( "" );
			userAccountEditText.setText( "" );
			passwordEditText.setText("");
			orgAccountEditText.setInputType( InputType.TYPE_CLASS_PHONE );
			AccountFlag = 0x00;
		}
		
		// Auto login needs only the org and user bits; the mask drops the password bit. With all
		// three remembered, 0x111 & 0xFF is 0x11, so login starts after 5000 ms; with only the org
		// id remembered, 0x01 does not match.
		if ( ConstValue.auto_login_flag==1 && ( (AccountFlag&0x00FF) == 0x0011) ) {
			SendDelayMessage(MSG_ORG_LOGIN_AUTO, 5000, null );
		}
	}

	/**
	 * Reloads the button text and field hints from resources; views not yet created are skipped.
	 */
	public void updateLanguage()
	{
		if (login_button != null) {
			login_button.setText(getActivity().getString(R.string.login));			
		}
		if (orgAccountEditText != null) {
			orgAccountEditText.setHint(getActivity().getString(R.string.login_org_id));			
		}
		if (userAccountEditText != null) {
			userAccountEditText.setHint(getActivity().getString(R.string.login_account));			
		}
		if (passwordEditText != null) {
			passwordEditText.setHint(getActivity().getString(R.string.login_password));			
		}
	}
	
	@Override
	public String titleString()
	{
		return LeMeetingApplication.i().getResources().getString(R.string.login_bar_user);
	}
	
	@Override
	public void onClick(View view) {
		// Any click cancels a pending auto login, whichever control it is.
		ConstValue.auto_login_flag = 0;
		switch (view.getId()) {
		case R.id.right_btn:
			onClickedSettings();
			break;
		case R.id.login_btn_layout:
		case R.id.login_btn:
			loginAction();
			break;
		case R.id.business_account_clean:
			business_account_clean();
			break;
		case R.id.login_account_clean:
			login_account_clean();
			break;
		case R.id.lm_login_password_clean:
			lm_login_password_clean();
			break;
		case R.id.lm_login_password_see:
			lm_login_password_see();
			break;
		default:
			break;
		}
	}

	private void onClickedSettings() {
	}

	/**
	 * Toggles isCheckGonePwd, then sets the icon and transformation to match: plain text when
	 * true, masked when false.
	 */
	private void lm_login_password_see() {
		if (isCheckGonePwd) {
			isCheckGonePwd = false;
		}else{
			isCheckGonePwd = true;
		}
		if (isCheckGonePwd) {
			see_password.setImageResource(R.drawable.show_password_pressed);
			passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			see_password.setImageResource(R.drawable.show_password_normal);
			passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	private void business_account_clean() {
		orgAccountEditText.setText("");
	}

	private void lm_login_password_clean() {
		passwordEditText.setText("");
	}

	private void login_account_clean() {
		userAccountEditText.setText("");
	}

	/**
	 * Checks input, starts the business login and shows a progress dialog; the result comes back
	 * in IMPCallback.onLogin, which hides it.
	 */
	private void loginAction() {
		// Without a network the settings prompt is shown and auto_login_flag is left as it was.
		if ( ! ToolsUtil.checkNetworkAvailable() ) {
			ToolsUtil.setNetwork(getActivity(),null);
			return;
		}

		// Setting 3 marks a login as started, so a pending MSG_ORG_LOGIN_AUTO no longer matches 1.
		ConstValue.auto_login_flag = 3;
		
		if (orgAccountEditText.getText() == null) {
			ToolsUtil.showToast(R.string.err_org_id);
			return;
		}
		
		String idString = ToolsUtil.getViewValue(orgAccountEditText);
		// A blank id keeps -1, and text that stringToInt turns into zero or less also fails the
		// check below.
		int id_org = -1;
		if ( ! ToolsUtil.isStringNull(idString) ) {
			id_org = ToolsUtil.stringToInt(ToolsUtil.getViewValue(orgAccountEditText), 0);
		}
		if ( id_org <= 0 ) {
			ToolsUtil.showToast(R.string.err_org_id);
			return;
		}

		if (ToolsUtil.isStringNull(ToolsUtil.getViewValue(userAccountEditText))) {
			ToolsUtil.showToast("用户账号不能为空");
			return;
		}

		String account = ToolsUtil.getViewValue(userAccountEditText);
		String password = "";
		if (passwordEditText.getText() != null) {
			password = ToolsUtil.getViewValue(passwordEditText);
		}

		confEvent.businessLogin(id_org, account, password);

		((LMLanuchActivity)getActivity()).showProgressDialog(R.string.waiting_msg);
	}
	
	/**
	 * Called after a successful login; the personal login saves its own fields.
	 */
	protected void saveLoginFields() {
		// Saves the three fields when remembering is on, otherwise blanks them so initView shows
		// empty fields next time; the login type is set to "2" in both cases.
		if ( 0 == DataTool.getShareData("REMEMBER_LOGIN", "1").compareTo("1") ) {
			DataTool.setShareData("LOGIN_ORG_ACCOUNT", ToolsUtil.getViewValue(orgAccountEditText));
			DataTool.setShareData("LOGIN_USER_ACCOUNT", ToolsUtil.getViewValue(userAccountEditText));
			DataTool.setShareData("LOGIN_PASSWORD", ToolsUtil.getViewValue(passwordEditText));
		} else {
			DataTool.setShareData("LOGIN_USER_ACCOUNT", "");
			DataTool.setShareData("LOGIN_ORG_ACCOUNT", "");
			DataTool.setShareData("LOGIN_PASSWORD", "");
		}
		DataTool.setShareData("USER_LOGIN_TYPE", "2");
	}
	
	/**
	 * Receives conference events while the fragment is alive and moves the login through org info,
	 * room lookup and conference entry.
	 */
	class IMPCallback extends IMPUICallbackOfConfCommon
	{
		@Override
        public void onLogin(int result, ACUserInfo userInfo) {
			super.onLogin(result, userInfo);
			LMLanuchActivity activity = (LMLanuchActivity)getActivity();
			activity.hideProgressDialog();
			// On success the user info is stored before saveLoginFields and the version check,
			// since later steps read its org id.
			if (result == 0 ){
				activity.setReleaseFlag(false);
				dataCenter.setUserInfo(userInfo);
				saveLoginFields();
				
				String cur_version = dataCenter.getCurrentVersionId();
				// Plain lexicographic string comparison: if the current version sorts at or below
				// the constant, login goes on without an upgrade prompt.
				int  ret = "201711160".compareTo(cur_version);
				if ( ret >= 0 ) {
					showNoraml(userInfo.getM_uiworldid());
				} else {
					String min_version = dataCenter.getMinVersionId();
					// If the minimum version also sorts at or below the constant, the upgrade is
					// optional and is skipped when show_upgrade is "0"; otherwise the upgrade is
					// forced.
					if ( "201711160".compareTo(min_version)>=0 ) {
						if ( 0 == DataTool.getShareData("show_upgrade", "1").compareTo("0") ) {
							showNoraml(userInfo.getM_uiworldid());
						} else {
							askDownload(false);
						}
					} else {
						askDownload(true);
					}
				}
			} else if (result == -2993 ){ 
				askDownload(true);
			} else {
				ToolsUtil.showError(result);
			}
		}
		
		@Override
		public void onGetOrgInfo(int result, ACOrgInfo info) {
			super.onGetOrgInfo(result, info);
			if ( result == 0 ){
				// With a remembered room, the room is fetched with tag 111, which onGetConfRoom
				// checks for; otherwise any open hall activity is finished before a new one
				// starts, so only one stays open.
				if ( ConstValue.remember_login_room > 0 && ConstValue.last_room_id > 0 ) {
					confEvent.getConfRoom(ConstValue.last_room_id, 111);
				} else {
					if ( LMOrgHallActivity.hall_activity != null ) {
						LMOrgHallActivity.hall_activity.finish();
						LMOrgHallActivity.hall_activity = null;
					}
					LMLanuchActivity parentActivity = (LMLanuchActivity)LoginFragmentOrg.this.getActivity();
					Intent intent = new Intent(parentActivity, LMOrgHallActivity.class);
					startActivity(intent);
				}
			}
		}
		@Override
        public void onEnterConference(int result) {    //回调是否进会成功
			// Only entries made with source 2 are handled here, the value onGetConfRoom passes to
			// loginConfByID.
			if ( ConstValue.enter_conf_from == 2 ) {
				LMLanuchActivity activity = (LMLanuchActivity)getActivity();
				activity.hideProgressDialog();
				if (result == 0) {
					ToolsUtil.showToast(LeMeetingApplication.getContext().getString(R.string.login_meeting_success));
					// isOpening keeps a second conference activity from starting when a new entry
					// result arrives.
					if (!LMMainConfActivity.isOpening) {
						LMMainConfActivity.isOpening = true;
						Intent intent = new Intent(activity, LMMainConfActivity.class);
						startActivity(intent);
					}
				}
			}
		}

		@Override
		public void onGetConfRoom(int result, int from_module, ACConfRoom info) {
			// Replies with other tags belong to other screens and are ignored.
			if ( from_module == 111 ) {
				boolean bEnterHall = true;
				// The room is entered only if the lookup succeeded and the room has the same org
				// id as the user; in all other cases the hall opens instead.
				if ( result == 0 && info.getM_uiworldid() == dataCenter.getUserInfo().getM_uiworldid() ) {
					bEnterHall = false;
					MeetingRoomModel prepareRoom = new MeetingRoomModel(info, 0, dataCenter.getUserInfo().getM_uiworldid());
					dataCenter.setPrepareConfRoom(prepareRoom);
					confEvent.loginConfByID(info.getM_uiconfid(),2);
				}
				if ( bEnterHall ){
					if ( LMOrgHallActivity.hall_activity != null ) {
						LMOrgHallActivity.hall_activity.finish();
						LMOrgHallActivity.hall_activity = null;
					}
					Intent intent = new Intent(getActivity(), LMOrgHallActivity.class);
					startActivity(intent);
				}
			}
		}
	}
}
