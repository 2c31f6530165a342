/*
 * Renders meeting rooms from a sortable list as rows of a hall list, one row per MeetingRoomForUI.
 * getView reuses recycled row views through a ViewHolder kept in the view tag. It then fills the
 * title, user count and time fields from the item's room model, or blanks them when the item has
 * no room.
 */
package com.dalvitia.lemeeting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.obj.MeetingRoomForUI;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.dalvitia.lemeeting.utils.sortlist.SortAdapter;

import java.util.List;

public class MeetingHallAdapter extends SortAdapter<MeetingRoomForUI> {
	
	public MeetingHallAdapter(Context mContext, List<MeetingRoomForUI> list) {
		super(mContext, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MeetingRoomForUI mContent =(MeetingRoomForUI) getItem(position);
	    ViewHolder viewHolder;
	    // A recycled view already carries its ViewHolder in its tag, so inflation and findViewById
	    // happen only for rows that have no view yet.
	    if (view == null) {
	    	viewHolder = new ViewHolder();
		    view = LayoutInflater.from(mContext).inflate(R.layout.hall_conf_list_item, null);
		    viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
		    viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
		    // The letter header is hidden for every row, so no alphabetic grouping ever shows in
		    // this list.
		    viewHolder.tvLetter.setVisibility(View.GONE);
		    viewHolder.tvCount = (TextView) view.findViewById(R.id.count);
		    viewHolder.tvStartTime = (TextView) view.findViewById(R.id.start_time);
	        
	        view.setTag(viewHolder);
	    } else {
	    	viewHolder = (ViewHolder) view.getTag();
	    }
	    
		// 根据position获取分类的首字母的char ascii值
		@SuppressWarnings("unused")
		int section = getSectionForPosition(position);

		int curUserCount=mContent.getOnlineUserCount();
		MeetingRoomModel room=mContent.getRoom();
		if(room==null){
			// A row with no room stays blank: the list can't lay out a null view.
			viewHolder.tvTitle.setText("");
			viewHolder.tvCount.setText("");
			viewHolder.tvStartTime.setText("");
		}
		else{
			// For conference id 1024 and sort name "Sales" the title reads "【 1024 】 Sales".
			String strTitle="【 "+room.getM_uiconfid()+" 】 "+mContent.getSortInfo().getName();
			viewHolder.tvTitle.setText(strTitle);
			long start_time=room.getM_dtcreatetime();
			int maxUserCount=room.getM_uimaxusercount();
			String strMarkUserCount=LeMeetingApplication.getContext().getString(R.string.meeting_user_count);
			// With 3 users online and a maximum of 10, this gives the label text followed by
			// "3/10".
			String countString=strMarkUserCount+curUserCount+"/"+maxUserCount;
			viewHolder.tvCount.setText(countString);
			// Rooms with anyone online get a red count, and rooms with nobody online get a pale
			// pink one.
			if(curUserCount>0){
				viewHolder.tvCount.setTextColor(Color.RED);
			}
			else{
				viewHolder.tvCount .setTextColor(Color.rgb(255, 210, 210));
			}
			// The time shown comes from the room's creation time field, formatted with date and
			// seconds.
			String startTimeString=ToolsUtil.formatTime(start_time, ToolsUtil.FORMAT_YYYYMMDD_HHMMSS);
			viewHolder.tvStartTime.setText(startTimeString);
		}

	    return view;
	}
	
	final static class ViewHolder {
		TextView tvTitle;
	    TextView tvLetter;
	    TextView tvCount;
	    TextView tvStartTime;
	}
}
