/*
 * Lists invitation messages and turns a tap into either an invitation form or a conference login.
 * initView seeds the adapter with one local entry of type -101, built here rather than fetched.
 * initData then asks the hall activity for the push message list, which arrives through
 * reloadMsgList. updateMsgList and addPushMsg put single new messages at the top of the list.
 */
package com.dalvitia.lemeeting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.activity.IBaseActivity;
import com.dalvitia.lemeeting.activity.LMInvitationFormActivity;
import com.dalvitia.lemeeting.activity.LMOrgHallActivity;
import com.dalvitia.lemeeting.adapter.InvitationInfoAdapter;
import com.dalvitia.lemeeting.db.model.MeetingRoomModel;
import com.dalvitia.lemeeting.obj.LMConfListParam;
import com.dalvitia.lemeeting.obj.PushMessageForUI;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.lemeeting.conf.defines.ACPushMsg;

import java.util.List;

public class HallInvitationFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View parentView;
    private ListView listView;
    private InvitationInfoAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String titleString(){
        return LeMeetingApplication.getContext().getString(R.string.hall_table_item3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        parentView = inflater.inflate(R.layout.hall_invitation_fragment, container, false);
        // initView runs first so the adapter exists before the fetch is requested and its result
        // is added.
        initView();
        initData();
        return parentView;
    }
    private void initData(){
        ((LMOrgHallActivity)getActivity()).getPushMsgList();
    }

    private void initView() {
        listView = (ListView) parentView.findViewById(R.id.listView1);

        adapter = new InvitationInfoAdapter(getActivity());

        // A local entry, not taken from the data center, placed at the head of the list.
        ACPushMsg acPushMsg = new ACPushMsg();
        PushMessageForUI ui = new PushMessageForUI();

        //msg id
        acPushMsg.setM_uimsgid(268435441);
        //msg type
        acPushMsg.setM_imsgtype(-101);
        //topic
        acPushMsg.setM_strmsgtopic(getString(R.string.meeting_inviter_new_notice));
        //send account
        acPushMsg.setM_strsendaccount("system");

        ui.setAcPushMsg(acPushMsg);
        adapter.addData(ui);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PushMessageForUI pushMessage = (PushMessageForUI)parent.getItemAtPosition(position);

        // Types -101 and -102 both open the invitation form and differ only in the invitaion_type
        // extra they pass.
        if(pushMessage.getMsgType() == -101){
            Intent it = new Intent(getActivity(), LMInvitationFormActivity.class);
            it.putExtra("invitaion_type","dalvitia");
            startActivity(it);
        }
        else if(pushMessage.getMsgType() == -102){
            Intent it = new Intent(getActivity(), LMInvitationFormActivity.class);
            it.putExtra("invitaion_type","weixin");
            startActivity(it);
        }
        else {
            ((IBaseActivity)getActivity()).showProgressDialog(R.string.waiting_msg);
            MeetingRoomModel room = new MeetingRoomModel();
            room.setM_uiconfid(pushMessage.getConfId());
            room.setM_dtstarttime(ToolsUtil.stringToDateLong(pushMessage.getConfTime()));
            dataCenter.setPrepareConfRoom(room);
            confEvent.loginConfByCode(pushMessage.getConfCode(), dataCenter.getUserInfo().getM_strusername(), 10);
        }
    }

    /**
     * Adds the data center's whole push message list to the adapter; how that combines with rows
     * already shown is up to the adapter's addData.
     */
    public void reloadMsgList(LMConfListParam listParam, ACPushMsg msg){
        List<PushMessageForUI> uiList = dataCenter.getPushMessageList();
        adapter.addData(uiList);

    }

    /**
     * The adapter is null until onCreateView has run, so a message that arrives earlier is
     * dropped. Index 0 puts the newest message at the top.
     */
    public void updateMsgList(ACPushMsg msg){

        if(adapter != null){
            PushMessageForUI ui = new PushMessageForUI();
            ui.setAcPushMsg(msg);
            adapter.addData(0, ui);
        }
    }

    /**
     * On failure the toast shows the failure text with the result code appended, for example
     * result 3 gives "<failure text>, 3". On success the new invite goes to the top of the list,
     * when a list exists.
     */
    public void addPushMsg(int result, ACPushMsg msg){
        if(0 != result){
            String strMsg = getString(R.string.msg_add_invite_faild) + ", " + result;
            ToolsUtil.showToast(strMsg);
        }else {
            ToolsUtil.showToast(R.string.msg_add_invite_success);

            if(adapter != null){
                PushMessageForUI ui = new PushMessageForUI();
                ui.setAcPushMsg(msg);
                adapter.addData(0, ui);
            }

        }
    }

}
