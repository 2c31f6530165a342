/*
 * Base of the app's fragments. onCreate takes the conference event interface and the data center
 * from the ConfCenter singleton, so confEvent and dataCenter are null until super.onCreate has run
 * and are ready by onCreateView. Each subclass supplies its title through titleString and keeps
 * its inflated root in parentView.
 */
package com.dalvitia.lemeeting.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalvitia.lemeeting.center.ConfCenter;
import com.dalvitia.lemeeting.center.IUIConfEvent;
import com.dalvitia.lemeeting.center.LMDataCenter;

/**
 * Base of the login and hall fragments; titleString is shown as the screen title.
 */
public abstract class BaseFragment extends Fragment {
	protected View parentView;
	protected IUIConfEvent confEvent;
	protected LMDataCenter dataCenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		confEvent = ConfCenter.getInstance().getUiConfEvent();
		dataCenter = ConfCenter.getInstance().getDataCenter();
	}

	public abstract String titleString();
}
