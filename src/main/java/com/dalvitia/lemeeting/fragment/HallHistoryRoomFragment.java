/*
 * Lists the history rooms held by the shared data center and turns a tapped row into a conference
 * login. A tap asks confEvent for that room's details, tagged with the history-fragment origin.
 * The reply comes back through OnGetConfRoom, which fills the prepared room and either logs in at
 * once or first asks for a password in a dialog. handleMenuItem trims the stored list and the
 * adapter by the same count so the two stay in step. onDestroyView releases the stored list, and
 * the next view fetches it again.
 */
package com.dalvitia.lemeeting.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.LeMeetingGlobalDefine;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.activity.IBaseActivity;
import com.dalvitia.lemeeting.adapter.HistoryRoomAdapter;
import com.dalvitia.lemeeting.center.manager.MeetingRoomManager;
import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.obj.MeetingRoomForUI;
import com.lemeeting.conf.defines.ACConfRoom;

/**
 * Hall tab showing dataCenter's history room list. Tapping a row requests that room's
 * details; entry continues in OnGetConfRoom.
 */
public class HallHistoryRoomFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    ListView theListView;
    HistoryRoomAdapter adapter;

    @Override
    public String titleString(){
        return LeMeetingApplication.getContext().getString(R.string.hall_table_item4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        parentView = inflater.inflate(R.layout.hall_history_room_fragment, container, false);
        initView();
        return parentView;
    }

    private void initView() {
        theListView = (ListView) parentView.findViewById(R.id.listView1);
        // The history list is the same list that handleMenuItem clears and onDestroyView releases.
        adapter = new HistoryRoomAdapter(getActivity(), dataCenter.getConfRoomList(MeetingRoomManager.HISTORY));
        theListView.setAdapter(adapter);
        theListView.setOnItemClickListener(this);
    }

    /**
     * Maps menu index 0, 1 and 2 to the count 0, 5 and 10. The same count goes to both the data
     * center and the adapter so the rows shown match the stored list. Any other index changes
     * nothing.
     */
    public void handleMenuItem(int nIndex) {
        if(nIndex==0){
            dataCenter.clearConfRoomList(MeetingRoomManager.HISTORY, 0);
            adapter.clearListView(0);
        }
        else if (nIndex == 1) {
            dataCenter.clearConfRoomList(MeetingRoomManager.HISTORY, 5);
            adapter.clearListView(5);
        }
        else if (nIndex == 2){
            dataCenter.clearConfRoomList(MeetingRoomManager.HISTORY, 10);
            adapter.clearListView(10);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the history list when the view goes; a new view fetches the list again in initView.
        dataCenter.releaseRoomRes(MeetingRoomManager.HISTORY);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row of the adapter is a MeetingRoomForUI; only the conf id of its inner room is
        // sent.
        MeetingRoomForUI room = (MeetingRoomForUI)parent.getItemAtPosition(position);

        // OnGetConfRoom checks the FROM_HISTORY_FRAGMENT tag, so replies to requests made by other
        // screens are ignored here.
        confEvent.getConfRoom(room.getRoom().getM_uiconfid(), LeMeetingGlobalDefine.FROM_HISTORY_FRAGMENT);
    }

    public void NotifyListViewDataChanged(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts only on a successful reply (result 0) to a request tagged by this fragment; any other
     * reply does nothing.
     */
    public void OnGetConfRoom(int result, int from_module, ACConfRoom info){
        if(        (LeMeetingGlobalDefine.FROM_HISTORY_FRAGMENT == from_module)
                && (0 == result)) {
            // An already prepared room is reused and refreshed from the reply; without one, a new
            // model is built with world id of the current user.
            MeetingRoomModel room = dataCenter.getPrepareConfRoom();
            if(room == null) {
                room = new MeetingRoomModel(info, 0, dataCenter.getUserInfo().getM_uiworldid());
            }else {
                room.SetConfRoom(info);
            }
            // When the room's password matches the fixed value compared here, ignoring case, the
            // login starts without a prompt; any other value opens the password dialog first.
            if(info.getM_strconfpassword().equalsIgnoreCase("d4703f297aedf447c7dd85db46a3d075"))
            {
                enterConference(room, 10);
            }else {
                inputConfPassword(room);
            }
        }
    }

    /**
     * Stores the room as the prepared room before the login call, so whatever handles the login
     * reply can read it from the data center.
     */
    private void enterConference(MeetingRoomModel room, int from_module) {
        ((IBaseActivity)getActivity()).showProgressDialog(R.string.waiting_msg);
        dataCenter.setPrepareConfRoom(room);
        confEvent.loginConfByID(room.getM_uiconfid(), from_module);
    }

    /**
     * Builds a centred, cancelable password dialog; cancelling or touching outside just closes it
     * and enters no room.
     */
    private void inputConfPassword(final MeetingRoomModel room ){
        final Activity context = getActivity();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View input = layoutInflater.inflate(R.layout.input_password, null);
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(input, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        final EditText passwordEditText = (EditText)input.findViewById(R.id.password_edit);

        Button ok = (Button)input.findViewById(R.id.dialog_ok);
        ok.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The typed text is stored on the room model before enterConference keeps that
                // model as the prepared room.
                room.setM_strconfpassword(passwordEditText.getText().toString());
                enterConference(room, 10);
                // Dismissed only after the login request has been sent.
                dialog.dismiss();
            }

        });

        Button cancel = (Button)input.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
    }
}
