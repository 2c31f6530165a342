/*
 * Shows chat messages as TextViews built in code that read "owner: message". resetData swaps in a
 * copy of the given list, addData appends to the current list, and each change redraws.
 */
package com.dalvitia.lemeeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvitia.lemeeting.db.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat rows of the conference screen (used only by its uncalled initChatView).
 */
public class ChatMessageAdapter extends BaseAdapter {
	private Context context;
	private List<ChatMessage> listData = new ArrayList<ChatMessage>();

	public ChatMessageAdapter(Context context) {
		this.context = context;
	}

	public void resetData(List<ChatMessage> list) {
		listData = new ArrayList<ChatMessage>(list);
		notifyDataSetChanged();
	}

	/**
	 * Appends at the end, so rows keep the order in which messages were added.
	 */
	public void addData(ChatMessage msg) {
		listData.add(msg);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast back to TextView, since every row this adapter creates is one.
		TextView tv = convertView == null ? new TextView(context)
				: (TextView) convertView;
		ChatMessage msg = listData.get(position);
		tv.setText(msg.getOwner() + ": " + msg.getMessage());
		return tv;
	}
}
