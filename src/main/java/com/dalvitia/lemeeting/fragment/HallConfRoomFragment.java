/*
 * Lists the data center's org rooms in a ListView through MeetingHallAdapter, and asks the hall
 * activity for the list when the data center says it must be fetched from the center.
 * reloadRoomList rebuilds the rows from the data center. updateRealConfList writes live attendee
 * counts into the data center's room objects and redraws. A tap copies the room for the current
 * world id and account, then enters at once or first asks for a password in a dialog. Entering
 * stores the copy as the prepared room before the login by conference id is requested.
 */
package com.dalvitia.lemeeting.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.activity.IBaseActivity;
import com.dalvitia.lemeeting.activity.LMOrgHallActivity;
import com.dalvitia.lemeeting.adapter.MeetingHallAdapter;
import com.dalvitia.lemeeting.center.IMPConferenceToCenterServerObserver;
import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.obj.LMConfListParam;
import com.dalvitia.lemeeting.obj.MeetingRoomForUI;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.QzRealConfInfo;

import java.util.List;

/**
 * Hall tab of the org's rooms with their live attendee counts. Tapping a room enters it, asking
 * for its password when it has one.
 */
public class HallConfRoomFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	// the room password the center gives a room without one
	private static final String NO_PASSWORD = "d4703f297aedf447c7dd85db46a3d075";

	/**
	 * Null until onCreateView has run, so both update methods do nothing before the view exists.
	 */
	private MeetingHallAdapter adapter;

	@Override
	public String titleString() {
		return LeMeetingApplication.getContext().getString(R.string.hall_table_item1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.hall_conf_fragment, container, false);
		ListView listView = (ListView) parentView.findViewById(R.id.country_lvcountry);
		adapter = new MeetingHallAdapter(getActivity(),
				dataCenter.getConfRoomList(IMPConferenceToCenterServerObserver.ORG_ROOM_TYPE));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The host must be an LMOrgHallActivity; any other activity makes this cast throw
		// ClassCastException.
		LMOrgHallActivity hall = (LMOrgHallActivity) getActivity();
		// the hall shows the org's name
		hall.setNavTitle(dataCenter.getOrgName());
		if (dataCenter.isNeedQueryMeetingRoomFromCenter(IMPConferenceToCenterServerObserver.ORG_ROOM_TYPE)) {
			hall.getConfRoomList(null);
		}
		return parentView;
	}

	public void reloadRoomList(LMConfListParam param, ACConfRoom cond) {
		if (adapter != null) {
			adapter.updateListView(dataCenter.getConfRoomList(IMPConferenceToCenterServerObserver.ORG_ROOM_TYPE));
		}
	}

	/**
	 * Each live info is compared with every room by conference id. Rooms with no matching info
	 * keep their earlier count. Example: infos for ids 7 and 9 with rooms 7 and 8 set room 7's
	 * count and leave room 8 as it was.
	 */
	public void updateRealConfList(QzRealConfInfo[] mapRealConf) {
		List<MeetingRoomForUI> rooms = dataCenter
				.getConfRoomList(IMPConferenceToCenterServerObserver.ORG_ROOM_TYPE);
		if (rooms == null || adapter == null) {
			return;
		}
		for (QzRealConfInfo info : mapRealConf) {
			for (MeetingRoomForUI room : rooms) {
				if (room.getRoom().getM_uiconfid() == info.getId_conference_()) {
					room.setOnlineUserCount(info.getAttendee_count_());
				}
			}
		}
		// The counts were written straight into the room objects, so the adapter only needs to
		// redraw.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// a copy: the prepared room is later overwritten and takes the typed password
		MeetingRoomModel room = ((MeetingRoomForUI) parent.getItemAtPosition(position)).getRoom().copyTo(
				IMPConferenceToCenterServerObserver.ORG_ROOM_TYPE, dataCenter.getUserInfo().getM_uiworldid(),
				dataCenter.getCurrentAccount());
		// The comparison ignores letter case, so the center's marker in upper or lower case counts
		// as no password. Any other value, an empty one included, opens the password dialog.
		if (room.getM_strconfpassword().equalsIgnoreCase(NO_PASSWORD)) {
			enterConference(room);
		} else {
			inputConfPassword(room);
		}
	}

	/**
	 * The progress dialog needs the host to implement IBaseActivity. The room is stored as the
	 * prepared room before the login request goes out.
	 */
	private void enterConference(MeetingRoomModel room) {
		((IBaseActivity) getActivity()).showProgressDialog(R.string.waiting_msg);
		dataCenter.setPrepareConfRoom(room);
		// 10: the hall handles the entry
		confEvent.loginConfByID(room.getM_uiconfid(), 10);
	}

	/**
	 * The typed text replaces the copy's password as it is, neither trimmed nor checked, so an
	 * empty entry is sent too. Cancel, or a tap outside the dialog, closes it without entering.
	 */
	private void inputConfPassword(final MeetingRoomModel room) {
		View input = LayoutInflater.from(getActivity()).inflate(R.layout.input_password, null);
		final Dialog dialog = new Dialog(getActivity(), R.style.common_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(input, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();

		final EditText passwordEditText = (EditText) input.findViewById(R.id.password_edit);
		input.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the copy gets the typed password; the row shown in the list keeps its own.
				room.setM_strconfpassword(passwordEditText.getText().toString());
				enterConference(room);
				dialog.dismiss();
			}
		});
		input.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
