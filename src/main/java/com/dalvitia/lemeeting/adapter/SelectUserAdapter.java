/*
 * Shows user names with check boxes whose state lives in a static map from position to Boolean
 * rather than in the views. Each new adapter replaces the map and sets every position to false, so
 * the map always belongs to the newest adapter. getView only reads the map; whatever changes a
 * row's selection must write it through getIsSelected.
 */
package com.dalvitia.lemeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of user names with a check box. The checked state of every row is kept in the static
 * map, keyed by position, that the select screen reads.
 */
public class SelectUserAdapter extends BaseAdapter {

	private static HashMap<Integer, Boolean> isSelected;

	private ArrayList<String> list;
	private Context context;

	public SelectUserAdapter(ArrayList<String> list, Context context) {
		this.list = list;
		this.context = context;
		// Creating any adapter clears the selections seen by every caller of getIsSelected.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_view_item_user, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position));
		// Every position from 0 to size-1 has an entry, so unboxing finds a value as long as the
		// list keeps its size.
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static class ViewHolder {
		public TextView tv;
		public CheckBox cb;
	}
}
