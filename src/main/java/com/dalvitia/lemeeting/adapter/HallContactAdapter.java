/*
 * Keeps the online state of org members in the UserInfoForUI items held by SortAdapter, and draws
 * each row as name, state and an optional letter header. updateUserListState applies each user's
 * own status, while updateUserState applies a state it is given. Both match users by account and
 * redraw once after updating.
 */
package com.dalvitia.lemeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.obj.UserInfoForUI;
import com.dalvitia.lemeeting.utils.sortlist.SortAdapter;
import com.lemeeting.conf.defines.ACOrgUser;

import java.util.List;

/**
 * Org members in the order of their sort letters (the user manager sorts them), with their
 * online state. The first row of each letter shows the letter as a catalog header.
 */
public class HallContactAdapter extends SortAdapter<UserInfoForUI> {

	public HallContactAdapter(Context mContext, List<UserInfoForUI> list) {
		super(mContext, list);
	}

	public void updateUserListState(ACOrgUser[] users) {
		for (ACOrgUser user : users) {
			setState(user, user.getM_iuserstatus());
		}
		notifyDataSetChanged();
	}

	public void updateUserState(ACOrgUser user, int state) {
		setState(user, state);
		notifyDataSetChanged();
	}

	private void setState(ACOrgUser user, int state) {
		for (UserInfoForUI item : list) {
			// Every item with the same account is updated, not just the first. An account that is
			// not listed changes nothing.
			if (item.getUser().getM_struseraccount().equals(user.getM_struseraccount())) {
				item.setState(state);
			}
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.hall_contact_item, parent, false);
		}
		// A state above 0 counts as online; 0 or below counts as offline.
		UserInfoForUI item = list.get(position);
		TextView catalog = (TextView) view.findViewById(R.id.contact_catalog);
		// A row starts its section when the section's first position is the row itself; e.g. with
		// letters A, A, B, rows 0 and 2 show headers.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(item.getSortInfo().getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.contact_name_txt)).setText(item.getSortInfo().getName());
		((TextView) view.findViewById(R.id.contact_state_txt)).setText(item.getState() > 0
				? R.string.hall_user_list_online : R.string.hall_user_list_offline);
		return view;
	}
}
