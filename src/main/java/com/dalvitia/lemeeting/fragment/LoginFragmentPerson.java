package com.dalvitia.lemeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.activity.LMLanuchActivity;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.ToolsUtil;

/**
 * Personal login by account and password; on success it goes on as the org login does: the
 * version check, the org info of the user's world id, then the hall or the remembered room.
 */
public class LoginFragmentPerson extends LoginFragmentOrg {
	private EditText accountEditText;
	private EditText passwordEditText;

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

	// Hidden behind the org login, whose steps are the same, it stops listening so that an org
	// login is answered once.
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			confEvent.removeConfListener(callback);
		} else {
			confEvent.addConfListener(callback);
		}
	}

	@Override
	public void onClick(View view) {
		ConstValue.auto_login_flag = 0;
		String account = ToolsUtil.getViewValue(accountEditText);
		if (ToolsUtil.isStringNull(account)) {
			ToolsUtil.showToast("用户账号不能为空");
			return;
		}
		confEvent.personalLogin(account, ToolsUtil.getViewValue(passwordEditText));
		((LMLanuchActivity) getActivity()).showProgressDialog(R.string.waiting_msg);
	}

	@Override
	protected void saveLoginFields() {
		boolean remember = DataTool.getShareData("REMEMBER_LOGIN", "1").equals("1");
		DataTool.setShareData("LOGIN_USER_ACCOUNT", remember ? ToolsUtil.getViewValue(accountEditText) : "");
		DataTool.setShareData("LOGIN_PASSWORD", remember ? ToolsUtil.getViewValue(passwordEditText) : "");
		DataTool.setShareData("USER_LOGIN_TYPE", "1");
	}
}
