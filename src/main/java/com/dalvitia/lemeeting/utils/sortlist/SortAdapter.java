package com.dalvitia.lemeeting.utils.sortlist;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over items that sort by a letter; the section of an item is its letter's char.
 */
public abstract class SortAdapter<T extends SortModel.Sortable> extends BaseAdapter {
	protected Context mContext;
	protected List<T> list;

	public SortAdapter(Context mContext, List<T> list) {
		this.mContext = mContext;
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public void updateListView(List<T> list) {
		this.list = list == null ? new ArrayList<T>() : list;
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

	public int getSectionForPosition(int position) {
		return list.get(position).getSortInfo().getSortLetters().charAt(0);
	}

	// first position whose letter is section, -1 if none
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}
}
