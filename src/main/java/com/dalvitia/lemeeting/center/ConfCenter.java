/*
 * Owns the conference SDK for the app as one process-wide instance. The constructor starts the
 * SDK's conference center and fetches its server, business, base, video and voice interfaces. It
 * applies fixed video settings, sets the center address from saved preferences and picks hardware
 * or software encoding. ensureInitialized must then run init, which attaches one observer to each
 * interface and builds the VideoManager. releaseConf undoes this by logging out, detaching the
 * observers, stopping the center, clearing the UI listeners and ending the process.
 */
package com.dalvitia.lemeeting.center;

import android.content.Context;

import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.lemeeting.conf.IConferenceBase;
import com.lemeeting.conf.IConferenceBusiness;
import com.lemeeting.conf.IConferenceBusinessObserver;
import com.lemeeting.conf.IConferenceCenter;
import com.lemeeting.conf.IConferenceToCenterServer;
import com.lemeeting.conf.IConferenceToCenterServerObserver;
import com.lemeeting.conf.IConferenceVideo;
import com.lemeeting.conf.IConferenceVideoObserver;
import com.lemeeting.conf.IConferenceVoice;
import com.lemeeting.conf.IConferenceVoiceObserver;
import com.lemeeting.conf.impl.QzConferenceCenter;
import com.lemeeting.conf.impl.QzConferenceVideo;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.videoengine.MediaCodecVideoEncoder;

/**
 * 统一管理会议中相关的接口类
 * 
 */
public class ConfCenter {
	/**
	 * Shared by all code in the process; addConfListener keeps it free of equal duplicates, and
	 * releaseConf empties it.
	 */
	public static List<IUICallbackOfConf> listenerController = new ArrayList<IUICallbackOfConf>();

	/**
	 * 会议中心类，用于初始化会议服务
	 */
	private IConferenceCenter conferenceCenter = null;
	/**
	 * 和服务器沟通接口类，用于发现、登录服务器
	 */
	private IConferenceToCenterServer ctoCenter = null;

	/**
	 * 和服务器沟通后，给出的会议相关管理接口类，用于创建会议、进入会议、删除会议操作
	 */
	private IConferenceBusiness confBusiness = null;

	/**
	 * 会议处理基础类
	 */
	private IConferenceBase confBase = null;

	/**
	 * 会议视频操作类，用于打开/关闭视频，改变登录设备布局，资源包括登录设备，Mcu上的视频，本地视频等
	 */
	private IConferenceVideo confVideo = null;

	/**
	 * 会议语音操作类，用于控制/关闭麦克风、喇叭
	 */
	private IConferenceVoice confVoice = null;

	/**
	 * 和服务器沟通接口的监听类，用于接收当onLogin，onLogout，onNotify消息的回调
	 */
	private IConferenceToCenterServerObserver listenerOfConfCenter = null;

	/**
	 * 会议业务管理监听类，用于接收当创建，修改，加入会议等，以及修改视频布局等某些会议相关的回调消息
	 */
	private IConferenceBusinessObserver listenerOfConfBusiness = null;

	/**
	 * 会议视频监听类，用于接收和视频相关的消息回调
	 */
	private IConferenceVideoObserver listenerOfConfVideo = null;

	/**
	 * 会议语音监听类，用于接收和语音相关的消息回调
	 */
	private IConferenceVoiceObserver listenerOfConfVoice = null;

	/**
	 * 本地事件回调类，用于某些会议消息和功能回调完成
	 */
	private IUIConfEvent uiConfEvent = null;
	
	private LMDataCenter dataCenter = null;
	
	private VideoManager videoMgr = null;
	
	private static ConfCenter instance = null;
	private ConfCenter(){
		this.dataCenter = new LMDataCenter();
		conferenceCenter = QzConferenceCenter.factory.getConfCenter();
		QzConferenceVideo.setUseopenGLRender(true);
		conferenceCenter.start();
		ctoCenter = conferenceCenter.confToCenterServer();
		confBusiness = conferenceCenter.confBusiness();
		confBase = conferenceCenter.confBase();
		confVideo = conferenceCenter.confVideo();
		confVoice = conferenceCenter.confVoice();
		
		confVideo.enableDebugVideo(false);
		confVideo.setShowNameInVideo(false);
		
		confBase.setVideoSelfAdaptionSend(false);
		confBase.enableVideoTrembleAlgorithm(true);

		// The address is read only here, once, while the single instance is being built.
		ctoCenter.setCenterAddress(getServerInfo());
		
		//根据设置配置编码格式
		if (DataTool.getShareData("video_encode_type", "0").equals("0")) {
			MediaCodecVideoEncoder.setUseHWCodec(false);
		}else {
			MediaCodecVideoEncoder.setUseHWCodec(true);
		}
	}
	/**
	 * Builds the instance lazily but does not call init, so no observers are attached and
	 * getVideoMgr returns null until ensureInitialized has run.
	 */
	public static ConfCenter getInstance(){
		if (instance==null) {
			instance = new ConfCenter();
		}
		return instance;
	}

	public VideoManager getVideoMgr(){
		return videoMgr;
	}

	/**
	 * The SDK is initialized with the context before any instance is built here. init runs on
	 * every call, even when the instance already existed.
	 */
	public static void ensureInitialized(Context context){
		QzConferenceCenter.ensureInitialized(context);
		if (instance == null) {
			instance = new ConfCenter();
		}
		instance.init();
	}
	
	/**
	 * Builds the center URL from the saved server and port, and substitutes defaults when either
	 * stored value is empty.
	 */
	public static String getServerInfo(){
		String temServer = DataTool.getShareData("custom_server", "");
		if (ToolsUtil.isStringNull(temServer)) {
			temServer = "203.0.113.10";
		}
		String temPort = DataTool.getShareData("custom_port", "");
		if (ToolsUtil.isStringNull(temPort)) {
			temPort = "2803";
		}
		int port = 0;
		try {
			port = ToolsUtil.stringToInt(temPort, 2810);
		} catch (NumberFormatException e) {
		}
		// A port of 0 after parsing falls back to 2803.
		if (port == 0) {
			port = 2803;
		}
		
		return ConstValue.serverUrl(temServer,port);
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		uiConfEvent = new IMPUIConfEvent();
		listenerOfConfCenter = new IMPConferenceToCenterServerObserver();
		listenerOfConfBusiness = new IMPConferenceBusinessObserver();
		listenerOfConfVideo = new IMPConferenceVideoObserver();
		listenerOfConfVoice = new IMPConferenceVoiceObserver();
		ctoCenter.addObserver(listenerOfConfCenter);
		confBusiness.addObserver(listenerOfConfBusiness);
		confVideo.addObserver(listenerOfConfVideo);
		confVoice.addObserver(listenerOfConfVoice);

		// The VideoManager gets the same event handler and data center that this instance holds,
		// so both work on one shared state.
		videoMgr = new VideoManager();
		videoMgr.setConfEvent(uiConfEvent);
		videoMgr.setDataCenter(dataCenter);

	}

	/**
	 * 释放会议中相关的事件回调接口
	 */
	public void releaseConf() {
		// Logout happens first, while the server observer is still attached. Each observer is then
		// detached before the center is stopped.
		if (conferenceCenter != null) {
			if (ctoCenter != null) {
				// 退出登录
				ctoCenter.logout(null);
				ctoCenter.removeObserver(listenerOfConfCenter);
			}

			if (confBusiness != null) {
				confBusiness.removeObserver(listenerOfConfBusiness);
			}

			if (confVideo != null) {
				confVideo.removeObserver(listenerOfConfVideo);
			}

			if (confVoice != null) {
				confVoice.removeObserver(listenerOfConfVoice);
			}

			conferenceCenter.stop();

		}
		// System.exit follows the clear, so no code after a call to releaseConf runs.
		removeAllConfListener();
		// 关闭该进程
		System.exit(0);
	}

	public void addConfListener(IUICallbackOfConf listener) {
		// Membership is tested with equals, so an equal listener is stored only once.
		if (!listenerController.contains(listener)) {
			listenerController.add(listener);
		}
	}

	public void removeConfListener(IUICallbackOfConf listener) {
		// An unknown listener is ignored.
		if (listenerController.contains(listener)) {
			listenerController.remove(listener);
		}
	}

	private void removeAllConfListener() {
		listenerController.clear();
	}

	public IConferenceCenter conferenceCenter() {
		return conferenceCenter;
	}

	public IConferenceToCenterServer getCtoCenter() {
		return ctoCenter;
	}

	/**
	 * Later getCtoCenter and releaseConf calls use the replacement; init is not rerun for it.
	 */
	public void setCtoCenter(IConferenceToCenterServer ctoCenter) {
		this.ctoCenter = ctoCenter;
	}

	public IUIConfEvent getUiConfEvent() {
		return uiConfEvent;
	}
	
	public LMDataCenter getDataCenter() {
		return dataCenter;
	}
	
	public IConferenceBusiness getConfBusiness() {
		return confBusiness;
	}

	public IConferenceBase getConfBase() {
		return confBase;
	}

	public IConferenceVideo getConfVideo() {
		return confVideo;
	}

	public IConferenceVoice getConfVoice() {
		return confVoice;
	}
}
