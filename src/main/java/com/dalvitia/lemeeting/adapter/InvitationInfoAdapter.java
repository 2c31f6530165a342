/*
 * Lists push messages wrapped in PushMessageForUI. Each row shows the topic, the sending account
 * and the conference time, which comes from the wrapper rather than the raw message. Rows are only
 * ever added (at the end, at an index or in bulk), and each add is followed by a redraw.
 */
package com.dalvitia.lemeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.obj.PushMessageForUI;
import com.lemeeting.conf.defines.ACPushMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Push messages: topic, sender and conference time.
 */
public class InvitationInfoAdapter extends BaseAdapter {
	private Context context;
	private List<PushMessageForUI> list = new ArrayList<PushMessageForUI>();

	public InvitationInfoAdapter(Context context) {
		this.context = context;
	}

	public void addData(PushMessageForUI msg) {
		list.add(msg);
		notifyDataSetChanged();
	}

	/**
	 * Index 0 puts the message on top. An index beyond the current size throws from List.add.
	 */
	public void addData(int index, PushMessageForUI msg) {
		list.add(index, msg);
		notifyDataSetChanged();
	}

	/**
	 * Appends the whole batch after the existing rows with a single redraw.
	 */
	public void addData(List<PushMessageForUI> msgs) {
		list.addAll(msgs);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.hall_invitation_list_item, parent, false);
		}
		PushMessageForUI item = list.get(position);
		ACPushMsg msg = item.getAcPushMsg();
		((TextView) view.findViewById(R.id.msg_topic)).setText(msg.getM_strmsgtopic());
		((TextView) view.findViewById(R.id.inviter)).setText(msg.getM_strsendaccount());
		((TextView) view.findViewById(R.id.conf_time)).setText(item.getConfTime());
		return view;
	}
}
