package com.dalvitia.lemeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.obj.UserInfoForUI;
import com.dalvitia.lemeeting.utils.sortlist.CharacterParser;
import com.dalvitia.lemeeting.utils.sortlist.SortAdapter;
import com.lemeeting.conf.defines.ACOrgUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Org members sorted by the letter of their name ("#" last), then by its spelling. The first
 * row of each letter shows the letter as a catalog header.
 */
public class HallContactAdapter extends SortAdapter<UserInfoForUI> {

	public HallContactAdapter(Context mContext, List<UserInfoForUI> list) {
		super(mContext, sort(list));
	}

	@Override
	public void updateListView(List<UserInfoForUI> list) {
		super.updateListView(sort(list));
	}

	private static List<UserInfoForUI> sort(List<UserInfoForUI> list) {
		List<UserInfoForUI> sorted = new ArrayList<UserInfoForUI>();
		if (list != null) {
			sorted.addAll(list);
		}
		final CharacterParser parser = CharacterParser.getInstance();
		Collections.sort(sorted, new Comparator<UserInfoForUI>() {
			@Override
			public int compare(UserInfoForUI a, UserInfoForUI b) {
				String la = a.getSortInfo().getSortLetters();
				String lb = b.getSortInfo().getSortLetters();
				if (!la.equals(lb)) {
					return la.equals("#") ? 1 : lb.equals("#") ? -1 : la.compareTo(lb);
				}
				return parser.getSelling(a.getSortInfo().getName()).compareToIgnoreCase(
						parser.getSelling(b.getSortInfo().getName()));
			}
		});
		return sorted;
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
		UserInfoForUI item = list.get(position);
		TextView catalog = (TextView) view.findViewById(R.id.contact_catalog);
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
