/*
 * Lists conference attendees from a private copy of the list and redraws on resetData or
 * updateData. Each row shows the name (or the account when the name is empty), an admin marker,
 * and a mic icon for the speak state. It also shows a kick button, visible only to an admin and
 * only on other people's rows. Both buttons share the screen's click listener and carry the row
 * position as tag, which the screen can map back through getItem or isSelf.
 */
package com.dalvitia.lemeeting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.obj.ConferenceObj;
import com.lemeeting.conf.defines.QzAttendee;

import java.util.ArrayList;
import java.util.List;

/**
 * Attendee rows of the conference screen. The mic and kick buttons carry their row position as
 * tag and are clicked through the listener given by the screen.
 */
public class AttendeeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private View.OnClickListener listener;
	private ConferenceObj confObj;
	private List<QzAttendee> listData = new ArrayList<QzAttendee>();

	public AttendeeAdapter(Context context, View.OnClickListener listener,
			ConferenceObj confObj) {
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.confObj = confObj;
	}

	// a copy, so the list only changes when the adapter is told
	public void resetData(List<QzAttendee> list) {
		listData = new ArrayList<QzAttendee>(list);
		notifyDataSetChanged();
	}

	/**
	 * Matches by account and replaces only the first match. An attendee who is not yet listed is
	 * ignored, so new arrivals need resetData.
	 */
	public void updateData(QzAttendee attendee) {
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i).getAccount_().equals(attendee.getAccount_())) {
				listData.set(i, attendee);
				notifyDataSetChanged();
				return;
			}
		}
	}

	/**
	 * False for a position out of range, where getItem gives null, and when no ConferenceObj was
	 * given.
	 */
	public boolean isSelf(int position) {
		QzAttendee attendee = (QzAttendee) getItem(position);
		return attendee != null && confObj != null
				&& attendee.getAccount_().equals(confObj.getSelfAccount());
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing, and isSelf depends on that.
		if (position < 0 || position >= listData.size())
			return null;
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.meeting_attendee_list_item,
					parent, false);
		}
		QzAttendee attendee = listData.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.online_user_item);
		name.setText(TextUtils.isEmpty(attendee.getName_()) ? attendee
				.getAccount_() : attendee.getName_());
		convertView.findViewById(R.id.status).setVisibility(
				attendee.isAdmin() ? View.VISIBLE : View.INVISIBLE);

		ImageView mic = (ImageView) convertView.findViewById(R.id.operation_mic);
		// A raised hand takes priority over speaking, so an attendee who is both shows the hand
		// icon.
		if (attendee.isApplySpeakOp()) {
			mic.setImageResource(R.drawable.toolbar_handup);
		} else if (attendee.isSpeakOp()) {
			mic.setImageResource(R.drawable.meeting_mac_select);
		} else {
			mic.setImageResource(R.drawable.meeting_mac_normal);
		}
		// The tag is set on every bind because a recycled view still carries the tag of the row it
		// showed before.
		mic.setTag(position);
		mic.setOnClickListener(listener);

		// only an admin kicks, and never himself
		View kick = convertView.findViewById(R.id.operation_kick);
		// GONE rather than INVISIBLE, so the row gives up the button's space.
		kick.setVisibility(confObj != null && confObj.isAdmin()
				&& !isSelf(position) ? View.VISIBLE : View.GONE);
		kick.setTag(position);
		kick.setOnClickListener(listener);
		return convertView;
	}
}
