package com.dalvitia.lemeeting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.activity.LMLanuchActivity;
import com.dalvitia.lemeeting.activity.LMOrgHallActivity;
import com.dalvitia.lemeeting.center.IMPUICallbackOfConfCommon;
import com.dalvitia.lemeeting.center.IUICallbackOfConf;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.lemeeting.conf.defines.ACUserInfo;

/**
 * Personal login by account and password; on success it opens the hall as the org login does.
 */
public class LoginFragmentPerson extends BaseFragment implements View.OnClickListener {
	private EditText accountEditText;
	private EditText passwordEditText;
	// Only answers to this fragment's own login are handled
	private boolean isLogining = false;
	private IUICallbackOfConf callback = new IMPCallback();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		confEvent.addConfListener(callback);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		confEvent.removeConfListener(callback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.login_fragment_user, container, false);
		accountEditText = (EditText) parentView.findViewById(R.id.lm_login_account);
		passwordEditText = (EditText) parentView.findViewById(R.id.lm_login_password);
		parentView.findViewById(R.id.login_btn).setOnClickListener(this);
		if (DataTool.getShareData("REMEMBER_LOGIN", "1").equals("1")) {
			accountEditText.setText(DataTool.getShareData("LOGIN_USER_ACCOUNT", ""));
			passwordEditText.setText(DataTool.getShareData("LOGIN_PASSWORD", ""));
		}
		return parentView;
	}

	@Override
	public String titleString() {
		return LeMeetingApplication.i().getResources().getString(R.string.login_bar_user);
	}

	@Override
	public void onClick(View view) {
		ConstValue.auto_login_flag = 0;
		String account = ToolsUtil.getViewValue(accountEditText);
		if (ToolsUtil.isStringNull(account)) {
			ToolsUtil.showToast("用户账号不能为空");
			return;
		}
		isLogining = true;
		confEvent.personalLogin(account, ToolsUtil.getViewValue(passwordEditText));
		((LMLanuchActivity) getActivity()).showProgressDialog(R.string.waiting_msg);
	}

	class IMPCallback extends IMPUICallbackOfConfCommon {
		@Override
		public void onLogin(int result, ACUserInfo userInfo) {
			super.onLogin(result, userInfo);
			if (!isLogining) {
				return;
			}
			isLogining = false;
			LMLanuchActivity activity = (LMLanuchActivity) getActivity();
			activity.hideProgressDialog();
			if (result != 0) {
				ToolsUtil.showError(result);
				return;
			}
			activity.setReleaseFlag(false);
			dataCenter.setUserInfo(userInfo);
			boolean remember = DataTool.getShareData("REMEMBER_LOGIN", "1").equals("1");
			DataTool.setShareData("LOGIN_USER_ACCOUNT", remember ? ToolsUtil.getViewValue(accountEditText) : "");
			DataTool.setShareData("LOGIN_PASSWORD", remember ? ToolsUtil.getViewValue(passwordEditText) : "");
			DataTool.setShareData("USER_LOGIN_TYPE", "1");
			if (LMOrgHallActivity.hall_activity != null) {
				LMOrgHallActivity.hall_activity.finish();
				LMOrgHallActivity.hall_activity = null;
			}
			startActivity(new Intent(activity, LMOrgHallActivity.class));
		}
	}
}
