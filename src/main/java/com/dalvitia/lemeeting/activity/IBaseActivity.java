package com.dalvitia.lemeeting.activity;

/**
 * What fragments ask of the activity that hosts them.
 */
public interface IBaseActivity {
	void showProgressDialog(int resId);

	void hideProgressDialog();
}
