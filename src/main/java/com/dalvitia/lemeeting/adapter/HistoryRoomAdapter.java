/*
 * Shows stored rooms as "【 id 】 name" with their create time, using the list the caller passes in.
 * clearListView trims that same list from the end, so the caller's list shrinks too.
 */
package com.dalvitia.lemeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.obj.MeetingRoomForUI;
import com.dalvitia.lemeeting.utils.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms entered before, newest first.
 */
public class HistoryRoomAdapter extends BaseAdapter {
	private Context context;
	private List<MeetingRoomForUI> list;

	public HistoryRoomAdapter(Context context, List<MeetingRoomForUI> list) {
		this.context = context;
		// A null list becomes an empty one owned here. Otherwise the caller's list is shared, not
		// copied.
		this.list = list == null ? new ArrayList<MeetingRoomForUI>() : list;
	}

	// keeps the newest reserveCount rows
	public void clearListView(int reserveCount) {
		// Removes from the end and keeps the first reserveCount rows; e.g. 7 rows with
		// reserveCount 5 lose rows 6 and 5, and a reserveCount of 0 or less empties the list.
		while (list.size() > reserveCount) {
			list.remove(list.size() - 1);
		}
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
			view = LayoutInflater.from(context).inflate(R.layout.catalog_item, parent, false);
		}
		MeetingRoomModel room = list.get(position).getRoom();
		((TextView) view.findViewById(R.id.item_title)).setText("【 " + room.getM_uiconfid() + " 】 "
				+ room.getM_strconfname());
		((TextView) view.findViewById(R.id.item_start_time)).setText(ToolsUtil.formatTime(
				room.getM_dtcreatetime(), ToolsUtil.FORMAT_YYYYMMDD_HHMMSS));
		return view;
	}
}
