/*
 * Manages a pool of video windows, each wrapped in a VideoContainer, plus an optional below
 * container that sits behind the grid in layout modes 10 and above. Start, stop and move requests
 * open or close streams in containers and then call arrangeVideoContainer. That method reorders
 * listContainer so open containers come first, decides which windows are visible, and hands them
 * to UIVideoLayout. Shared state is video_layout_modal (0 means pick the grid size from the open
 * count, 1 to 9 means a fixed number of cells, 10 and above uses the below window),
 * fullscreenContainer and selectContainer. setDataCenter and setConfEvent must be called before
 * windows are added, because containers capture confEvent when they are built. setBelowVideoWindow
 * must be called before any method that dereferences belowContainer without a null check.
 */
package com.dalvitia.lemeeting.center;

import android.view.View;
import android.view.ViewGroup;

import com.dalvitia.lemeeting.obj.ConferenceObj;
import com.dalvitia.lemeeting.obj.LMDevInfo;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.dalvitia.lemeeting.view.UIVideoLayout;
import com.lemeeting.conf.defines.QzAttendee;
import com.lemeeting.conf.defines.QzConferenceUISyncInfo;
import com.lemeeting.conf.defines.QzOpenAccountDevice;
import com.lemeeting.conf.defines.QzPopupAccountDevice;
import com.lemeeting.conf.defines.QzVideoDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoManager {

	/**
	 * Codes passed as the context of closeVideo or the from of openVideo and startVideo. In this
	 * class only CONTEXT_CLOSE, CONTEXT_HIDE_CLOSE, DEVICE_DISAPPEAR and AUTO_OPEN_VIDEO are used;
	 * other calls pass literals such as 0, 1, 5, 101 and 110.
	 */
	public static final int firstStartPreviewVideoContext = 1;//首开启摄像头窗口
	public static final int resetVideoContext = 2;//对方重置摄像头
	public static final int stopAllRemoteVideoContext = 3;//结束所有摄像头
	public static final int autoPreviewVieo = 4;//自动预览人员摄像头
	public static final int previewVieoForOnline = 5;//人员上线
	public static final int previewVieoForOffline = 6;//人员下线
	public static final int forUISwitch = 7;//界面切换
	public static final int changeAccount = 8;//切换账号
	public static final int AUTO_OPEN_VIDEO = 9;//自动打开我的和其它人的视频
	public static final int DEVICE_DISAPPEAR = 10;//摄像头消失
	public static final int CONTEXT_START = 11;
	public static final int CONTEXT_CLOSE = 20;
	public static final int CONTEXT_HIDE_CLOSE = 21;
	

	/**
	 * Time in milliseconds of the last arrangement that actually ran. Zero lets the next
	 * arrangeVideoContainer call pass the 500 ms throttle.
	 */
	private long layout_ticks = 0;
	/**
	 * 0 is the auto grid, 1 to 9 is the cell count, and 10 or more reserves belowContainer plus up
	 * to four overlay cells (getShowModalMaxCount gives 5, minus one for the below window).
	 */
	private int video_layout_modal=0;		
	private UIVideoLayout video_layout = null;
	private LMDataCenter dataCenter=null;	
	private IUIConfEvent confEvent = null;	
	/**
	 * The order of this list is the display order. arrangeVideoContainer, moveContainerToPos,
	 * moveToFirst and setVideoLayoutModal reorder it by swapping entries.
	 */
	private ArrayList<VideoContainer> listContainer = new ArrayList<VideoContainer>();
	/**
	 * Reused buffer holding the windows passed to setShowModal and changeVideoSize.
	 */
	private ArrayList<ViewGroup> listViewShowing = new ArrayList<ViewGroup>();
	/**
	 * Queue of indexes of closed containers met during the compaction pass of
	 * arrangeVideoContainer. It is read from space_start and written at space_start+space_count.
	 */
	private int[] arrayTempIndex = new int[16];
	
	/**
	 * Window behind the grid in modes 10 and above. Several lookups call it without a null check,
	 * so it must be set before they are used.
	 */
	private VideoContainer belowContainer = null;
	/**
	 * Indexes into listContainer for the rotating videos of openLoopVideo. video_loop_count is how
	 * many of the leading entries fit the current layout.
	 */
	private ArrayList<Integer> listVideoLoopPos = new ArrayList<Integer>();
	private ArrayList<VideoContainer> listLoopContainer = new ArrayList<VideoContainer>();
	private int video_loop_count = 0;
	
	/**
	 * Window picked by the user. getFreeVideoContainer returns it first while it is closed, and
	 * drops it once it is open.
	 */
	private VideoContainer selectContainer=null;
	/**
	 * When set, arrangeVideoContainer shows only this window, and the other open surfaces are
	 * hidden.
	 */
	private VideoContainer  fullscreenContainer= null;
		
	public void setDataCenter(LMDataCenter data){
		dataCenter = data;
	}
	public void setConfEvent(IUIConfEvent event){
		confEvent = event;
	}
	
	
	/**
	 * Removes video from the below container and from every open grid container, then forgets all
	 * containers. Until addVideoWindow and setBelowVideoWindow run again, the manager has no
	 * windows.
	 */
	public void clear(){
		if( belowContainer!=null && belowContainer.isOpen() ){
			belowContainer.removeVideo();
		}
		
		for(VideoContainer vc:listContainer){
			if(vc.isOpen()){
				vc.removeVideo();
			}
		}		
		
		listContainer.clear();	
		belowContainer = null;
		selectContainer=null;
		fullscreenContainer = null;
	}
	
	public int getVideoLayoutModal(){
		return video_layout_modal;
	}
	
	/**
	 * Picks the smallest grid that fits the count. For example, 5 open gives 6 and 0 or 1 gives 1.
	 * A count above 9 matches no branch and returns 1.
	 */
	public int getLayoutModalByOpenCount(int open_count){
		int my_layout_modal = 1;
		if( open_count<=1 ){
			my_layout_modal = 1;
		}else if( open_count==2 ){
			my_layout_modal = 2;
		}else if( open_count==3 ){
			my_layout_modal = 3;
		}else if( open_count<=4 ){
			my_layout_modal = 4;
		}else if( open_count<=6 ){
			my_layout_modal = 6;
		}else if( open_count<=9 ){
			my_layout_modal = 9;
		}	
		return my_layout_modal;
	}
	
	public void setVideoLayoutModal(int layout_modal){
		// Zeroing the timestamp makes the arrangeVideoContainer call at the end bypass the 500 ms
		// throttle, so a mode change is always applied.
		layout_ticks = 0;
		if( fullscreenContainer!=null ){
			// Leaving any mode also leaves fullscreen. Surfaces hidden by setFullscreenView are
			// shown again.
			setSurfaceVisible(true,fullscreenContainer);	
			fullscreenContainer = null;			
		}
		
		// Going from a below mode to a grid mode moves the below stream into the first closed
		// window that has a view, and swaps that window into slot 0 so it leads the grid. This
		// needs belowContainer to be non-null.
		if( video_layout_modal>=10 && layout_modal<10 ){
			for(int i=0; i<listContainer.size(); i++){
				VideoContainer vc = listContainer.get(i);
				if( vc.window()!=null && !vc.isOpen() && belowContainer.isOpen() ){
					vc.resetVideo(belowContainer);
					if( i>0 ){
						listContainer.set(i, listContainer.get(0));
						listContainer.set(0, vc);
					}
					break;
				}
			}
		}
		
		video_layout_modal = layout_modal;	
		arrangeVideoContainer();
	}

	/**
	 * Throttled: a call within 500 ms of the last arrangement that ran returns without any change.
	 * For example, calls 200 ms apart leave the second without effect.
	 */
	public void arrangeVideoContainer(){		
		long current_ticks = System.currentTimeMillis();
		if( current_ticks-layout_ticks<500 ){
			return;
		}
		layout_ticks = current_ticks;

		// Fullscreen short-circuits the whole pass: a one-cell layout holding only that window,
		// with no compaction and no loop update.
		if( fullscreenContainer !=null ){
			listViewShowing.clear();
			listViewShowing.add(fullscreenContainer.window());
			video_layout.setShowModal(1, listViewShowing);			
			return;
		}
		
		boolean bSwapBelow=false;
		// In modes 10 and above with the below window closed, the first open grid container is
		// handed to it. In grid modes, an open below container has its video removed.
		if( belowContainer!=null ){
			if( video_layout_modal>=10 ){
				if( !belowContainer.isOpen() ){
					bSwapBelow = true;
				}					
			}else{
				if( belowContainer.isOpen() ){
					belowContainer.removeVideo();
				}		
			}
		}
				
		int show_max_count = this.getShowModalMaxCount();
		// One cell is taken by the below window. For example, mode 11 leaves 5-1=4 grid windows
		// visible.
		if( video_layout_modal>=10 ){
			show_max_count--;
		}
		int space_start = 0;
		int space_count = 0;
		int open_count = 0;
		listViewShowing.clear();
		for(int i=0; i<listContainer.size(); i++){
			VideoContainer vc = listContainer.get(i);
			// Each open container found after recorded closed slots swaps into the earliest one.
			// For example, [closed, closed, A, B]: A swaps to 0, giving [A, closed, closed, B],
			// then B swaps into index 1, giving [A, B, closed, closed].
			if( vc.isOpen() ){
				open_count++;
				
				if( space_count>0){
					int temp_index = arrayTempIndex[space_start];					
					listContainer.set(i, listContainer.get(temp_index));
					listContainer.set(temp_index, vc);	
					space_start++;
					space_count--;
				}
				
				// The first open container feeds the empty below window and is not added to the
				// visible list.
				if( bSwapBelow ){
					bSwapBelow=false;
					belowContainer.resetVideo(vc);					
				}else if( vc.isSameAccountDevice(belowContainer) ){
					vc.removeVideo();
				}else if( listViewShowing.size()>=show_max_count ){
					vc.setSurfaceViewVisible(false);
				}else{
					vc.setSurfaceViewVisible(true);
					listViewShowing.add(vc.window());
				}				
			}else{
				arrayTempIndex[space_start+space_count] = i;
				space_count++;
			}
		}
				
		if( video_layout!=null ){
			// Mode 0 is resolved from open_count, which counts every open container, including
			// hidden ones and one handed to the below window. For example, 3 open gives mode 3.
			int layout_modal = video_layout_modal;
			if( layout_modal==0 ){
				layout_modal = getLayoutModalByOpenCount(open_count);
			}
			
			video_layout.setShowModal(layout_modal,listViewShowing);
			changeVideoSize(listViewShowing);
			
			if( listVideoLoopPos.size()>0 ){
				// video_loop_count ends as the number of leading positions not exceeding the
				// visible count, stopping at the first that does. For example, positions 1, 3, 6
				// with mode 4 give 2, so openLoopVideo uses positions 1 and 3.
				int max_video_count  = layout_modal;
				// Modes 10 and above allow 5 loop positions, matching getShowModalMaxCount.
				if(layout_modal>=10){
					max_video_count = 5;
				}
				video_loop_count = 0;
				for(int i=0; i<listVideoLoopPos.size(); i++){
					if( listVideoLoopPos.get(i) > max_video_count ){
						break;
					}else{
						video_loop_count = i+1;
					}
				}
			}
		}
		
	}
	
	
	public boolean isFullscreenView(){
		return fullscreenContainer !=null;
	}
	/**
	 * With bFull set and an unknown win_id, fullscreenContainer keeps its previous value. Leaving
	 * fullscreen clears it, so setSurfaceVisible(true, null) shows every open surface. The
	 * following arrangement is subject to the 500 ms throttle.
	 */
	public void setFullscreenView(int win_id, boolean bFull){
		if( bFull ){
			VideoContainer vc = getVideoContainer(win_id);
			if( vc!=null ){
				fullscreenContainer = vc;
			}
		}else{
			fullscreenContainer = null;
		}
		
		setSurfaceVisible(!bFull,fullscreenContainer);
		arrangeVideoContainer();
	}
	
	/**
	 * Can clear selectContainer as a side effect, through getFreeVideoContainer.
	 */
	public boolean haveNotOpenedView(){
		return getFreeVideoContainer()!=null;
	}
	
	/**
	 * Applies a synchronized screen layout. A fullscreen popup wins: its stream is found or
	 * opened, moved to slot 0, and mode 1 is set while the device list is ignored. Otherwise each
	 * listed device is placed at its index, with the first device going to the below window in
	 * picture-in-picture. Containers past the list are closed, and screen_mode is mapped to a
	 * layout mode.
	 */
	public void showByConferenceSyncInfo(QzConferenceUISyncInfo syncInfo){
		if( syncInfo==null ){
			return;
		}

		QzAttendee myAttendee = getSelfAttendee();
		QzOpenAccountDevice[] listDevice = syncInfo.getOpen_account_device();
		QzPopupAccountDevice[] listPopup = syncInfo.getPopup_account_device();
		QzPopupAccountDevice full_screen = null;
		if( listPopup!=null ){
			for(int i=0; i<listPopup.length; i++){
				if( listPopup[i].isFullscreen() ){
					full_screen = listPopup[i];
					break;
				}
			}
		}
		if( full_screen!=null ){
			VideoContainer vc = getVideoContainer(full_screen.getAccount_name(), full_screen.getDevice_id());
			if( vc!=null ){				
				moveContainerToPos(vc,0);
			}else{
				VideoContainer freeVC = getFreeVideoContainer();
				if( freeVC!=null ){					
					// The self attendee must exist here, since its account is dereferenced.
					boolean bLocal = myAttendee.getAccount_().equals(full_screen.getAccount_name());									
					QzAttendee fullAttendee = getAttendee(full_screen.getAccount_name());
					if( fullAttendee!=null ){
						freeVC.openVideo(full_screen.getAccount_name(),fullAttendee.getName_(),full_screen.getDevice_id(),bLocal,1);
					}
					// The free container is moved to the front even when the attendee was not
					// found and nothing was opened.
					moveContainerToPos(freeVC,0);
				}
			}
			setVideoLayoutModal(1);		
			return;
		}
				
		int pip_offset = 0;
		if( listDevice!=null ){
			// Devices beyond the number of containers are ignored. For example, 12 devices with 9
			// containers places the first 9.
			for(int i=0; i<listDevice.length && i<listContainer.size(); i++){
				VideoContainer vc = getVideoContainer(listDevice[i].getAccount_name(), listDevice[i].getDevice_id());
				boolean bLocal;
				QzAttendee tempAttendee;
				// 画中画模式下第一个设备显示在底部窗口
				if( i==0 && syncInfo.getScreen_mode()==7 && video_layout_modal==11 ){
					// When the device is not shown anywhere, the below window is reopened with it.
					// When another container shows it, both are closed and the below window takes
					// it. When it is already in the below window, nothing changes.
					if( vc==null ){
						belowContainer.closeVideo(1);
						bLocal = myAttendee.getAccount_().equals(listDevice[i].getAccount_name());
						tempAttendee = getAttendee(listDevice[i].getAccount_name());
						if( tempAttendee!=null ){
							belowContainer. openVideo(
									tempAttendee.getAccount_(),
									tempAttendee.getName_(),
									listDevice[i].getDevice_id(),
									bLocal,
									1);
						}						
					}else if( belowContainer!=vc ){
						belowContainer.closeVideo(1);
						vc.closeVideo(1);
						
						bLocal = myAttendee.getAccount_().equals(listDevice[i].getAccount_name());
						tempAttendee = getAttendee(listDevice[i].getAccount_name());
						if( tempAttendee!=null ){
							belowContainer.openVideo(
									tempAttendee.getAccount_(),
									tempAttendee.getName_(),
									listDevice[i].getDevice_id(),
									bLocal,
									1);
						}	
					}
					// Later devices shift one slot down, because device 0 lives in the below
					// window.
					pip_offset = 1;
				}else{
					if( vc!=null){
						// For example, in picture-in-picture device 2 goes to slot 1.
						moveContainerToPos(vc,i-pip_offset);
					}else{
						// With no free window inside the visible limit, the last container in the
						// list is reused and closed first.
						vc = getFreeVideoContainer();
						if( vc==null ){
							vc = listContainer.get(listContainer.size()-1);
							if( vc.isOpen() ){
								vc.closeVideo(1);
							}							
						}
						if( vc!=null ){
							bLocal = myAttendee.getAccount_().equals(listDevice[i].getAccount_name());
							tempAttendee = getAttendee(listDevice[i].getAccount_name());
							if( tempAttendee!=null ){
								vc.openVideo(
										tempAttendee.getAccount_(),
										tempAttendee.getName_(),
										listDevice[i].getDevice_id(),
										bLocal,
										1);
							}		
							moveContainerToPos(vc,i-pip_offset);
						}
					}				
				}			
			}
		
			// Closes every container past the placed devices. For example, 3 devices with
			// picture-in-picture leave slots 0 and 1 in use and close from slot 2 onward.
			for(int k=listDevice.length-pip_offset; k<listContainer.size(); k++){
				VideoContainer vc = listContainer.get(k);
				if(vc.isOpen()){
					vc.closeVideo(1);
				}
			}
		}
				
		//设置窗口显示模式
		switch(syncInfo.getScreen_mode()){
		case 0:{
			setVideoLayoutModal(0);
			break;
		}		
		case 1:{
			setVideoLayoutModal(2);
			break;
		}
		case 2:{
			setVideoLayoutModal(4);
			break;
		}
		case 4:
			setVideoLayoutModal(6);
			break;
		case 5:
		case 6:
			setVideoLayoutModal(6);
			break;
		case 7:
			setVideoLayoutModal(11);
			break;
		case 8:
			setVideoLayoutModal(3);
			break;
		case 9:
			setVideoLayoutModal(1);
			break;
		default:
			setVideoLayoutModal(0);
		}
		
	}
	
	
	public void changeVideoSize(ArrayList<ViewGroup> listShow){	
		// The map is used only as a set of the visible window ids.
		Map<Integer,Integer> mapView = new HashMap<Integer,Integer>();
		for(int i=0; i<listShow.size(); i++){
			mapView.put(listShow.get(i).getId(), 0);
		}
		
		// Notifies confEvent for each open grid container whose window is visible, in list order.
		// The below container is not considered.
		for(int k=0; k<listContainer.size(); k++){
			VideoContainer vc = listContainer.get(k);
			if( vc.isOpen() && mapView.containsKey(vc.window().getId()) ){
				confEvent.changleVideoSize(vc);
			}
		}
	}
	
	public void setVideoLayout(UIVideoLayout vl) {
		video_layout = vl;
	}
	
	public void setBelowVideoWindow(ViewGroup window){
		// Replaces the previous below container without closing it. The container keeps the
		// confEvent set at this moment.
		belowContainer = new VideoContainer(confEvent,window);		
	}
	
	public VideoContainer getBelowVideoContainer(){
		return belowContainer;
	}
	
	public void addVideoWindow(ViewGroup window){
    	// Containers keep the confEvent set at construction, so setConfEvent must run first.
    	VideoContainer vc = new VideoContainer(confEvent,window);
    	listContainer.add(vc);
	}
	
	public void addVideoWindowList(ArrayList<ViewGroup> listGroup){
		for(int i=0; i<listGroup.size(); i++){
			VideoContainer vc = new VideoContainer(confEvent,listGroup.get(i));
			listContainer.add(vc);
		}
	}
	
	public void setSelectContainer(int win_id){
		// An unknown id clears the selection. Only grid windows are searched.
		selectContainer=null;
		for(VideoContainer vc:listContainer){			
			if( vc.window().getId()==win_id ){
				selectContainer = vc;
				break;
			}
		}
	}
	
	public void SwitchVideo(int src_id, int dest_id) {

		VideoContainer srcVC = null, destVC = null;
		
		// When the below window matches either id, it takes the source role. The destination is
		// searched only in listContainer, and the first list window with src_id becomes the source
		// only if the source is still empty.
		if( belowContainer!=null && (belowContainer.window().getId() == src_id || belowContainer.window().getId() == dest_id) ){
			srcVC = belowContainer;
		}
		
		for(VideoContainer vc:listContainer){
			if (vc.window().getId() == src_id) {
				if (srcVC == null) {
					srcVC = vc;
				}
			} else if (vc.window().getId() == dest_id) {
				destVC = vc;
			}
		}

		// Nothing happens when either side is missing or both ids resolve to the same container.
		if (srcVC == null || destVC == null || srcVC == destVC) {
			return;
		}
		
		confEvent.switchPreview(srcVC,destVC);
	}

	
	public void setUserSpeakLevel(String[] accounts, int[] levels) {
		// Arrays of different lengths are ignored.
		if (accounts.length != levels.length) {
			return;
		}
		
		// Mode 10 is handled as a grid here, while updateUserSpeakState treats only modes above 10
		// as below modes.
		if (video_layout_modal <= 10) {
			Map<String,Integer> mapLevel  = new HashMap<String, Integer>();
			for (int i = 0; i < accounts.length; i++) {
				mapLevel.put(accounts[i], levels[i]);	
			}
			
			for(VideoContainer vc:listContainer){
				if(vc.isOpen()  ){
					if( mapLevel.containsKey(vc.getAccount()) ){
						vc.setSpeakLevel(mapLevel.get(vc.getAccount()));
					}else{
						// Open containers whose account has no reported level are reset to -1.
						vc.setSpeakLevel(-1);
					}
				}								
			}					
		} else {
			if (belowContainer != null ) {
				if( belowContainer.isOpen() ){
					for (int i = 0; i < accounts.length; i++) {
						if( belowContainer.getAccount().equals(accounts[i]) ){
							belowContainer.setSpeakLevel(levels[i]);
							return;
						}
					}
				}				
				// Reached when the below window is closed or its account is not in the list.
				belowContainer.setSpeakLevel(-1);
			}
			
		}
	}
	
	/**
	 * Sets level 0 while the attendee's isSpeakOp is true and -1 otherwise, on each matching open
	 * container. An unknown account is ignored.
	 */
	public void updateUserSpeakState(String account) {
		QzAttendee attendee = getAttendee(account);
		if( attendee==null ){
			return;
		}
		
		if (video_layout_modal > 10) {
			if (belowContainer != null && belowContainer.isOpen() && belowContainer.getAccount().equals(account) ) {
				if (attendee.isSpeakOp() ) {
					belowContainer.setSpeakLevel(0);
				} else {
					belowContainer.setSpeakLevel(-1);
				}
			}
		} else {
			for(VideoContainer vc:listContainer){
				if( vc.isOpen() && vc.getAccount().equals(account) ){
					if( attendee.isSpeakOp() ){
						vc.setSpeakLevel(0);
					}else{
						vc.setSpeakLevel(-1);
					}
				}
			}			
		}
	}

	public VideoContainer getVideoContainer(int win_id){
		// The below window is checked first and must not be null.
		if(belowContainer.window().getId()==win_id ){
			return belowContainer;
		}		
		for(VideoContainer vc:listContainer){
			if( vc.window()!=null && vc.window().getId()==win_id ){
				return vc;
			}
		}	
		return null;
	}

	/**
	 * An open local stream in the below window is preferred over one in the grid.
	 */
	public VideoContainer getLocalVideoContainer(){
		if( belowContainer!=null && belowContainer.isLocal() && belowContainer.isOpen() ){
			return belowContainer;
		}
		
		for(VideoContainer vc:listContainer){
			if( vc!=null && vc.isLocal() && vc.isOpen() ){
				return vc;
			}
		}
		return null;
	}
	
	/**
	 * A negative argument leaves that value unchanged. Nothing happens when no local stream is
	 * open.
	 */
	public void setLocalPreviewId(int devindex, int preid){
		VideoContainer vc = getLocalVideoContainer();
		if( vc!=null ){
			if( devindex>=0 ){  
				vc.setDeviceId(devindex);
			}
			
			if( preid>=0 ){  
				vc.setPreviewId(preid);
			}
		}
	}
	
	public boolean isLocalOpen(){
		if( belowContainer!=null && belowContainer.isOpen() && belowContainer.isLocal() ){
			return true;
		}
		
		for(VideoContainer vc:listContainer){
			if( vc.isLocal() && vc.isOpen() ){
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches on account and device whatever the open state, checking the below window first.
	 * startHideVideo also reads the account of closed containers.
	 */
	public VideoContainer getVideoContainer(String strAccount, int dev_id){
		if( belowContainer.isEqual(strAccount, dev_id) ){
			return belowContainer;
		}	
		
		for(VideoContainer vc:listContainer){
			if( vc.window()!=null && vc.isEqual(strAccount, dev_id) ){
				return vc;
			}
		}
		
		return null;
	}

	/**
	 * Like the lookup above, but only containers still in the opening state match.
	 */
	public VideoContainer getOpeningVideoContainer(String strAccount, int dev_id){
		if( belowContainer.isOpening() && belowContainer.isEqual(strAccount, dev_id) ){
			return belowContainer;
		}	
		
		for(VideoContainer vc:listContainer){
			if( vc.window()!=null && vc.isOpening() && vc.isEqual(strAccount, dev_id) ){
				return vc;
			}
		}
		
		return null;
	}

	/**
	 * Mode 0 allows every container, 1 to 9 allow that many, 10 to 14 allow 5, and 15 or more
	 * allow 1.
	 */
	public int getShowModalMaxCount(){
		int max_contain_count = video_layout_modal;
		if( video_layout_modal==0 ){
			max_contain_count = listContainer.size();
		}else if( video_layout_modal<10){
			max_contain_count = video_layout_modal;
		}else if( video_layout_modal>=10 && video_layout_modal<15){
			max_contain_count=5;
		}else{
			max_contain_count=1;
		}
		return max_contain_count;		
	}
	
	
	/**
	 * When nothing is free and bForce is set, the window the layout reports as last shown is
	 * closed with context 110 and returned. If the layout reports -1, or no layout is set, the
	 * result stays null.
	 */
	public VideoContainer getFreeVideoContainer(boolean bForce){		
		VideoContainer freeVC = getFreeVideoContainer();
		if(freeVC==null && bForce){				
			if( video_layout!=null ){//关闭最后一个显示的窗口
				int vid = video_layout.getLastShowViewID();
				if(  vid!=-1){
					freeVC = getVideoContainer(vid);
					if(freeVC!=null && freeVC.isOpen()){
						freeVC.closeVideo(110);
					}
				}
			}
		}
		return freeVC;
	}
	
	/**
	 * Search order: the selected window while it is closed, then the below window in modes 10 and
	 * above while it is closed, then the first closed grid window before max_contain_count open
	 * ones have been counted. For example, in mode 4 [open, open, closed] gives index 2, while
	 * [open×4, closed] gives null.
	 */
	public VideoContainer getFreeVideoContainer(){		
		int max_contain_count = getShowModalMaxCount();		

		if( selectContainer!=null ){
			if( !selectContainer.isOpen() ){
				return selectContainer;
			}
			selectContainer = null;
		}
		
		if( video_layout_modal >= 10 && !belowContainer.isOpen() ){
			return belowContainer;
		}

		int open_count = 0;
		int total_count = listContainer.size();
		for(int i=0; i<total_count; i++){
			VideoContainer vc = listContainer.get(i);
			if( vc.window()!=null ){
				if(!vc.isOpen()){				
					return vc;
				}else{
					open_count++;
					if( open_count>=max_contain_count ){
						break;
					}
				}
			}				
		}
		
		return null;
	}
	
	/**
	 * The count includes the below window when it is open.
	 */
	public int getOpenVideoCount() {
		int ret = 0;
		if (belowContainer != null && belowContainer.isOpen() ) {
			ret++;
		}
		for(VideoContainer vc:listContainer){
			if(vc.window()!=null && vc.isOpen()){
				ret++;
			}
		}
		return ret;
	}
	
	/**
	 * Returns null when there is no conference object.
	 */
	public QzAttendee getSelfAttendee(){
		QzAttendee myAttendee=null;
		ConferenceObj conferenceObj = dataCenter.getConferenceObj();
		if(conferenceObj!=null){
			myAttendee=conferenceObj.getSelfAttendeeInfo();
		}
		return myAttendee;		
	}
	
	/**
	 * Linear search for an exact account match. Returns null when there is no conference or no
	 * match.
	 */
	public QzAttendee getAttendee(String strAccount){
		QzAttendee attendee=null;
		ConferenceObj conferenceObj = dataCenter.getConferenceObj();
		if(conferenceObj!=null){
			List<QzAttendee> listUser = conferenceObj.getAttendeeList();
    		for(QzAttendee userInfo:listUser){			 			    		
    			if( userInfo.getAccount_().compareTo(strAccount)==0 ){ 
    				attendee = userInfo;
    				break;				
    			}
    		}			
		}
		return attendee;
	}

	public boolean isVideoOpened(String strAccount, int dev_id){
		if( belowContainer!=null && belowContainer.isOpen() && belowContainer.isEqual(strAccount, dev_id) ){
			return true;
		}
		
		for (VideoContainer vc:listContainer) {
			if( vc.window()!=null && vc.isOpen() && vc.isEqual(strAccount, dev_id) ) {
				return true;
			}		
		}
		return false;
	}
	
		
	/**
	 * exceptVC may be null, in which case every open grid surface is changed.
	 */
	public void setSurfaceVisible(boolean bVisible, VideoContainer exceptVC){		
		for (VideoContainer vc:listContainer) {
			if(vc!=exceptVC && vc.window()!=null && vc.isOpen()) {
				vc.setSurfaceViewVisible(bVisible);
			}
		}
	}
	
	/**
	 * Returns 1001 when a local stream is already open, 1002 when no window is free, -1 when the
	 * device info or self attendee is missing, and otherwise the openVideo result. Only auto and
	 * below modes rearrange afterwards.
	 */
	public int startLocalVideo(){
		int ret=-1;
		
		if( isLocalOpen() ){
			return 1001;//already opened
		}
		
		VideoContainer vc = getFreeVideoContainer();		
		if(vc!=null){
			LMDevInfo devInfo = confEvent.getDevInfo();
			if( devInfo!=null ){
				QzAttendee selfAttendee=getSelfAttendee();
				if( selfAttendee!=null ){					
					ret = vc.openVideo(
							selfAttendee.getAccount_(),
							selfAttendee.getName_(),
							devInfo.getDeviceId(),
							true,
							1);	
					if( video_layout_modal==0 || video_layout_modal>=10 ){
						arrangeVideoContainer();	
					}
					
				}
			}		
		}else{
			ret = 1002;//no free videocontainer
		}	
		
		return ret;		
	}	
	
	/**
	 * Closes every open local stream, in the below window and in the grid.
	 */
	public void stopLocalVideo() {
		if( belowContainer!=null && belowContainer.isOpen() && belowContainer.isLocal()  ){
			belowContainer.closeVideo(CONTEXT_CLOSE);
		}	
				
		for(VideoContainer vc:listContainer){
			if( vc.isLocal() && vc.isOpen() ){
				vc.closeVideo(CONTEXT_CLOSE);
			}
		}
		
		arrangeVideoContainer();
	}

	/**
	 * Closes remote streams of attendees that are not admins. An unknown attendee keeps the below
	 * window open but has a grid container closed.
	 */
	public void stopRemoteNoAdminVideo(){
		if( belowContainer!=null && belowContainer.isOpen() && !belowContainer.isLocal() ){
			QzAttendee attendee = getAttendee(belowContainer.getAccount());
			if( attendee!=null && !attendee.isAdmin() ){
				belowContainer.closeVideo(CONTEXT_CLOSE);
			}			
		}	
				
		for(VideoContainer vc:listContainer){
			if( !vc.isLocal() && vc.isOpen() ){
				QzAttendee attendee = getAttendee(vc.getAccount());
				if( attendee!=null && attendee.isAdmin() ){
					continue;
				}
				vc.closeVideo(CONTEXT_CLOSE);
			}
		}		
		arrangeVideoContainer();
	}
		
	/**
	 * Each container decides through closeHideVideo whether to close. The CONTEXT_HIDE_CLOSE mark
	 * is what startHideVideo later looks for.
	 */
	public void stopHideVideo(){
		int stop_count=0;
		for(VideoContainer vc:listContainer){
			if( vc.closeHideVideo(CONTEXT_HIDE_CLOSE) ){				
				stop_count++;
			}
		}		
	}

	
	/**
	 * Reopens containers closed by stopHideVideo whose window is visible, in the same window,
	 * through the window-id form of startVideo.
	 */
	public void startHideVideo(){
		for(VideoContainer vc:listContainer){
			if( !vc.isOpen() && vc.getContext()==CONTEXT_HIDE_CLOSE && vc.window().getVisibility()==View.VISIBLE ){
				startVideo(vc.window(), vc.getAccount(), vc.getDeviceId(), AUTO_OPEN_VIDEO);
			}
		}	
	}
	
	/**
	 * Collects containers from the first video_loop_count positions and stops at the first
	 * position past the list. Position 0 is skipped, and position 1 in modes 11 and above means
	 * the below window. The k-th container then opens the k-th account's main video. For example,
	 * positions [1,2], mode 11 and accounts [x,y] put x in the below window and y in
	 * listContainer[2].
	 */
	public int openLoopVideo(ArrayList<String> listAccount){
		listLoopContainer.clear();
		if( video_loop_count>listVideoLoopPos.size() ){
			video_loop_count = listVideoLoopPos.size();
		}
		
		for(int i=0; i<video_loop_count; i++){
			int pos = listVideoLoopPos.get(i);
			if( pos>=listContainer.size() ){
				break;
			}
			if( pos>0 ){
				if( pos==1 && video_layout_modal>=11 ){
					if( belowContainer!=null ){
						belowContainer.closeVideo(0);
						listLoopContainer.add(belowContainer);
					}					
				}else{
					VideoContainer vc = listContainer.get(pos);
					if(vc.isOpen()){
						vc.closeVideo(0);
					}
					listLoopContainer.add(vc);
				}				
			}			
		}

		// The self attendee must exist, since its account is dereferenced for every opened
		// account.
		QzAttendee myself = getSelfAttendee();
		for(int k =0; k<listLoopContainer.size(); k++){
			VideoContainer vc = listLoopContainer.get(k);
			if( k<listAccount.size() ){
				QzAttendee attendee = getAttendee(listAccount.get(k));
				if( attendee!=null ){
					boolean bLocal = myself.getAccount_().equals(attendee.getAccount_());
					vc.openVideo(attendee.getAccount_(),
							attendee.getName_(),
							attendee.getMain_video_id_(),
							bLocal, 
							1);
				}
			}
		}
		
		return 0;
	}

	/**
	 * Return codes: 1001 when the stream is already open anywhere, 1002 when the window id is
	 * unknown, 1003 when there is no self attendee or no attendee record, 1005 when there are no
	 * video devices, 1006 when video is forbidden, otherwise the openVideo result. A busy target
	 * window is closed before the attendee checks run.
	 */
	public int startVideo(ViewGroup videoView, String strAccount, int dev_id, int from) {
		int ret = 1003;//other error

		if ( isVideoOpened(strAccount, dev_id) ) {
			ret = 1001;//already opened
		} else {
			VideoContainer vc = getVideoContainer(videoView.getId());			
			if( vc==null ){
				ret = 1002;//no free videocontainer
			}else {
				
				if( vc.isOpen() ){
					vc.closeVideo(CONTEXT_CLOSE);
				}
				
				QzAttendee attendee = getSelfAttendee();
				if( attendee!=null ){
					boolean bLocal = attendee.getAccount_().compareTo(strAccount)==0;
					if( !bLocal ){					
						attendee = getAttendee(strAccount);
					}
					if( attendee!=null ){	
						if( attendee.getVideo_nums_()==0 ){  //无视频
							ret = 1005;
						}else if( attendee.isForbiddenvideo_() ){  //禁视频
							ret = 1006;
						}else{
							ret = vc.openVideo(strAccount, attendee.getName_(),dev_id,bLocal,from);						
							if( ret==0 ){
								arrangeVideoContainer();	
							}
						}										
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Swaps vc with the occupant of pos. For example, vc at 3 with pos 0 swaps entries 0 and 3.
	 * Returns true even when vc is not in the list.
	 */
	public boolean moveContainerToPos(VideoContainer vc,int pos){
		if( pos<0 || pos>=listContainer.size() ){
			return false;
		}
		
		for(int i=0; i<listContainer.size(); i++){
			if( listContainer.get(i)==vc ){
				if( i!=pos ){
					listContainer.set(i, listContainer.get(pos));
					listContainer.set(pos, vc);
				}
				break;
			}
		}
		return true;
	}
	
	/**
	 * Brings an account's video to the lead place: slot 0 in grid modes, or the below window in
	 * modes 10 and above. Returns true when it is already there.
	 */
	public boolean moveToFirst(String strAccount){
		if( video_layout_modal>=10){
			if( belowContainer.isOpen() && strAccount.equals(belowContainer.getAccount()) ){
				return true;
			}
		}else{
			if( listContainer.size()>0 ){
				VideoContainer vcOld = listContainer.get(0);
				if( vcOld.isOpen() && strAccount.equals(vcOld.getAccount()) ){
					return true;
				}
			}		
		}
		
		
		VideoContainer vcKey = null;
		for(VideoContainer vc:listContainer){ 
			if(  vc.window()!=null &&vc.isOpen() ){
				if( strAccount.equals(vc.getAccount()) ){
					vcKey = vc;
					break;
				}
			}			
		}
		
		// In grid modes a stream not already open is opened in a forced free container with from
		// 101, after the attendee, device, forbidden and local-disable checks, and then swapped to
		// slot 0.
		if( video_layout_modal<10 ){
			if( vcKey==null ){
				QzAttendee attendee = getAttendee(strAccount);
				if(attendee==null){
					return false;
				}
				if (attendee.getVideo_nums_()==0){  //无视频
					return false;
				}
				if (attendee.isForbiddenvideo_()) {  //禁视频
					return false;
				}
				
				QzAttendee my = getSelfAttendee();
				boolean isLocal = strAccount.equals(my.getAccount_());
				if( isLocal && dataCenter.isDisableBrowVideo() ){
					return false;
				}
				
				vcKey = getFreeVideoContainer(true);
				if( vcKey==null ){
					return false;
				}
				vcKey.openVideo(strAccount, attendee.getName_(), attendee.getMain_video_id_(), isLocal, 101);
			}
			
			for(int i=0; i<listContainer.size(); i++){
				if( listContainer.get(i)==vcKey ){
					if( i!=0 ){
						listContainer.set(i, listContainer.get(0));
						listContainer.set(0, vcKey);
					}
					break;
				}
			}
			
			arrangeVideoContainer();
			return true;
		}else{
			// In below modes a stream not already open goes straight into the below window. If the
			// below window is busy, its stream first moves to a forced free container.
			if( vcKey==null ){
				QzAttendee attendee = getAttendee(strAccount);
				if(attendee==null){
					return false;
				}
				if (attendee.getVideo_nums_()==0){  //无视频
					return false;
				}
				if (attendee.isForbiddenvideo_()) {  //禁视频
					return false;
				}
				
				QzAttendee my = getSelfAttendee();
				boolean isLocal = strAccount.equals(my.getAccount_());
				if( isLocal && dataCenter.isDisableBrowVideo() ){
					return false;
				}
				
				if( belowContainer.isOpen() ){
					vcKey = getFreeVideoContainer(true);
					if( vcKey==null ){
						return false;
					}
					vcKey.resetVideo(belowContainer);	
				
					belowContainer.openVideo(strAccount, attendee.getName_(), attendee.getMain_video_id_(), isLocal, 101);
					arrangeVideoContainer();
					return true;
				}else{					
					belowContainer.openVideo(strAccount, attendee.getName_(), attendee.getMain_video_id_(), isLocal, 101);
					arrangeVideoContainer();
					return true;
				}				
			}
			
			// When the account is open in the grid, the below window takes that container's
			// stream. Any previous below stream is saved field by field and reopened in that
			// container, so the two swap places.
			if( !belowContainer.isOpen() ){
				belowContainer.resetVideo(vcKey);				
			}else{
				String old_account=belowContainer.getAccount();
				String old_name=belowContainer.getUserName();
				boolean old_is_local=belowContainer.isLocal();
				int old_dev_id=belowContainer.getDeviceId();
				int old_from=belowContainer.getFrom();
				
				belowContainer.resetVideo(vcKey);
				vcKey.openVideo(old_account,old_name, old_dev_id, old_is_local, old_from);
			}
		
			arrangeVideoContainer();
			return true;
		}
	}
	
	/**
	 * Same checks and codes as the window-id form, except that the container is chosen after them.
	 * bForce may close the last shown window to make room.
	 */
	public int startVideo(String strAccount, int dev_id, int from, boolean bForce) {
		int ret = 1003;//other error
		
		if ( isVideoOpened(strAccount, dev_id) ) {
			ret = 1001;//already opened
		} else {
			QzAttendee attendee = getSelfAttendee();
			if( attendee!=null ){
				boolean bLocal = attendee.getAccount_().compareTo(strAccount)==0;
				if( !bLocal ){					
					attendee = getAttendee(strAccount);
				}
				if( attendee!=null ){
					
					if( attendee.getVideo_nums_()==0 ){  //无视频
						ret = 1005;
					}else if( attendee.isForbiddenvideo_() ){  //禁视频
						ret = 1006;
					}else{
						VideoContainer vc = getFreeVideoContainer(bForce);					
						if( vc==null ){
							ret = 1002;//no free videocontainer
						}else {
							ret = vc.openVideo(strAccount, attendee.getName_(),dev_id,bLocal,from);						
							if( ret==0 ){
								arrangeVideoContainer();	
							}
						}
					}
					
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns false for an unknown window or a closed one.
	 */
	public boolean stopVideo(int win_id) {
		VideoContainer vc = getVideoContainer(win_id);
		if( vc!=null && vc.isOpen() ){
			vc.closeVideo(CONTEXT_CLOSE);
			arrangeVideoContainer();
			return true;
		}else {
			return false;
		}
	}
	/**
	 * The below window is only considered in modes 10 and above. The grid match ignores open
	 * state, so the first matching container is closed and true is returned.
	 */
	public boolean stopVideo(String strAccount, int dev_id) {
		if( video_layout_modal>=10 && belowContainer!=null && belowContainer.isOpen() && belowContainer.isEqual(strAccount, dev_id) ){
			belowContainer.closeVideo(CONTEXT_CLOSE);
			arrangeVideoContainer();
			return true;
		}
		
		
		for(VideoContainer vc:listContainer){
			if( vc.window()!=null && vc.isEqual(strAccount, dev_id) ){
				vc.closeVideo(CONTEXT_CLOSE);
				arrangeVideoContainer();
				return true;
			}
		}
		return false;
	}

	/**
	 * from 0 matches any origin in the below window; in the grid, from 0 or less does. Always
	 * returns true.
	 */
	public boolean stopVideoByAccount(String strAccount, int from) {
		if( video_layout_modal >= 10 && belowContainer != null && belowContainer.isOpen() && belowContainer.getAccount().equals(strAccount) ){
			if( from==0 || from==belowContainer.getFrom() ){
				belowContainer.closeVideo(CONTEXT_CLOSE);
			}
		}
		
		for (VideoContainer vc:listContainer) {
			if( vc.window()!=null && vc.isOpen() ){
				if( from<=0 || from==vc.getFrom() ){
					if( vc.getAccount().compareTo(strAccount)==0 ){
						vc.closeVideo(CONTEXT_CLOSE);
					}						
				}
			}	
		}
		arrangeVideoContainer();		
		
		return true;
	}
	
	public void stopAllVideo() {
		if (belowContainer != null && belowContainer.isOpen() ) {
			belowContainer.closeVideo(CONTEXT_CLOSE);
		}
		
		// After every stream is closed, clear drops all containers, so windows must be added again
		// before reuse.
		for(VideoContainer vc:listContainer){
			vc.closeVideo(CONTEXT_CLOSE);
		}	
		clear();
	}

	
	/**
	 * Returns false for an unknown window, otherwise the rotateVideo result.
	 */
	public boolean RotateVideo(int win_id) {
		VideoContainer vc = getVideoContainer(win_id);
		if( vc==null ){
			return false;
		}			
		return vc.rotateVideo();	
	}
	

	public boolean isVideoOpen(int win_id) {
		VideoContainer vc = getVideoContainer(win_id);
		if( vc==null ){
			return false;
		}			
		return vc.isOpen();
	}

	public boolean isVideoOpen(String strAccount, int dev_id) {
		if( belowContainer!=null && belowContainer.isOpen() && belowContainer.isEqual(strAccount, dev_id) ){
			return true;
		}
		
		for(VideoContainer vc:listContainer){
			if( vc.window()!=null && vc.isOpen() && vc.isEqual(strAccount, dev_id) ){
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Opens the main video, with from 5, for each attendee that has video, is not forbidden and is
	 * not already shown. It stops when no window is free or the open count reaches the number of
	 * grid containers. The open count includes the below window.
	 */
	public void autoStartVideo(){
		ConferenceObj conferenceObj = dataCenter.getConferenceObj();
		if( conferenceObj==null ){
			return;
		}	
		int nOpenCount = this.getOpenVideoCount();
		int nCanCount = listContainer.size();
		if( nOpenCount >= nCanCount){
			return;
		}
		
		List<QzAttendee> listUser = conferenceObj.getAttendeeList();
		for(QzAttendee userInfo:listUser){
			if( userInfo.getVideo_nums_()>0 && !userInfo.isForbiddenvideo_() && !isVideoOpen(userInfo.getAccount_(), userInfo.getMain_video_id_())){
				VideoContainer vc = getFreeVideoContainer();	
				if( vc==null ){
					break;
				}		
				
				int ret = vc.openVideo(userInfo.getAccount_(), userInfo.getName_(), userInfo.getMain_video_id_(), false,5);						
				if( ret == 0 ){					
					nOpenCount++;
				}
				if( nOpenCount >= nCanCount){
					break;
				}					
			}
		}
		arrangeVideoContainer();
	}
	

		
	public void onCaptureVideoStateNotify(boolean enabled, String account, boolean isShown){
	}
	
	
	/**
	 * Builds the set of device ids from the first video_nums_ entries. For example, with devices
	 * {3,5}, a container for this account on device 7 is closed with DEVICE_DISAPPEAR. Matching
	 * containers are cleared even when already closed. The below window is not checked.
	 */
	public void onResetVideo(QzAttendee attendee){
		Map<Integer,Integer> mapDevice = new HashMap<Integer,Integer>();
		int count = attendee.getVideo_nums_();
		QzVideoDeviceInfo[] listDevice = attendee.getVideo_devices_();
		for(int i=0; i<count; i++){
			QzVideoDeviceInfo info = listDevice[i];
			mapDevice.put(info.getId_(), 0);
		}		
		
		for(VideoContainer vc:listContainer){
			if( vc.getAccount().compareTo(attendee.getAccount_())==0 ){
				if( !mapDevice.containsKey(vc.getDeviceId()) ){
					if( vc.isOpen() ){
						vc.closeVideo(DEVICE_DISAPPEAR);
					}
					vc.clear();					
				}
			}
		}	
		arrangeVideoContainer();
	}

	/**
	 * When the old device is shown and the main device is not, the same container is reopened on
	 * the main device. An unknown attendee shows a toast and returns before rearranging.
	 */
	public void onResetVideo(String account, int old_dev_id, int main_dev_id){
		VideoContainer vc = getVideoContainer(account, old_dev_id);	
	
		if( vc!=null && vc.isOpen() ){
			VideoContainer vcMain = getVideoContainer(account,main_dev_id);
			if( vcMain==null || !vcMain.isOpen() ){
				vc.closeVideo(CONTEXT_CLOSE);	
										
				ConferenceObj conferenceObj = dataCenter.getConferenceObj();
				if( conferenceObj!=null ){
					QzAttendee attendee = conferenceObj.findAttendee(account);
					if( attendee==null ){								
						ToolsUtil.showToast("startPreviewVieo没找到人员信息："+account);
						return;									
					}
					vc.openVideo(account, attendee.getName_(), main_dev_id, false, 1);
				}
				arrangeVideoContainer();				
			}				
		}					
	}
	
	/**
	 * Opens the attendee's main video in a free container, with from 5, without checking video
	 * count or the forbidden flag. Nothing happens when no container is free.
	 */
	public void onAttendeeOnline(QzAttendee attendee, boolean isShown){
		ConferenceObj conferenceObj = dataCenter.getConferenceObj();
		if( conferenceObj==null ){
			return;
		}	
		
		VideoContainer vc = getFreeVideoContainer();	
		if( vc!=null ){					
			vc.openVideo(
					attendee.getAccount_(), 
					attendee.getName_(), 
					attendee.getMain_video_id_(), 
					false,
					5);						
			arrangeVideoContainer();
		}			
	}
	
	/**
	 * stopVideoByAccount already rearranges. The extra call in auto mode falls under the 500 ms
	 * throttle when both run within that time.
	 */
	public void onAttendeeOffline(String account, boolean isOffline, boolean isShown){
		stopVideoByAccount(account, 0);
		if( video_layout_modal==0 ){
			arrangeVideoContainer();
		}
		
			
	}

}
