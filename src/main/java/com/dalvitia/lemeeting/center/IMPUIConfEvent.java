/*
 * Implements the UI-facing conference interface as a thin adapter. Each call either forwards
 * straight to one of the shared center objects, or first packs its arguments into a
 * QzParamSetValue array of key/value pairs. Those objects are ctoCenter for server requests,
 * confBusiness for in-meeting actions, confVoice for audio, confVideo for preview windows and
 * dataCenter for cached state. The personal, business and code logins set the static
 * DataTool.LOGIN_TYPE, clear the kicked flag and point ctoCenter at ConfCenter.getServerInfo()
 * before sending. loginConfByID later reads that stored login type, so one of those logins should
 * come first. Preview methods keep each VideoContainer's open flag and preview id in step with the
 * windows added or removed in confVideo.
 */
package com.dalvitia.lemeeting.center;

import android.view.SurfaceView;
import android.view.ViewGroup;

import com.dalvitia.lemeeting.obj.LMConfListParam;
import com.dalvitia.lemeeting.obj.LMDevInfo;
import com.dalvitia.lemeeting.obj.LoginType;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.LogUtils;
import com.dalvitia.lemeeting.utils.MD5;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.lemeeting.conf.defines.ACConfRoom;
import com.lemeeting.conf.defines.ACOrgUser;
import com.lemeeting.conf.defines.ACPushMsg;
import com.lemeeting.conf.defines.ACSignRecord;
import com.lemeeting.conf.defines.ACUserInfo;
import com.lemeeting.conf.defines.QzParamSetValue;
import com.lemeeting.conf.defines.QzProxyOptions;
import com.lemeeting.conf.defines.QzVideoConfig;
import com.tencent.bugly.crashreport.CrashReport;

public class IMPUIConfEvent extends INICenterBase implements IUIConfEvent{

    @Override
    public void addConfListener(IUICallbackOfConf listener) {
        center.addConfListener(listener);
    }

    @Override
    public void removeConfListener(IUICallbackOfConf listener) {
        center.removeConfListener(listener);
    }

    @Override
    public int personalLogin(String account, String psw) {//个人登录
        // Ties crash reports to the plain account; the business and code logins use their own tag
        // formats.
        CrashReport.setUserId(account);
        // Stored statically before the request goes out; loginConfByID reads it back for its
        // login-type entry, so it must be set here rather than after the login call.
        DataTool.LOGIN_TYPE=LoginType.PERSONAL;
        // The array length must match the four slots filled below, since the whole array is handed
        // to ctoCenter.login as it is.
        final QzParamSetValue[] param = new QzParamSetValue[4];
        QzParamSetValue paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(36, "meeting_box");// 客户端模块
        param[0] = paramSetValue;

        paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(14, "201711160");// 客户端版本
        param[1] = paramSetValue;

        //设置当前登录类型
        paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(24, LoginType.valueOf(LoginType.PERSONAL));// 用户登录类型
        param[2] = paramSetValue;
        //设置网络连接超时的时间
        paramSetValue = new QzParamSetValue();
        // The value 8 under key 15 is the same in all four login paths here, so a change to it has
        // to be made in each of them.
        paramSetValue.setValue(15, 8);
        param[3] = paramSetValue;
        // Clears any kicked state left from an earlier session before a new login starts.
        dataCenter.setKicked(false);
        // Overwrites any address set earlier through setServerInfo with
        // ConfCenter.getServerInfo().
        ctoCenter.setCenterAddress(ConfCenter.getServerInfo());
        // Personal login passes org id 0 and the MD5 digest of the password, not the plain text;
        // the int returned is ctoCenter's code for the request.
        return ctoCenter.login(param, 0,account, MD5.MD5Encode(psw));
    }

    @Override
    public int businessLogin(int id_org, String account, String psw) {//单位用户登录
        // The crash tag joins org id and account with a dash, e.g. org 12 and account user1 give
        // "12-user1".
        CrashReport.setUserId(id_org+"-"+account);
        DataTool.LOGIN_TYPE=LoginType.BUSINESS;
        final QzParamSetValue[] param = new QzParamSetValue[4];
        QzParamSetValue paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(36, "meeting_box");// 客户端模块
        param[0] = paramSetValue;

        paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(14, "201711160");// 客户端版本
        param[1] = paramSetValue;

        //设置当前登录类型
        paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(24, LoginType.valueOf(LoginType.BUSINESS));// 用户登录类型
        param[2] = paramSetValue;
        //设置网络连接超时的时间
        paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(15, 8);
        param[3] = paramSetValue;
        dataCenter.setKicked(false);

        // Unlike personalLogin, this path logs out of any current session before logging in again.
        ctoCenter.logout(null);//先登出
        ctoCenter.setCenterAddress(ConfCenter.getServerInfo());
        // The org id goes in the slot where personalLogin passes 0.
        return ctoCenter.login(param, id_org, account, MD5.MD5Encode(psw));
    }

    @Override
    public int loginConfByCode(String conf_code, String nickname,int from_module) {//验证码登录
        // The tag starts with a dash and has no org part, e.g. code 8812 and nickname guest give
        // "-8812-guest".
        CrashReport.setUserId("-"+conf_code+"-"+nickname);
        // The originating screen is kept globally as well as being sent under key 6 below.
        ConstValue.enter_conf_from=from_module;
        DataTool.LOGIN_TYPE=LoginType.VCODE;
        // Unlike the account logins, no module or version entries are sent; the conference code
        // and the originating module take those slots.
        final QzParamSetValue[] param = new QzParamSetValue[4];

        QzParamSetValue paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(13, conf_code);// 会议的验证码
        param[0] = paramSetValue;

        //设置当前登录类型
        paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(24,LoginType.valueOf(LoginType.VCODE));// 用户登录类型
        param[1] = paramSetValue;
        //设置网络连接超时的时间
        paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(15, 8);// 客户端的超时时间
        param[2] = paramSetValue;

        //来源设置
        paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(6,from_module);//进入会议之前用户所在的界面功能
        param[3] = paramSetValue;

        // The code and nickname are cached in dataCenter, because the request itself carries only
        // the code.
        dataCenter.saveVcodeLoginInfo(conf_code, nickname);
        dataCenter.setKicked(false);
        // Leaves any current conference before preparing to join another; the result of leaving is
        // ignored.
        confBusiness.leaveConference();
        ctoCenter.setCenterAddress(ConfCenter.getServerInfo());
        // Passes 0 as the conference id; the conference code travels in the parameters instead.
        return ctoCenter.prepareLoginConf(param,0);
    }

    @Override
    public int loginConfByID(int confId,int from_module) {//会议ID登录
        ConstValue.enter_conf_from=from_module;
        // Sends no credentials or code and reuses DataTool.LOGIN_TYPE from the earlier login, so
        // before any login it sends whatever value that field starts with.
        final QzParamSetValue[] paramSet = new QzParamSetValue[3];
        QzParamSetValue paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(24, LoginType.valueOf(DataTool.LOGIN_TYPE));// 用户登录类型
        paramSet[0] = paramSetValue;
        //来源设置
        paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(6,from_module);//进入会议之前用户所在的界面功能
        paramSet[1] = paramSetValue;
        //设置网络连接超时的时间
        paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(15, 8);// 客户端的超时时间
        paramSet[2] = paramSetValue;
        // Like loginConfByCode it leaves the current conference first, but it neither resets the
        // server address nor clears the kicked flag.
        confBusiness.leaveConference();
        return ctoCenter.prepareLoginConf(paramSet, confId);
    }

    @Override
    public boolean isRegisted() {//验证状态
        // Registration is keyed by ConstValue.getUniquePsuedoID(); only a result of 0 counts as
        // registered, and every other code, errors included, gives false.
        final QzParamSetValue[] param = new QzParamSetValue[1];

        QzParamSetValue paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(37,
                ConstValue.getUniquePsuedoID());// 设备ID，绑定对应的授权码
        param[0] = paramSetValue;


        return ctoCenter.isRegisted(param)==0;
    }

    @Override
    public int registByAuthCode(String acode) {//注册

        // Sends the authorisation code, the fixed value 2016 in the login-type slot, and the same
        // device id that isRegisted sends, so both calls query with the same device key.
        final QzParamSetValue[] param = new QzParamSetValue[3];

        QzParamSetValue paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(13, acode);// 验证码
        param[0] = paramSetValue;

        paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(24, 2016);
        param[1] = paramSetValue;

        paramSetValue = new QzParamSetValue();
        paramSetValue.setValue(37,
                ConstValue.getUniquePsuedoID());// 设备ID，绑定对应的授权码
        param[2] = paramSetValue;
        return ctoCenter.getAuthCode(param);
    }

    @Override
    public void userLogout() {
        // Server-side logout only; unlike logout() it does not release the conference through
        // center.
        ctoCenter.logout(null);
    }

    @Override
    public int userSignIn(String strDesc) {//签到
        // Builds the sign record from the cached user: org id from the world id, the user name as
        // sign data. With no cached user nothing is sent and -1 is returned.
        ACUserInfo myinfo=dataCenter.getUserInfo();
        int ret=-1;
        if(myinfo!=null){
            ACSignRecord info=new ACSignRecord();
            info.setOrgid(myinfo.getM_uiworldid());
            info.setAccount(myinfo.getM_struseraccount());
            info.setSigndata(myinfo.getM_strusername());
            info.setSigndesc(strDesc);
            ret=ctoCenter.addSignRecord(null,info);
        }
        return ret;
    }

    @Override
    public void logout() {//会议登出
        // Releases the conference through center but does not log out of ctoCenter; userLogout
        // does that.
        center.releaseConf();//注销
    }

    @Override
    public int getOrgInfo(int id_org) {
        return ctoCenter.getOrgInfo(null,id_org);
    }

    @Override
    public int regist(ACUserInfo info) {//用户注册
        // The verification code is a fixed literal, not one supplied by the caller, so only info
        // varies between registrations.
        final QzParamSetValue param1 =new QzParamSetValue();
        param1.setValue(13,"wbs2016");//注册时传入的验证码
        final QzParamSetValue[] paramSet =new QzParamSetValue[]{param1};

        return ctoCenter.regUserInfo(paramSet,info);
    }

    @Override
    public int regist(ACOrgUser orgUser) {//根据单位用户注册个人用户
        // Uses a different fixed code from regist(ACUserInfo).
        final QzParamSetValue param1 =new QzParamSetValue();
        param1.setValue(13, "123456");//注册时传入的验证码
        final QzParamSetValue[] paramSet =new QzParamSetValue[]{param1};

        // Copies field by field; the org id becomes the world id. The password is copied as stored
        // in orgUser, with no MD5 applied as the logins do.
        ACUserInfo info=new ACUserInfo();//由单位用户信息生成注册信息
        info.setM_uiversionid(orgUser.getM_uiversionid());
        info.setM_uideleteflag(orgUser.getM_uideleteflag());
        info.setM_uiworldid(orgUser.getM_uiorgid());
        info.setM_struseraccount(orgUser.getM_struseraccount());
        info.setM_uiusertype(orgUser.getM_uiusertype());
        info.setM_iuserstatus(orgUser.getM_iuserstatus());
        info.setM_strusername(orgUser.getM_strusername());
        info.setM_strpassword(orgUser.getM_strpassword());
        info.setM_strphone(orgUser.getM_strphone());
        info.setM_stremail(orgUser.getM_stremail());
        info.setM_dtbirthday(orgUser.getM_dtbirthday());
        info.setM_dtcreatetime(orgUser.getM_dtcreatetime());
        info.setM_strsettingjson(orgUser.getM_strsettingjson());
        info.setM_strextendjson(orgUser.getM_strextendjson());
        return ctoCenter.regUserInfo(paramSet,info);
    }

    @Override
    public int getRealConfList(int[] arrayConfID) {
        // Only the conference ids vary between calls: key 6 (the key the logins use for the
        // originating module) is fixed at 0, key 20 at "org" and key 8 at 10066.
        final QzParamSetValue param1 =new QzParamSetValue();
        param1.setValue(6,0);
        final QzParamSetValue param2 =new QzParamSetValue();
        param2.setValue(20,"org");// 调用模块
        final QzParamSetValue param3 =new QzParamSetValue();
        param3.setValue(8,10066);
        final QzParamSetValue[] paramSet =new QzParamSetValue[]{param1,param2,param3};
        return ctoCenter.getRealConf(paramSet,arrayConfID);
    }

    @Override
    public int getConfList(ACConfRoom condition, LMConfListParam param) {
        final QzParamSetValue param1 =new QzParamSetValue();
        // Start and count from param are passed unchanged under keys 1 and 2; getOrgUserList and
        // getPushMsgList page with the same two keys.
        param1.setValue(1,param.getStart());
        final QzParamSetValue param2 =new QzParamSetValue();
        param2.setValue(2,param.getCount());
        final QzParamSetValue[] confListParam =new QzParamSetValue[]{param1,param2};
        return ctoCenter.getConfRoomList(confListParam,condition);
    }

    @Override
    public int getConfRoom(int confId,int from_module) {
        final QzParamSetValue param1 =new QzParamSetValue();
        // Only the caller's module is sent, under the same key 6 the conference logins use.
        param1.setValue(6,from_module);
        final QzParamSetValue[] confListParam =new QzParamSetValue[]{param1};
        return ctoCenter.getConfRoom(confListParam,confId);
    }

    @Override
    public int addPushMsg(int tag, ACPushMsg msg) {
        final QzParamSetValue param1 =new QzParamSetValue();
        // The tag goes under key 6, the key used elsewhere for the originating module.
        param1.setValue(6,tag);
        final QzParamSetValue[] arrParams= new QzParamSetValue[]{param1};
        return ctoCenter.addPushMsg(arrParams, msg);
    }

    @Override
    public int leaveConference() {
        return confBusiness.leaveConference();
    }

    @Override
    public int applySpeak(boolean apply) {
        return confBusiness.applySpeak(apply);
    }
    @Override
    public int applyKeySpeak(boolean apply) {
        // Maps to the keynote-speaker request, not to the ordinary applySpeak request.
        return confBusiness.applyKeynoteSpeaker(apply);
    }

    @Override
    public int accreditSpeak(String account, boolean accredit) {
        return confBusiness.accreditSpeak(account, accredit);
    }

    @Override
    public int authTempAdmin(String password) {
        return confBusiness.authTempAdmin(password);
    }

    @Override
    public int adminOperConfSetting(int cmd,int cmd_value) {
        return confBusiness.adminOperConfSetting(cmd,cmd_value);
    }

    @Override
    public int enableInput(boolean enabled) {
        return confVoice.enableInput(enabled);
    }

    @Override
    public int enableOutput(boolean enabled) {
        return confVoice.enableOutput(enabled);
    }

    @Override
    public int enableVideo(boolean enabled) {
        // Audio switches go to confVoice, but video is switched through confBusiness rather than
        // confVideo.
        return confBusiness.enableVideo(enabled);
    }

    @Override
    public boolean getInputState() {
        return confVoice.getInputState();
    }

    @Override
    public int eanbleVoiceDetection(boolean enabled) {
        // On passes (true, 1, false) and off passes (false, 1, true): the middle value stays 1
        // while the last one flips, so enabled cannot simply be passed through.
        return enabled?confVoice.setVADStatus(true,1,false):confVoice.setVADStatus(false,1,true);
    }

    @Override
    public int eanbleNoiseSuppression(boolean enabled) {
        // Noise suppression passes 1 as the second argument when on and 0 when off; gain control
        // below follows the same pattern.
        return  enabled?confVoice.setNsStatus(true,1):confVoice.setNsStatus(false,0);
    }

    @Override
    public int eanbleGainControl(boolean enabled) {
        return   enabled?confVoice.setAgcStatus(true,1):confVoice.setAgcStatus(false,0);
    }
    @Override
    public int eanbleEchoCancellation(boolean enabled) {
        // Echo cancellation passes 4 when on, unlike the 1 used by noise suppression and gain
        // control; off passes 0 as they do.
        return   enabled?confVoice.setEcStatus(true,4):confVoice.setEcStatus(false,0);
    }

    @Override
    public int addLocalPreview(ViewGroup vg, int dev_id) {
       // The first child of vg is the render target. It must be a SurfaceView or the cast throws,
       // and an empty group hands null on to confVideo.
       SurfaceView sv=(SurfaceView) vg.getChildAt(0);
        // Context 0, z-order 0 and area 0,0 to 1,1 as left, top, right, bottom. The returned
        // preview id is not stored here, so the caller must keep it for removeLocalPreview(dev_id,
        // id_preview).
        return confVideo.addLocalPreview(dev_id,sv,0,0,0,0,1,1);
    }
    @Override
    public int removeLocalPreview(int dev_id, int id_preview) {
        return confVideo.removeLocalPreview(dev_id, id_preview);
    }

    @Override
    public int addLocalPreview(VideoContainer vc) {
        // Returns -1 and leaves vc unchanged when it has no SurfaceView.
        int result=-1;
        if(vc.getSurfaceView()!=null) {
            // 先移除登录时打开的本地预览
            if (LMDataCenter.login_video_preview_id >=0){
                confVideo.removeLocalPreview(LMDataCenter.login_video_dev_id, LMDataCenter.login_video_preview_id);
                LMDataCenter.login_video_preview_id = -1;
            }

            // 添加本地预览
            result=confVideo.addLocalPreview(vc.getDeviceId(),vc.getSurfaceView(),vc.getContext(), vc.z_order, vc.left, vc.top, vc.right, vc.bottom);
            // A non-negative result is the new preview id; storing it lets
            // removeLocalPreview(VideoContainer) find the window later.
            if(result>=0){//添加本地预览的结果
                vc.setPreviewId(result);
                vc.setOpen(true);
            }else{
                vc.setOpen(false);
            }
        }
        return result;
    }
    @Override
    public int removeLocalPreview(VideoContainer vc) {
        // Uses the stored preview and device ids. vc is marked closed even when confVideo reports
        // a non-zero error, so a failed removal shows only in the log and the return value.
        int curPreviewId=vc.getPreviewId();
        int curDevIndex=vc.getDeviceId();
        LogUtils.e("video_test","---- removeLocalPreview win_id= "+vc.window().getId()+", id_preview="+curPreviewId+", dev_index="+curDevIndex);
        int result= confVideo.removeLocalPreview(curDevIndex, curPreviewId);
        if(result!=0){
            LogUtils.e("drk","impEvent  removeLocalPreview error:"+result);
        }else{
            LogUtils.i("drk","impEvent  removeLocalPreview ");
        }
        vc.setOpen(false);
        return result;
    }

    @Override
    public int startRemotePreview(VideoContainer vc) {
        // Two steps: start receiving the remote stream through confBusiness, then attach a render
        // window in confVideo. The window is added only when the first step returns 0.
        int result= confBusiness.startPreviewVideo(vc.getAccount(), vc.getDeviceId(), vc.getContext());//启动远端视频的接收
        int win_width = 0;
        int win_height = 0;
        if (result == 0) {
            //视频窗口的宽高
            if(vc.getSurfaceView()!=null) {
                // Sizes are read from the view as currently laid out; a view not yet measured
                // gives 0 x 0, the same as having no view.
                win_width=vc.getSurfaceView().getWidth();
                win_height=vc.getSurfaceView().getHeight();
            }

            int id_preview = confVideo.addRemotePreviewWithAreaSize( vc.getAccount(), vc.getDeviceId(), vc.getSurfaceView(), win_width, win_height, vc.z_order, vc.left, vc.top, vc.right, vc.bottom);//添加远端预览窗口
            LogUtils.e("video_test","++++startRemotePreview: account="+vc.getAccount()+", dev_id="+ vc.getDeviceId() + ", id_preview="+id_preview+", win_id="+vc.window().getId()+", surface_Id="+(vc.getSurfaceView()!=null?vc.getSurfaceView().getId():-1));
            // Only -1 counts as failure here. The method still returns the stream-start result, so
            // callers must read vc's open flag to learn whether the window was added.
            if(id_preview==-1) {
                ToolsUtil.showToast("从视频服务器添加远端预览窗口失败，没有正确返回预览ID");
                vc.setOpen(false);
            }else {
                vc.setPreviewId(id_preview);
                vc.setOpen(true);
            }
        }else{
            vc.setOpen(false);
        }
        LogUtils.w("drk","IMPUIConfEvent startRemotePreview account="+vc.getAccount()+", dev_id="+ vc.getDeviceId()+", result="+result);
        return result;
    }

    @Override
    public int switchPreview(VideoContainer vc1, VideoContainer vc2){

        return switchPreviewByData(vc1,vc2);
    }

    /**
     * Swaps the sources shown by two containers. Both are first closed: local windows are removed,
     * remote ones stop receiving and lose their window. Each formerly open source is then reopened
     * in the other container, keeping that container's own view, z-order and area. Account,
     * device, local flag and context are snapshotted before closing so the reopen uses the
     * original values. E.g. if only vc1 was open, vc2 receives vc1's source and vc1 ends closed.
     * Returns 0 whatever the add calls give; the outcome per container is in its open flag and
     * preview id.
     */
    public int switchPreviewByData(VideoContainer vc1, VideoContainer vc2){
        int ret = -1;

        boolean bOpen1 = vc1.isOpen();
        boolean bLocal1 = vc1.isLocal();
        String strAccount1 = vc1.getAccount();
        int device_id_1 = vc1.getDeviceId();
        int preview_id_1 = vc1.getPreviewId();
        long context1 = vc1.getContext();
        if(bOpen1) {
            if (bLocal1) {
                confVideo.removeLocalPreview(device_id_1, preview_id_1);
                vc1.setOpen(false);
            }else{
                // A remote source is closed by stopping the stream and then removing the window;
                // the reopen below runs in the reverse order.
                confBusiness.stopPreviewVideo(strAccount1, device_id_1, context1);//停止远端视频的接收
                confVideo.removeRemotePreview(strAccount1, device_id_1, preview_id_1);
                vc1.setOpen(false);
            }
        }

        boolean bOpen2 = vc2.isOpen();
        boolean bLocal2 = vc2.isLocal();
        String strAccount2 = vc2.getAccount();
        int device_id_2 = vc2.getDeviceId();
        int preview_id_2 = vc2.getPreviewId();
        long context2 = vc2.getContext();
        if(bOpen2) {
            if (bLocal2) {
                confVideo.removeLocalPreview(device_id_2, preview_id_2);
                vc2.setOpen(false);
            }else{
                confBusiness.stopPreviewVideo(strAccount2, device_id_2, context2);//停止远端视频的接收
                confVideo.removeRemotePreview(strAccount2, device_id_2, preview_id_2);
                vc2.setOpen(false);
            }
        }

        // vc1 takes vc2's source only when vc2 was open before the swap.
        if(bOpen2) {
            vc1.setAccount(strAccount2);
            vc1.setDeviceId(device_id_2);
            vc1.setLocal(bLocal2);
            vc1.setContext(context2 );
            if(bLocal2) {
                ret= confVideo.addLocalPreview(vc1.getDeviceId(), vc1.getSurfaceView(), vc1.getContext(), vc1.z_order, vc1.left, vc1.top, vc1.right, vc1.bottom);
            }else{
                // The result of restarting the stream is not checked; only the window add decides
                // ret.
                confBusiness.startPreviewVideo(vc1.getAccount(), vc1.getDeviceId(), vc1.getContext());//启动远端视频的接收
                int win_width = 0;
                int win_height = 0;
                if (vc1.getSurfaceView() != null) {
                    win_width = vc1.getSurfaceView().getWidth();
                    win_height = vc1.getSurfaceView().getHeight();
                }
                ret= confVideo.addRemotePreviewWithAreaSize(vc1.getAccount(), vc1.getDeviceId(), vc1.getSurfaceView(), win_width, win_height, vc1.z_order, vc1.left, vc1.top, vc1.right, vc1.bottom);
            }
            // The value from the add call is stored as the preview id as it is; the container is
            // marked open only when the add gave an id (a negative value is an error).
            vc1.setPreviewId(ret);
            vc1.setOpen(ret >= 0);
        }
        // Mirror of the block above, filling vc2 with vc1's former source.
        if(bOpen1) {
            vc2.setAccount(strAccount1);
            vc2.setDeviceId(device_id_1);
            vc2.setLocal(bLocal1);
            vc2.setContext(context1 );
            if(bLocal1) {
                ret= confVideo.addLocalPreview(vc2.getDeviceId(), vc2.getSurfaceView(), vc2.getContext(), vc2.z_order, vc2.left, vc2.top, vc2.right, vc2.bottom);
            }else {
                confBusiness.startPreviewVideo(vc2.getAccount(), vc2.getDeviceId(), vc2.getContext());//启动远端视频的接收
                int win_width = 0;
                int win_height = 0;
                if (vc2.getSurfaceView() != null) {
                    win_width = vc2.getSurfaceView().getWidth();
                    win_height = vc2.getSurfaceView().getHeight();
                }
                ret = confVideo.addRemotePreviewWithAreaSize(vc2.getAccount(), vc2.getDeviceId(), vc2.getSurfaceView(), win_width, win_height, vc2.z_order, vc2.left, vc2.top, vc2.right, vc2.bottom);
            }
            vc2.setPreviewId(ret);
            vc2.setOpen(ret >= 0);
        }
        return 0;
    }

    @Override
    public int stopRemotePreview(VideoContainer vc) {
        // Removes the window first, then stops the stream. Only the stop result is returned, and
        // vc is marked closed in every case.
        LogUtils.e("video_test","----stopRemotePreview account="+vc.getAccount()+", devid="+vc.getDeviceId()+",id_preview="+vc.getPreviewId()+", win_id="+vc.window().getId());
        confVideo.removeRemotePreview(vc.getAccount(), vc.getDeviceId(), vc.getPreviewId());//移除预览窗口
        int result = confBusiness.stopPreviewVideo(vc.getAccount(), vc.getDeviceId(), vc.getContext());
        vc.setOpen(false);
        return result;
    }

    @Override
    public SurfaceView createSurfaceView() {
        return confVideo.createPreview();
    }

    @Override
    public void releaseSurfaceView(SurfaceView sv) {
        confVideo.releasePreview(sv);
    }

    @Override
    public int addPreview(boolean bLocal,String strAccount, int dev_id, SurfaceView sv, int nContext) {
        if(bLocal){
            return confVideo.addLocalPreview(dev_id,sv,nContext,0,0,0,1,1);
        }else{
            return confVideo.addRemotePreviewWithAreaSize( strAccount, dev_id, sv, sv.getWidth(), sv.getHeight(), 0, 0, 0, 1, 1);//添加远端预览窗口
        }
    }

    @Override
    public int removePreview(boolean bLocal,String strAccount, int dev_id, int preview_id) {
        if(bLocal){
            return confVideo.removeLocalPreview(dev_id, preview_id);
        }else{
            return confVideo.removeRemotePreview(strAccount, dev_id, preview_id);
        }
    }

    @Override
    public int changleVideoSize(VideoContainer vc) {
        // Always calls the remote-window resize, even for a local container. vc's view must be
        // non-null because its size is read, and confVideo's result is dropped in favour of 0.
        confVideo.changeRemotePreviewWindowWithAreaSize( vc.getAccount(), vc.getDeviceId(), vc.getPreviewId(),vc.getSurfaceView() ,vc.getSurfaceView().getWidth(),vc.getSurfaceView().getHeight(),vc.z_order, vc.left, vc.top, vc.right, vc.bottom);
        return 0;
    }

    @Override
    public int rotatePreview(VideoContainer vc) {//旋转
        int result;
        // The angle comes from vc.nextRotateAngle() and is passed as given; -1 goes where the
        // other window calls pass the stored preview id.
        int curRotateAngle=vc.nextRotateAngle();
        if(vc.isLocal()){
            result= confVideo.rotateLocalPreview(vc.getDeviceId(), -1, curRotateAngle);
            LogUtils.i("drk","impEvent  rotateLocalPreview ");
        }else{
            result = confVideo.rotateRemotePreview(vc.getAccount(), vc.getDeviceId(), -1, curRotateAngle);
            LogUtils.i("drk","impEvent  rotateRemotePreview ");
        }
        return result;
    }

    /**
     * 配置窗口
     */
    @Override
    public int changleConfigPreview(VideoContainer vc) {//配置预览窗口
        // Reapplies vc's current z-order and area to its existing window, choosing the local or
        // remote call by vc's local flag.
        int result;
        if(vc.isLocal()){
            result= confVideo.configureLocalPreview(vc.getDeviceId() ,  vc.getPreviewId(), vc.z_order, vc.left, vc.top, vc.right, vc.bottom);//配置本地预览窗口
        }else{
            result= confVideo.configureRemotePreview(vc.getAccount() ,vc.getDeviceId(),vc.getPreviewId(),vc.z_order,vc.left, vc.top, vc.right, vc.bottom);//配置远端预览窗口
        }
        return result;
    }

    @Override
    public void switchToCamera() {
        // After the camera switches, the cached LMDevInfo's current index is switched too, when
        // one is cached; without it only the camera changes.
        confVideo.switchMobiledevicesCamera();
        LMDevInfo devInfo = getDevInfo();
        if(devInfo != null) {
            devInfo.switchCurrentDeviceIndex();
        }
    }

    @Override
    public void setLoudspeakerStatus(boolean b) {
        // Reaches the voice object through conferenceCenter.confVoice() instead of the confVoice
        // field the other audio methods use.
        conferenceCenter.confVoice().setLoudspeakerStatus(b);
    }

    @Override
    public int kickOutAttendee(String account) {// 踢出
        return confBusiness.kickOutAttendee(account);
    }

    @Override
    public LMDevInfo getDevInfo() {
        return dataCenter.getDevInfo();
    }

    @Override
    public boolean isCaptureing(int indexdevice) {//设备是否采集状态
        return confVideo.isCaptureing(indexdevice);
    }

    @Override
    public int setVideoConfig(int indexdevice, QzVideoConfig config) {//设置视频参数
        return confVideo.setVideoConfig(indexdevice, config);
    }

    @Override
    public QzVideoConfig getVideoConfig(int indexdevice) {//获取视频参数
        return confVideo.getVideoConfig(indexdevice);
    }
    @Override
    public int relayMsgToOne(String receiver, String msg) {
        return confBusiness.relayMsgToOne(receiver, msg);
    }

    @Override
    public int relayMsgToAll(String msg) {
        return confBusiness.relayMsgToAll(msg);
    }

    /**
     * 获取设备支持的分辩率
     */
    @Override
    public int[] getDeviceFormat(int index) {
        return confVideo.getDeviceFormat(index);//获取视频采集设备支持的格式
    }

    @Override
    public int getOrgUserList(ACOrgUser info, LMConfListParam param) {
        final QzParamSetValue param1 =new QzParamSetValue();
        param1.setValue(1,param.getStart());
        final QzParamSetValue param2 =new QzParamSetValue();
        param2.setValue(2,param.getCount());
        final QzParamSetValue[] orgListParam =new QzParamSetValue[]{param1,param2};
        return ctoCenter.getOrgUserList(orgListParam,info);
    }

    @Override
    public int getPushMsgList(ACPushMsg info, LMConfListParam param) {
        final QzParamSetValue param1 =new QzParamSetValue();
        param1.setValue(1,param.getStart());
        final QzParamSetValue param2 =new QzParamSetValue();
        param2.setValue(2,param.getCount());
        final QzParamSetValue[] msgListParam =new QzParamSetValue[]{param1,param2};
        return ctoCenter.getPushMsgList(msgListParam,info);
    }


    @Override
    public int setProxy(QzProxyOptions proxyOptions) {
        // Proxy settings go to confBase, not to ctoCenter.
        return confBase.setProxy(proxyOptions);
    }

    @Override
    public void setServerInfo(String serverInfo) {//设置服务器地址
        // Holds only until the next personalLogin, businessLogin or loginConfByCode, each of which
        // resets the address from ConfCenter.getServerInfo(); loginConfByID leaves it as set.
        ctoCenter.setCenterAddress(serverInfo);
    }
}
