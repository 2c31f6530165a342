/*
 * A video-conference grid view that owns a fixed pool of nine stacked video containers plus one
 * full-size background container, and places them by hand for a chosen layout mode (1, 2, 3, 4, 6
 * or 9 tiles, or 11 for one large view with small overlays). listArrange holds the slot order, and
 * every arrange routine lays out a prefix of it and copies that prefix into listShowing. The
 * neighbour, focus and position queries read listShowing. A touch is taken over at this level: a
 * long hold goes to the listener, and a drag from one tile onto another swaps their slots and
 * re-runs the layout. Reordering calls such as setShowModal and SwapChildView change listArrange
 * first and then call arrangeVideoContainer, which skips the work when size, mode and order are
 * unchanged.
 */
package com.dalvitia.lemeeting.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.ConfCenter;

import java.util.ArrayList;
import java.util.HashMap;

public class UIVideoLayout extends RelativeLayout {
	public final static int MOVE_UP = 1;
	public final static int MOVE_DOWN = 2;
	public final static int MOVE_LEFT = 3;
	public final static int MOVE_RIGHT = 4;
	
	/**
	 * Number of stacked containers built in initVideoView; the arrange routines for modes 6 and 9
	 * return early if the pool is smaller than they need.
	 */
	private int max_show_count = 9;
	/**
	 * Stored by setFillModal and returned by getVideoRadio; no layout routine here reads it.
	 */
	private int video_radio = 0;
	/**
	 * Current layout mode: 1, 2, 3, 4, 6 and 9 are tile counts, 11 is the large-view-with-overlays
	 * mode, and 0 or any other value lays nothing out.
	 */
	private int layout_modal = 4;
	/**
	 * Slot shown by mode 1; any value outside 0..listArrange.size()-1, such as the -1 set by
	 * setShowModal(int,int), makes mode 1 show slot 0.
	 */
	private int view_fullscreen_index=0;
	/**
	 * Extra top offset, in pixels, that modes 1, 4, 6 and 9 add above their first row; modes 2, 3
	 * and 11 do not use it.
	 */
	private int layout_margin_top=2;
	private int vc_margin = 0;
	private int vc_space = 0;
	private int video_open_count = 0;
 
	/**
	 * Slot order of the nine stacked containers; index i is the i-th tile position of the current
	 * mode, so swapping entries moves video between positions.
	 */
	private ArrayList<ViewGroup> listArrange = new ArrayList<ViewGroup>();
	/**
	 * Containers placed by the last arrange call, in tile order; it can be shorter than
	 * listArrange and is the list the neighbour and focus queries search.
	 */
	private ArrayList<ViewGroup> listShowing = new ArrayList<ViewGroup>();
	/**
	 * Full-size container created without the media-overlay z-order, so its surface sits under the
	 * other containers; only mode 11 makes it visible.
	 */
	private ViewGroup belowViewGroup = null;
	private ViewGroup toolbar = null;
	private ViewGroup selectView = null;
	private ViewGroup focusView = null;
	
	/**
	 * Per-instance id counter, pre-incremented per container, so the first container gets 1002
	 * and, with nine stacked containers, the background container gets 1011.
	 */
	public int alloc_view_id = 1001;
	private long lastLayoutTime = 0;
	private long touchDownTime = 0;
	private float preMoveX = 0;
	private float preMoveY = 0;
	
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initVideoView hands it to every container.
     */
    private OnClickListenerImpl clickListener = new OnClickListenerImpl();
    private OnVideoViewListener videoListener = null;
    
	private int last_layout_width = 0;
	private int last_layout_height = 0;
	private int last_layout_modal = 0;

	public UIVideoLayout(Context context) {
		super(context);
		initVideoView();
	}

	public UIVideoLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		initVideoView();
	}

	/**
	 * Builds the nine hidden slot containers first and the background container last, so the slots
	 * get ids 1002 to 1010 and keep their order in listArrange.
	 */
	private void initVideoView() {
		listArrange.clear();
		for(int i=0; i<max_show_count; i++){
			ViewGroup vg = createVideoContainer(true);
			if(vg!=null){
				vg.setVisibility(INVISIBLE);
				listArrange.add(vg);
			}
		}
		// Added to this layout after the slots, so in child order it is drawn above them; the slot
		// surfaces still appear over it because they use the media-overlay z-order.
		belowViewGroup = createVideoContainer(false);
	}
	
	/**
	 * Builds one container, a label, a volume meter pinned to the bottom and a preview surface
	 * from ConfCenter, and adds it to this layout; bTop picks whether the surface is raised to the
	 * media-overlay layer.
	 */
	private ViewGroup createVideoContainer(boolean bTop){
		RelativeLayout rl = new RelativeLayout(getContext());
		rl.setId(++alloc_view_id);
		rl.setBackgroundResource(R.drawable.video_focus);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rl.setLayoutParams(lp);
		rl.setPadding(0, 0, 0, 0);
		rl.setFocusable(true);
		rl.setOnClickListener(clickListener);
		
		TextView tvUser = new TextView(getContext());
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvUser.setLayoutParams(param);
		tvUser.setText("Video");
		tvUser.setTextSize(28);
		tvUser.setTextColor(Color.WHITE);
		tvUser.setShadowLayer(1F, 2F, 2F, Color.BLACK);
		tvUser.setGravity(Gravity.CENTER);
		tvUser.setPadding(4, 2, 2, 2);
		rl.addView(tvUser);
		
		VolumeView myVolume = new VolumeView(this.getContext());
		RelativeLayout.LayoutParams paramV = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramV.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		myVolume.setLayoutParams(paramV);
		rl.addView(myVolume);
		
		// createPreview may return null, in which case the container has only a label and a volume
		// meter and clearSurfaceView finds nothing to release in it.
		SurfaceView surfaceView = ConfCenter.getInstance().getConfVideo().createPreview();
		if(surfaceView!=null){
			surfaceView.setVisibility(View.INVISIBLE);
			rl.addView(surfaceView);
			// A SurfaceView normally renders behind its window, so the slot surfaces need the
			// media-overlay order to appear above the background container's surface in mode 11.
			if(bTop){
				surfaceView.setZOrderMediaOverlay(true);
			 }
		}
		// The surface was added after the label and meter, so both are raised again to be drawn on
		// top of the video.
		tvUser.bringToFront();
		myVolume.bringToFront();
		this.addView(rl);	
		
		return rl;
	}

	/**
	 * Detaches the first SurfaceView from each slot and from the background container and hands it
	 * back to ConfCenter; the loop breaks after one removal because removing shifts the child
	 * indexes.
	 */
	public void clearSurfaceView(){
		for(int i=0; i<listArrange.size(); i++){
			ViewGroup vg = listArrange.get(i);
			for(int k=0; k<vg.getChildCount(); k++){
				View childView = vg.getChildAt(k);
				if(childView instanceof SurfaceView){
					vg.removeView(childView);
					ConfCenter.getInstance().getConfVideo().releasePreview((SurfaceView)childView);
					break;
				}
			}
		}
		if(belowViewGroup!=null){
			for(int k=0; k<belowViewGroup.getChildCount(); k++){
				View childView = belowViewGroup.getChildAt(k);
				if(childView instanceof SurfaceView){
					belowViewGroup.removeView(childView);
					ConfCenter.getInstance().getConfVideo().releasePreview((SurfaceView)childView);
					break;
				}
			}
		}
	}
	
	public int getShowModal(){
		return layout_modal;
	}
	
	/**
	 * Applies a mode together with an explicit tile order: the first listView.size() slots are
	 * rearranged to hold listView's containers in order, then a forced layout runs.
	 */
	public void setShowModal(int modal, ArrayList<ViewGroup> listView){
		// Skips everything when the mode and count are unchanged and listShowing already starts
		// with exactly the containers of listView in the same order.
		if(modal==layout_modal && video_open_count==listView.size()){
			if(listView.size()<=listShowing.size()){
				boolean bMatch = true;
				for(int i=0; i<listView.size(); i++){
					if(listShowing.get(i)!=listView.get(i)){
						bMatch = false;
						break;
					}
				}
				if(bMatch){
					return;
				}
			}
		}
		video_open_count = listView.size();
		layout_modal = modal;
		// In-place selection by swapping: for position i, the wanted container is searched at i or
		// later and swapped into i. If it is not found there, position i keeps whatever it holds.
		// Example: order [A,B,C] with listView [C,A] first swaps C into 0 giving [C,B,A], then
		// swaps A into 1 giving [C,A,B].
		for(int i=0; i<listView.size(); i++){
			ViewGroup vg = listView.get(i);
			for(int k=i; k<listArrange.size(); k++){
				if(vg==listArrange.get(k)){
					if(k!=i){
						listArrange.set(k, listArrange.get(i));
						listArrange.set(i, vg);
					}
					break;
				}
			}
		}
		
		arrangeVideoContainer(true);
	}
	
	/**
	 * Sets a mode by tile count without changing the slot order; the -1 makes mode 1 fall back to
	 * slot 0, and the layout call is not forced, so it only runs if isChanged reports a
	 * difference.
	 */
	public void setShowModal(int value, int open_count){
		video_open_count = open_count;
		
		view_fullscreen_index = -1;
		layout_modal = value;
		setLastLayoutTime(System.currentTimeMillis());
		
		arrangeVideoContainer(false);
	}
	
	public void setOnVideoViewListener(OnVideoViewListener vvSink){
		videoListener = vvSink;
	}
	
	/**
	 * Fills the caller's map with container id to slot index, overwriting existing keys; a null
	 * map is ignored.
	 */
	public void getViewIdIndex(HashMap<Integer, Integer> mapIdIndex){
		if(mapIdIndex!=null){
			for(int i=0; i<listArrange.size(); i++){
				ViewGroup vg = listArrange.get(i);
				mapIdIndex.put(vg.getId(), i);
			}
		}
	}
	
	/**
	 * Compares ids rather than references, so any view that carries the background container's id
	 * counts.
	 */
	public boolean isBelowView(View v){
		return belowViewGroup.getId()==v.getId();
	}
	
	/**
	 * True when the view's id matches one of the stacked slot containers; the background container
	 * is not in listArrange and returns false.
	 */
	public boolean isVideoView(View v){
		boolean bIN = false;
		for(int i=0; i<listArrange.size(); i++){
			ViewGroup vg = listArrange.get(i);
			if(v.getId()==vg.getId()){
				bIN = true;
				break;
			}
		}

		return bIN;
	}
	
	/**
	 * A zero id clears the selection; a container that is in the pool but currently hidden is not
	 * selected either, so getSelectViewID then returns 0.
	 */
	public void setSelectViewID(int vid){
		selectView = null;
		if(vid!=0){
			for(int i=0; i<listArrange.size(); i++){
				ViewGroup v = listArrange.get(i);
				if(v.getId()==vid && v.getVisibility()==View.VISIBLE){
					selectView = v;
				}
			}
		}
	}
	
	public int getSelectViewID(){
		return selectView != null? selectView.getId() : 0;
	}
	
	/**
	 * Returns a 1-based slot position for a visible container, keeping 0 free for a container that
	 * is not found or is hidden; for example, a visible container at listArrange index 2 gives 3.
	 */
	public int getViewPos(int vid){
		for(int i=0; i<listArrange.size(); i++){
			ViewGroup v = listArrange.get(i);
			if(v.getId()==vid && v.getVisibility()==View.VISIBLE){
				return i+1;
			}
		}
		return 0;
	}

	public void setFocusListener(View.OnFocusChangeListener fc){
		for(int i=0; i<listArrange.size(); i++){
			ViewGroup vg = listArrange.get(i);
			vg.setOnFocusChangeListener(fc);
		}
	}
	
	public ViewGroup getFocusView(){
		return focusView;
	}
	
	/**
	 * Focus is shown by padding alone, so a left padding of 0 is treated as the focus frame being
	 * hidden.
	 */
	public boolean isViewFocusHide(){
		return focusView!=null && focusView.getPaddingLeft()==0;
	}
	
	/**
	 * Resetting the padding lets the children fill the container again, covering the background
	 * drawable.
	 */
	public void hideViewFoucs(){
		if(focusView!=null && focusView.getPaddingLeft()!=0){
			focusView.setPadding(0, 0, 0, 0);
		}
	}
	
	/**
	 * A 2-pixel padding insets the children and leaves the container's background drawable visible
	 * as a frame around them.
	 */
	public void showViewFocus(){
		if(focusView!=null && focusView.getPaddingLeft()!=2){
			focusView.setPadding(2, 2, 2, 2);
		}
	}
	
	/**
	 * Only containers in listShowing can take focus; the old frame is hidden first, and a view
	 * that is not showing leaves focusView null.
	 */
	public void setFocusView(View curFocus){
		if(curFocus!=focusView){
			hideViewFoucs();
			focusView = null;
			
			if(curFocus!=null){
				for(int i=0; i<listShowing.size(); i++){
					ViewGroup v = listShowing.get(i);
					if(v.getId()==curFocus.getId()){
						focusView = v;
						showViewFocus();
						break;
					}
				}	
			}
		}
	}
	
	/**
	 * Classifies a showing container as 0, 1 or 2 by its tile index for modes below 10, and
	 * returns -1 if it is not found or hidden. Modes 10 and up, and unlisted modes such as 1,
	 * return 1.
	 */
	public int getBootomViewPos(int vid){
		if(layout_modal < 10){
			int findIndex = -1;
			for(int i=0; i<listShowing.size(); i++){
				ViewGroup v = listShowing.get(i);
				if(v.getId()==vid && v.getVisibility()==View.VISIBLE){
					findIndex = i;
					break;
				}
			}
			if(findIndex==-1){
				return -1;
			}
			// Mode 2 has two tiles side by side: the second tile gives 2 and the first gives 1.
			if(this.layout_modal==2){
				return (findIndex==1)? 2 : 1;
			}else if(this.layout_modal==3){
				return (findIndex==1)?0 : (findIndex==2?2:1);
			}else if(this.layout_modal==4){
				// Mode 4 is a 2x2 grid: indexes 0 and 1 (top row) give 0, index 2 gives 1 and
				// index 3 gives 2; modes 6 and 9 follow the same top, bottom-left and bottom-right
				// pattern with their own index ranges.
				return (findIndex<2)?0 : (findIndex==3?2:1);
			}else if(this.layout_modal==6){
				return (findIndex<3)?0 : (findIndex>=5?2:1);
			}else if(this.layout_modal==9){
				return (findIndex<6)? 0 : (findIndex >= 8 ? 2 : 1);
			}
			return 1;
		}else{
			return 1;
		}
	}

	/**
	 * Tells whether a showing container lies on the right edge of the current mode; the index sets
	 * match the placements in the arrange routines, for example 2, 5 and 8 as the right column of
	 * the 3x3 grid.
	 */
	public boolean isRightView(int vid){
		boolean bRT = false;
		int findIndex = -1;
		for(int i=0; i<listShowing.size(); i++){
			ViewGroup v = listShowing.get(i);
			if(v.getId()==vid && v.getVisibility()==View.VISIBLE){
				findIndex = i;
				break;
			}
		}
		if(findIndex!=-1){
			if(this.layout_modal==1){
				bRT = true;
			}else if(this.layout_modal==4){
				bRT = (findIndex==1 || findIndex==3);
			}else if(this.layout_modal==2){
				bRT = findIndex==1;
			}else if(this.layout_modal==3){
				bRT = findIndex > 0;
			}else if(this.layout_modal==6){
				if(findIndex==1||findIndex==2||findIndex==5){
					bRT = true;
				}
			}else if(this.layout_modal==9){
				if(findIndex==2||findIndex==5||findIndex==8){
					bRT = true;
				}
			}else if(this.layout_modal > 9){
				if(findIndex==1){
					bRT = true;
				}
			}
		}
		return bRT;
	}
	
	/**
	 * Mode 4 is checked before the general rule because its grid is two columns wide, while the
	 * modulo-3 rule assumes three columns.
	 */
	public boolean isLeftView(int vid){
		boolean bLT = false;
		int findIndex = -1;
		for(int i=0; i<listShowing.size(); i++){
			ViewGroup v = listShowing.get(i);
			if(v.getId()==vid && v.getVisibility()==View.VISIBLE){
				findIndex = i;
				break;
			}
		}
		if(findIndex!=-1){
			if(this.layout_modal == 4){
				bLT = (findIndex==0 || findIndex==2);
			}else if(this.layout_modal <= 9){
				// For modes other than 4 up to 9, indexes 0, 3 and 6 are the left column. This
				// also makes tile 0 left in modes 1, 2 and 3, and tile 3 left in mode 6, which
				// matches arrangeVideo6 placing it at the left margin.
				bLT = findIndex % 3 == 0;
			}else if(this.layout_modal > 9){
				// Mode 11 overlays are laid out from right to left, so the last one in listShowing
				// is the leftmost.
				bLT = (findIndex==(listShowing.size()-1));
			}
		}
		return bLT;
	}
	
	/**
	 * Modes up to 6 treat indexes 0 and 1 as top, modes 7 to 9 indexes 0 to 2, and mode 11 treats
	 * every overlay as top.
	 */
	public boolean isTopView(int vid){
		boolean bUP = false;
		int findIndex = -1;
		for(int i=0; i<listShowing.size(); i++){
			ViewGroup v = listShowing.get(i);
			if(v.getId()==vid && v.getVisibility()==View.VISIBLE){
				findIndex = i;
				break;
			}
		}
		if(findIndex!=-1){
			if(this.layout_modal <= 6){
				bUP = findIndex < 2;
			}else if(this.layout_modal <= 9){
				bUP = findIndex < 3;
			}else if(this.layout_modal > 9){
				bUP = true;
			}
		}
		return bUP;
	}
	
	/**
	 * Compares ids with the first tile of the last layout; false when nothing is showing.
	 */
	public boolean isFirstView(int vid){
		return listShowing.size()!=0 && vid == listShowing.get(0).getId();
	}
	
	/**
	 * Swaps a visible container into slot setIndex without re-laying out; a negative setIndex, a
	 * missing or hidden container returns false, and an out-of-range setIndex still returns true
	 * because swapViewGroup ignores it.
	 */
	public boolean movePos(int vid, int setIndex){
		if(setIndex < 0){
			return false;
		}
		
		int findIndex = -1;
		for(int i=0; i<listArrange.size(); i++){
			ViewGroup v = listArrange.get(i);
			if(v.getId()==vid && v.getVisibility()==View.VISIBLE){
				findIndex = i;
				break;
			}
		}
		if(findIndex < 0){
			return false;
		}
		
		if(findIndex==setIndex){
			return true;
		}
		
		swapViewGroup(findIndex, setIndex);
		return true;
	}
	
	/**
	 * Id of the last tile placed by the last layout, or -1 when nothing is showing; in mode 11
	 * that is the leftmost overlay.
	 */
	public int getLastShowViewID(){
		int id = -1;
		if(listShowing.size()>0){
			ViewGroup v = listShowing.get(listShowing.size()-1);
			id = v.getId();
		}
		return id;
	}
	
	public long getLastLayoutTime(){
		return lastLayoutTime;
	}
	
	public void setLastLayoutTime(long ticks){
		lastLayoutTime = ticks;
	}
	
	public int getVideoRadio(){
		return video_radio;
	}
	
	/**
	 * Stores the value and asks for a non-forced layout; isChanged does not look at this value, so
	 * the tiles move only if size, mode or order also changed.
	 */
	public void setFillModal(int value){
		video_radio = value;
		arrangeVideoContainer(false);
	}
	
	/**
	 * Returns the live slot list itself, so changes made by the caller reorder the slots directly.
	 */
	public ArrayList<ViewGroup> getAllViewGroup(){
		return listArrange;
	}
	
	public ViewGroup getBelowViewGroup(){
		return belowViewGroup;
	}
	
	/**
	 * Slot 0 is the first tile in every mode.
	 */
	public ViewGroup getFirstViewGroup(){
		return listArrange.size()>0 ? listArrange.get(0) : null;
	}
	
	public ViewGroup getTopViewGroup(){
		return listArrange.size()>1 ? listArrange.get(1) : null;
	}
	
	public ArrayList<ViewGroup> getCurrentViewGroup(){
		ArrayList<ViewGroup> curList = new ArrayList<ViewGroup>();
		for(int i=0; i<listArrange.size(); i++){
			ViewGroup vg = listArrange.get(i);
			if(vg!=null && vg.getVisibility()==View.VISIBLE){
				curList.add(vg);
			}
		}
		return curList; 
	}

	/**
	 * Swaps two slot entries only when both indexes are in range, and reports whether it did; it
	 * never triggers a layout itself.
	 */
	private boolean swapViewGroup(int index1, int index2){
		boolean succ=false;
		if(index1>=0 && index1<listArrange.size()){
			if(index2>=0 && index2<listArrange.size()){
				ViewGroup temp = listArrange.get(index1);
				listArrange.set(index1, listArrange.get(index2));
				listArrange.set(index2, temp);
				succ = true;
			 }
		}

		return succ;
	}
	
	/**
	 * Each layout pass is forced, so the tiles are placed again even when nothing changed since
	 * the last pass.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		arrangeVideoContainer(true);
	}

	/**
	 * Hides every slot from nStart onward, and optionally rebuilds listShowing from the first
	 * nStart slots; the setChildSurfaceView call with INVISIBLE and size 0 makes no change to the
	 * children.
	 */
	public void setNextInvisible(int nStart, boolean bAddShowList){
		if(bAddShowList){
			listShowing.clear();
			for(int i=0; i<nStart; i++){
				ViewGroup vg = listArrange.get(i);
				listShowing.add(vg);
			}
		}
		
		for(int i=nStart; i<listArrange.size(); i++){
			ViewGroup vg = listArrange.get(i);
			vg.setVisibility(View.INVISIBLE);
			setChildSurfaceView(vg, View.INVISIBLE, 0, 1);
		}	
	}
	
	/**
	 * Reports a change when the size or mode differs from the last layout, or when the showing
	 * order no longer matches the first slots of listArrange. For example, after SwapChildView(0,
	 * 1) in mode 4, listShowing[0] has a different id from listArrange[0], so the layout runs
	 * again.
	 */
	private boolean isChanged(int layout_width, int layout_height){
		if(last_layout_width==layout_width && last_layout_height==layout_height && last_layout_modal==layout_modal){
			if(listArrange.size()>=listShowing.size()){
				for(int i=0; i<listShowing.size(); i++){
					ViewGroup vs = listShowing.get(i);
					ViewGroup va = listArrange.get(i);
					if(vs.getId()!=va.getId()){
						return true;
					}
				}
			}
			
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Central entry for placing tiles: it measures this view, skips unforced calls with no change,
	 * records the size and mode, then dispatches to the routine for the current mode.
	 */
	public void arrangeVideoContainer(boolean bForce){
		int layout_width = getRight()-getLeft();
		int layout_height = getBottom()-getTop();

		// Below 144 pixels in either direction nothing is placed and the last size is not
		// recorded, so the next call compares against the older size.
		if(layout_width < 144 || layout_height < 144 ){
			return;
		}
		
		// The recorded size and mode are updated only after this check, so an unforced call after
		// a forced one with the same state returns here.
		if(!bForce && !isChanged(layout_width, layout_height)){
			return;
		}

		// The background container is used only by mode 11, so every smaller mode hides it before
		// placing tiles.
		if(layout_modal < 10){
			belowViewGroup.setVisibility(View.INVISIBLE);
		}
		
		last_layout_width = layout_width;
		last_layout_height = layout_height;
		last_layout_modal = layout_modal;
		
		switch(layout_modal){
		case 0:
			break;
		case 1:
			arrangeVideo1(layout_width, layout_height);
			break;
		case 2:
			arrangeVideo2(layout_width, layout_height);
			break;
		case 3:
			arrangeVideo3(layout_width, layout_height);
			break;
		case 4:
			arrangeVideo4(layout_width, layout_height);
			break;
		case 6:
			arrangeVideo6(layout_width, layout_height);
			break;
		case 9:
			arrangeVideo9(layout_width, layout_height);
			break;
		case 11:
			arrangeVideo11(layout_width, layout_height);
			break;
		}
	}
	
	/**
	 * Resizes the label and the volume meter of a container being shown; calls with a non-visible
	 * state or a textSize of 0 or less change nothing, and hidden children are skipped.
	 */
	private void setChildSurfaceView(ViewGroup view, int visible, int textSize, int volumeSize){
		if(visible==View.VISIBLE && textSize>0){
			for(int k=0; k<view.getChildCount(); k++){
				View childView = view.getChildAt(k);
				if(childView.getVisibility()==View.VISIBLE
						&& childView instanceof TextView){
					TextView label = (TextView)childView;
					label.setTextSize(textSize);
				}
				else if(childView.getVisibility()==View.VISIBLE 
						&& childView instanceof VolumeView){
					VolumeView volume = (VolumeView)childView; 
					volume.setVolumeSize(volumeSize);
					volume.updatePosByParent(view);
				}
			}
		}
	}
	
	/**
	 * Clears the two low bits, rounding a non-negative size down to a multiple of 4, for example
	 * 1079 becomes 1076 and 359 becomes 356.
	 */
	public int size_align(int size){
		return (size >> 2) << 2;
	}

	/**
	 * Shows one slot filling the layout under the top offset; with zero margins on 1280x720 the
	 * block is 1280 wide and 718 rounded down to 716 high, placed at top 2.
	 */
	private  void arrangeVideo1(int layout_width, int layout_height)
	{
		if(listArrange.size() < 1){
			return;
		}

		int view_index = 0;
		// An in-range fullscreen index picks which slot fills the screen, so it need not be slot
		// 0.
		if(view_fullscreen_index>=0 && view_fullscreen_index<listArrange.size()){
			view_index = view_fullscreen_index;
		}

		// Passing 0 hides every slot, including the chosen one, which is then made visible again
		// below.
		setNextInvisible(0, false);
		
		listShowing.clear();

		int margin_left = vc_margin ;
		int margin_top = vc_margin + layout_margin_top;
		int block_width = layout_width - vc_margin * 2;
		int block_height = layout_height - vc_margin * 2 - layout_margin_top;

		block_width = size_align(block_width);
		block_height = size_align(block_height);
		
		ViewGroup view = listArrange.get(view_index);
		listShowing.add(view);
		view.setTag(0);
		view.setVisibility(View.VISIBLE);
		
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = block_width;
		lp.height= block_height;
		
		view.setLayoutParams(lp);
		view.layout(margin_left, margin_top, margin_left+block_width, margin_top+block_height);
		setChildSurfaceView(view, View.VISIBLE, 28, 2);
	}
	
	/**
	 * Two equal 16:9 tiles side by side, centred vertically. On 1280x720 each is 640 wide and
	 * 640*9/16 = 360 high, with top (720-360)/2 = 180.
	 */
	private void arrangeVideo2(int layout_width, int layout_height)
	{
		if(listArrange.size() < 2){
			return;
		}

		setNextInvisible(2, false);
		
		listShowing.clear();
		
		int margin_left = vc_margin;
		int margin_top = vc_margin;

		int block_width = (layout_width - vc_margin*2 - vc_space) / 2;
		block_width = size_align(block_width);
		int block_height = (block_width*9/16);
		block_height = size_align(block_height);
		margin_top = (layout_height - block_height) / 2;  
								
		ViewGroup view = listArrange.get(0);
		listShowing.add(view);
		view.setTag(0);
		view.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = block_width;
		lp.height= block_height;
		view.setLayoutParams(lp);
		view.layout(margin_left, margin_top, margin_left+block_width, margin_top+block_height);
		setChildSurfaceView(view, View.VISIBLE, 24, 2);
		
		ViewGroup view1 = listArrange.get(1);
		listShowing.add(view1);
		margin_left += vc_space + block_width;
		view1.setTag(0);
		view1.setVisibility(View.VISIBLE);
		lp = view1.getLayoutParams();
		lp.width = block_width;
		lp.height= block_height;
		view1.setLayoutParams(lp);
		view1.layout(margin_left, margin_top, margin_left+block_width, margin_top+block_height);
		setChildSurfaceView(view1, View.VISIBLE, 24, 2);
	}
	
	/**
	 * One large 16:9 tile on the left with two stacked small tiles on the right, all centred
	 * vertically. On 1280x720 the large tile is 1280*2/3 = 853 rounded to 852 wide and 479 rounded
	 * to 476 high at top 122; the small tiles are 1280-852 = 428 wide and 476/2 = 238 rounded to
	 * 236 high.
	 */
	private void arrangeVideo3(int layout_width, int layout_height)
	{
		if(listArrange.size() < 3){
			return;
		}

		setNextInvisible(3, false);
		
		listShowing.clear();
		int margin_left = vc_margin;
		int margin_top = vc_margin;

		int direct = 0;
		int big_block_width = (layout_width - vc_margin*2 - vc_space) * 2 / 3;
		big_block_width = size_align(big_block_width);
		int big_block_height = big_block_width * 9 / 16;
		big_block_height = size_align(big_block_height);
		// Clearing the lowest bit makes the height even, which size_align has already done.
		big_block_height = (big_block_height >>1)<<1;
		margin_top = (layout_height - big_block_height) / 2;  
		
		int small_block_width = layout_width - big_block_width;
		small_block_width = size_align(small_block_width);
		int small_block_height = (big_block_height - vc_space) / 2 ;
		small_block_height = size_align(small_block_height);
		
		ViewGroup view1, view2, view3;
		
		view1 = listArrange.get(0);
		view2 = listArrange.get(1);
		view3 = listArrange.get(2);

		listShowing.add(view1);
		listShowing.add(view2);
		listShowing.add(view3);
		
		view1.setTag(0);
		view1.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = view1.getLayoutParams();
		lp.width = big_block_width;
		lp.height= big_block_height;
		view1.setLayoutParams(lp);
		view1.layout(margin_left, margin_top, margin_left+big_block_width, margin_top+big_block_height);
		setChildSurfaceView(view1, View.VISIBLE, 28, 2);

		if(direct==0){
			view2.setTag(0);
			view2.setVisibility(View.VISIBLE);
			lp = view2.getLayoutParams();
			lp.width = small_block_width;
			lp.height= small_block_height;
			view2.setLayoutParams(lp);
			margin_left = vc_margin + big_block_width + vc_space;
			view2.layout(margin_left, margin_top, margin_left+small_block_width, margin_top+small_block_height);
			
			setChildSurfaceView(view2, View.VISIBLE, 20, 1);
			
			view3.setTag(0);
			view3.setVisibility(View.VISIBLE);
			lp = view3.getLayoutParams();
			lp.width = small_block_width;
			lp.height= small_block_height;
			view3.setLayoutParams(lp);

			margin_left = vc_margin + big_block_width + vc_space;
			// Sets the lower tile's top so its bottom meets the large tile's bottom: with the
			// numbers above, 122 + 476 - 472 + 236 = 362, and 362 + 236 = 598 = 122 + 476.
			margin_top += big_block_height-small_block_height*2+small_block_height;
			view3.layout(margin_left, margin_top, margin_left+small_block_width, margin_top+small_block_height);
			setChildSurfaceView(view3, View.VISIBLE, 20, 1);
		} else {
			view2.setTag(0);
			view2.setVisibility(View.VISIBLE);

			lp = view2.getLayoutParams();
			lp.width = small_block_width;
			lp.height= small_block_height;
			view2.setLayoutParams(lp);
			
			margin_top = vc_margin + big_block_height + vc_space;
			view2.layout(margin_left, margin_top, margin_left+small_block_width, margin_top+small_block_height);

			setChildSurfaceView(view2, View.VISIBLE, 20, 1);
		
			view3.setTag(0);
			view3.setVisibility(View.VISIBLE);

			lp = view3.getLayoutParams();
			lp.width = small_block_width;
			lp.height= small_block_height;
			view3.setLayoutParams(lp);

			margin_left = vc_margin + big_block_width + vc_space;
			margin_top = vc_margin + small_block_height + vc_space;
			view3.layout(margin_left, margin_top, margin_left+small_block_width, margin_top+small_block_height);

			setChildSurfaceView(view3, View.VISIBLE, 20, 1);
		}	
	}
	
	/**
	 * Two by two grid under the top offset. On 1280x720 with zero margins each tile is 640 by
	 * (720-2)/2 = 359 rounded to 356, with rows at top 2 and 358.
	 */
	private void arrangeVideo4(int layout_width, int layout_height)
	{
		if(listArrange.size() < 4){
			return;
		}

		setNextInvisible(4, false);
		
		listShowing.clear();

		int margin_left = vc_margin;
		int margin_top = vc_margin + layout_margin_top;
		int block_width = (layout_width - vc_margin * 2 - vc_space) / 2;
		block_width = size_align(block_width);
		// Height subtracts the top offset before halving, so the two rows plus the offset fit
		// within the layout height.
		int block_height = (layout_height - vc_margin * 2 - vc_space - layout_margin_top) / 2;
		block_height = size_align(block_height);

		// row 1
		ViewGroup view = listArrange.get(0);
		listShowing.add(view);
		view.setTag(0);
		view.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = block_width;
		lp.height= block_height;
		view.setLayoutParams(lp);
		view.layout(margin_left, margin_top, margin_left+block_width, margin_top+block_height);
		setChildSurfaceView(view, View.VISIBLE, 24, 2);
		margin_left += vc_space+block_width;
		
		ViewGroup view1 = listArrange.get(1);
		listShowing.add(view1);
		view1.setTag(0);
		view1.setVisibility(View.VISIBLE);
		lp = view1.getLayoutParams();
		lp.width = block_width;
		lp.height= block_height;
		view1.setLayoutParams(lp);
		view1.layout(margin_left, margin_top, margin_left+block_width, margin_top+block_height);
		setChildSurfaceView(view1, View.VISIBLE, 24, 2);

		// row 2
		margin_left = vc_margin;
		margin_top += vc_space + block_height;
		ViewGroup view2 = listArrange.get(2);
		listShowing.add(view2);
		view2.setTag(0);
		view2.setVisibility(View.VISIBLE);
		lp = view2.getLayoutParams();
		lp.width = block_width;
		lp.height= block_height;
		view2.setLayoutParams(lp);
		view2.layout(margin_left, margin_top, margin_left+block_width, margin_top+block_height);
		setChildSurfaceView(view2, View.VISIBLE, 24, 2);
		margin_left += vc_space+block_width;

		ViewGroup view3 = listArrange.get(3);
		listShowing.add(view3);
		view3.setTag(0);
		view3.setVisibility(View.VISIBLE);
		lp = view3.getLayoutParams();
		lp.width = block_width;
		lp.height= block_height;
		view3.setLayoutParams(lp);
		view3.layout(margin_left, margin_top, margin_left+block_width, margin_top+block_height);
		setChildSurfaceView(view3, View.VISIBLE, 24, 2);
	 }
	
	/**
	 * One double-size tile at the top left, with five single tiles arranged as an L along its
	 * right and bottom edges. On 1280x720 a single tile is 426 rounded to 424 wide and 239 rounded
	 * to 236 high, and the large tile is 848 by 472.
	 */
	private void arrangeVideo6(int layout_width, int layout_height)
	{
		if(listArrange.size()<6){
			return;
		}

		setNextInvisible(6, false);
		
		listShowing.clear();
		int margin_left = vc_margin;
		int margin_top = vc_margin + layout_margin_top;

		int small_block_width = (layout_width - vc_margin*2 - vc_space*2) / 3;
		small_block_width = size_align(small_block_width);
		int small_block_height= (layout_height - vc_margin*2 - vc_space*2 - layout_margin_top) / 3;
		small_block_height = size_align(small_block_height);
		// The large tile spans two single tiles plus one gap in each direction, so its edges line
		// up with the grid of the small tiles.
		int big_block_width = small_block_width*2 + vc_space;
		int big_block_height = small_block_height*2 + vc_space;

		ViewGroup view = listArrange.get(0);
		listShowing.add(view);
		view.setTag(0);
		view.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = big_block_width;
		lp.height= big_block_height;
		view.setLayoutParams(lp);
		view.layout(margin_left, margin_top, margin_left+big_block_width, margin_top+big_block_height);
		setChildSurfaceView(view, View.VISIBLE, 28, 2);
		
		ViewGroup view1 = listArrange.get(1);
		listShowing.add(view1);
		view1.setTag(0);
		view1.setVisibility(View.VISIBLE);
		lp = view1.getLayoutParams();
		lp.width = small_block_width;
		lp.height= small_block_height;
		view1.setLayoutParams(lp);
		margin_left = vc_margin+big_block_width+vc_space;
		view1.layout(margin_left, margin_top, margin_left+small_block_width, margin_top+small_block_height);
		setChildSurfaceView(view1, View.VISIBLE, 20, 1);
		
		ViewGroup view2 = listArrange.get(2);
		listShowing.add(view2);
		view2.setTag(0);
		view2.setVisibility(View.VISIBLE);
		lp = view2.getLayoutParams();
		lp.width = small_block_width;
		lp.height= small_block_height;
		view2.setLayoutParams(lp);
		// The second right-hand tile sits one row lower, for example 236 + 2 = 238 from the top
		// with zero margins.
		margin_top = vc_margin+small_block_height+vc_space+layout_margin_top;
		view2.layout(margin_left, margin_top, margin_left+small_block_width, margin_top+small_block_height);
		setChildSurfaceView(view2, View.VISIBLE, 20, 1);
		
		ViewGroup view3 = listArrange.get(3);
		listShowing.add(view3);
		view3.setTag(0);
		view3.setVisibility(View.VISIBLE);
		lp = view3.getLayoutParams();
		lp.width = small_block_width;
		lp.height= small_block_height;
		view3.setLayoutParams(lp);
		margin_left = vc_margin;
		margin_top = vc_margin+big_block_height+vc_space+layout_margin_top;
		view3.layout(margin_left, margin_top, margin_left+small_block_width, margin_top+small_block_height);
		setChildSurfaceView(view3, View.VISIBLE, 20, 1);
		
		ViewGroup view4 = listArrange.get(4);
		listShowing.add(view4);
		view4.setTag(0);
		view4.setVisibility(View.VISIBLE);
		lp = view4.getLayoutParams();
		lp.width = small_block_width;
		lp.height= small_block_height;
		view4.setLayoutParams(lp);
		margin_left += vc_space+small_block_width;  
		view4.layout(margin_left, margin_top, margin_left+small_block_width, margin_top+small_block_height);
		setChildSurfaceView(view4, View.VISIBLE, 20, 1);

		ViewGroup view5 = listArrange.get(5);
		listShowing.add(view5);
		view5.setTag(0);
		view5.setVisibility(View.VISIBLE);
		lp = view5.getLayoutParams();
		lp.width = small_block_width;
		lp.height= small_block_height;
		view5.setLayoutParams(lp);
		margin_left += vc_space+small_block_width;  
		view5.layout(margin_left, margin_top, margin_left+small_block_width, margin_top+small_block_height);

		setChildSurfaceView(view5, View.VISIBLE, 20, 1);
	}
	
	/**
	 * Three by three grid of equal tiles filled row by row, slots 0 to 2 on top, 3 to 5 in the
	 * middle and 6 to 8 at the bottom; on 1280x720 each tile is 424 by 236.
	 */
	private void arrangeVideo9(int layout_width, int layout_height)
	{
		if(listArrange.size()< 9 ){
			return;
		}
		
		setNextInvisible(9, false);
		listShowing.clear();
		
		int margin_left = vc_margin;
		int margin_top = vc_margin + layout_margin_top;
		
		int block_width = (layout_width - vc_margin*2 - vc_space*2) / 3;
		block_width = size_align(block_width);
		int block_height = (layout_height - vc_margin*2 - vc_space*2 - layout_margin_top) / 3;
		block_height = size_align(block_height);
		
		for(int i=0; i<3; i++){
			ViewGroup view = listArrange.get(i);
			listShowing.add(view);
			view.setTag(0);
			view.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = block_width;
			lp.height= block_height;
			view.setLayoutParams(lp);
			view.layout(margin_left, margin_top, margin_left+block_width, margin_top+block_height);
			setChildSurfaceView(view, View.VISIBLE, 20, 1);
			margin_left += vc_space+block_width;
		}
	
		margin_left = vc_margin;
		margin_top = vc_margin + block_height + vc_space + layout_margin_top;
		for(int i=3; i<6; i++){
			ViewGroup view = listArrange.get(i);
			listShowing.add(view);
			view.setTag(0);
			view.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = block_width;
			lp.height= block_height;
			view.setLayoutParams(lp);
			view.layout(margin_left, margin_top, margin_left+block_width, margin_top+block_height);
			setChildSurfaceView(view, View.VISIBLE, 20, 1);
			margin_left += vc_space+block_width;
		}

		margin_left = vc_margin;
		margin_top = vc_margin + block_height*2 + vc_space*2 + layout_margin_top;
		for(int i=6; i<9; i++){
			ViewGroup view = listArrange.get(i);
			listShowing.add(view);
			view.setTag(0);
			view.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = block_width;
			lp.height= block_height;
			view.setLayoutParams(lp);
			view.layout(margin_left, margin_top, margin_left+block_width, margin_top+block_height);
			setChildSurfaceView(view, View.VISIBLE, 20, 1);
			margin_left += vc_space+block_width;
		}
	}

	/**
	 * The background container fills the layout, and up to four slots are shown as quarter-size
	 * overlays along its bottom edge.
	 */
	private void arrangeVideo11(int layout_width, int layout_height)
	{
		if(listArrange.size() < 5 || belowViewGroup==null){
			return;
		}
	
		// The overlay count comes from video_open_count as set by setShowModal and is capped at 4;
		// a count of 0 hides every slot and leaves only the background container.
		int show_count = video_open_count;
		if(show_count>4){
			show_count = 4;
		}
		
		setNextInvisible(show_count, false);
		listShowing.clear();
		
		int margin_left = vc_margin;
		int margin_top = vc_margin;
		int block_width = layout_width -  vc_margin * 2;
		int block_height = layout_height -  vc_margin * 2;
		block_width = size_align(block_width);
		block_height = size_align(block_height);

		// Centres the aligned block, taking up the pixels that size_align removed; on 1280x720
		// nothing is removed, so both offsets are 0.
		margin_left = (layout_width-block_width) / 2;
		margin_top = (layout_height- block_height) / 2;
		
		ViewGroup view1 = belowViewGroup;
		RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams)view1.getLayoutParams();
		view1.setTag(0);
		
		view1.setVisibility(View.VISIBLE);
		rllp.width = block_width;
		rllp.height= block_height;
		view1.setLayoutParams(rllp);
		view1.layout(margin_left, margin_top, margin_left+block_width, margin_top+block_height);
		setChildSurfaceView(view1, View.VISIBLE, 28, 2);
	
		// small previews along the bottom edge, from right to left
		int mini_width = size_align(block_width / 4);
		// On a 1280x720 block the overlays are 320 by 180, so overlay 0 spans left 960 to 1280 and
		// overlay 1 spans 640 to 960, both from top 540 down to 720.
		int mini_height = size_align(block_height / 4);
		for(int i=0; i<show_count; i++){
			ViewGroup view = listArrange.get(i);
			listShowing.add(view);
			view.setTag(0);
			
			RelativeLayout.LayoutParams rllp1 = (RelativeLayout.LayoutParams)view.getLayoutParams();
			rllp1.width = mini_width;
			rllp1.height= mini_height;
			view.setLayoutParams(rllp1);
			// Each further overlay sits one overlay width more to the left of the block's right
			// edge.
			int mini_left = margin_left+block_width-(i+1)*mini_width;
			view.layout(mini_left, margin_top+block_height-mini_height, mini_left+mini_width, margin_top+block_height);

			view.setVisibility(View.VISIBLE);
			setChildSurfaceView(view, View.VISIBLE, 20, 0);
		}
	}
	
	/**
	 * Returns the first visible slot container that strictly contains the point, or null.
	 */
	public ViewGroup getViewGroup(float px, float py){
		int index = getChildView(px, py, -1);
		return index >= 0 ? listArrange.get(index) : null;
	}
	
	/**
	 * Scans slots in order and returns the first visible one whose bounds strictly contain the
	 * point, skipping index except; points exactly on an edge match nothing.
	 */
	public int getChildView(float px, float py, int except){
		for(int i=0; i<listArrange.size(); i++){
			View view = listArrange.get(i);
			if(except != i && view.getVisibility()==VISIBLE){
				if(px > view.getLeft() && px < view.getRight()){
					if(py > view.getTop() && py < view.getBottom()){
						return i;
					}
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Expects coordinates relative to the toolbar, because it compares them with the toolbar
	 * children's own bounds; it returns the id of the first visible child hit, or -1.
	 */
	public int getToolbarViewId(float px, float py){
		int childCount = toolbar.getChildCount();
		for(int i=0; i<childCount; i++){
			View view = toolbar.getChildAt(i);
			if(view.getVisibility()==VISIBLE){
				if(px > view.getLeft() && px < view.getRight()){
					if(py > view.getTop() && py < view.getBottom()){
						return view.getId();
					}
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Same hit test as getChildView but scanned from the last slot, so where slots overlap the
	 * higher index wins.
	 */
	public int getLastChildView(float px, float py, int except){
		for(int i=listArrange.size()-1; i>=0; i--){
			View view = listArrange.get(i);
			if(except != i && view.getVisibility()==VISIBLE){
				if(px > view.getLeft() && px < view.getRight()){
					if(py > view.getTop() && py < view.getBottom()){
						return i;
					}
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Swaps two slots and asks for a non-forced layout, which runs because the order check in
	 * isChanged now fails; only the upper bound of each index is checked, so callers must pass
	 * non-negative indexes.
	 */
	public boolean SwapChildView(int index1, int index2){
		int count = listArrange.size();
		if(index1<count && index2<count){
			ViewGroup view1 = listArrange.get(index1);
			ViewGroup view2 = listArrange.get(index2);
			
			listArrange.set(index1,view2);
			listArrange.set(index2,view1);
			
			arrangeVideoContainer(false);
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Claiming down and move events here keeps them from reaching the containers. The down
	 * position and time are saved for handleTouchEvent to compare with the release.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch(e.getAction()){
		case MotionEvent.ACTION_DOWN:
			preMoveX = e.getX();
			preMoveY = e.getY();
			touchDownTime = System.currentTimeMillis();
			return true;
		case MotionEvent.ACTION_MOVE:
			return true;
		default:
			return super.onInterceptTouchEvent(e);
		}
	}
	
	/**
	 * A release runs the gesture handling in handleTouchEvent; down and move are consumed so that
	 * the release is delivered here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch(e.getAction()){
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_UP:
			try {
				handleTouchEvent(e.getX(), e.getY());
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			return super.onInterceptTouchEvent(e);
		default:
			return super.onInterceptTouchEvent(e);
		}
	}
	
	/**
	 * Each container is given this listener, whose onClick does nothing.
	 */
	class OnClickListenerImpl implements View.OnClickListener{

		@Override
		public void onClick(View view) {
		}
	}
	
	/**
	 * Toggles the toolbar over the container under the press point, using the toolbar's tag to
	 * remember that container's id. A press on a different container, or while the toolbar is
	 * hidden, shows it over that container's bounds. A press on the same container while it is
	 * showing hides it, after reporting the container to the listener if the release landed on a
	 * toolbar child with a positive id.
	 */
	protected void HandleOnClick(float upX, float upY)  throws InterruptedException{
		if(toolbar!=null){
			int sourceIndex = getChildView(preMoveX,preMoveY,-1);
			if(sourceIndex >= 0){
				View view = listArrange.get(sourceIndex); 
				boolean bShow = false;
				Integer idOld = (Integer)toolbar.getTag();
				Integer idNow = view.getId();
				if(idNow.compareTo(idOld) != 0){
					bShow = true;
				}else if(toolbar.getVisibility()==INVISIBLE){
					bShow = true;
				}else{
					int view_id = getToolbarViewId(upX-toolbar.getLeft(), upY-toolbar.getTop());
					if(view_id > 0 && videoListener!=null){
						videoListener.onClickVideo(view);
					}
				}
					
				toolbar.setTag(idNow);
				if(bShow){
					int left = view.getLeft();
					int top = view.getTop();
					int right = view.getRight();
					int bottom = view.getBottom();
					
					toolbar.layout(left, top, right, bottom);
					toolbar.setVisibility(VISIBLE);
					bringChildToFront(toolbar);
				}else{
					toolbar.setVisibility(INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Hides the toolbar if one is set; its tag still holds the last container id.
	 */
	protected void HideToolbar(){
		if(toolbar!=null){
			toolbar.setVisibility(INVISIBLE);
		}
	}
	
    /**
     * Decides the gesture between press and release. A hold of more than 1000 ms with under 100
     * pixels of movement in each axis goes to onLongPress first, and a true result ends the
     * handling. Otherwise, after more than 100 ms, a drag between two different visible slots
     * swaps them. Any other release is passed to onTouchVideo.
     */
    protected boolean handleTouchEvent(float upX, float upY) throws InterruptedException{
    	long curTick = System.currentTimeMillis();
    	
    	boolean bTouchIgnore = false;
    	if(videoListener!=null && curTick - touchDownTime > 1000 
    	   && Math.abs(upX - preMoveX) < 100 && Math.abs(upY-preMoveY) < 100){
    		if(videoListener.onLongPress(preMoveX, preMoveY, upX, upY)){
    			bTouchIgnore = true;
    		}
    	}
    	
    	if(!bTouchIgnore){
        	// Slots are hit-tested from the last index, so where slots overlap the one with the
        	// higher index is chosen.
        	if(curTick - touchDownTime > 100){
				int startView = getLastChildView(preMoveX, preMoveY, -1);
				int endView = getLastChildView(upX, upY, -1);
				
				// dragging from one visible view onto another swaps them
				if(layout_modal <= 10 && startView>=0 && endView>=0 && startView!=endView){
						SwapChildView(startView, endView);
						arrangeVideoContainer(false);
						return true;
				}
        	}
        	
        	if(videoListener!=null){
        		bTouchIgnore = videoListener.onTouchVideo(preMoveX, preMoveY, upX, upY);
        	}
    	}
    	return true;
    }
    
    /**
     * Callbacks from this layout; a true result from onLongPress stops the drag-to-swap and tap
     * handling for that release.
     */
    public interface OnVideoViewListener {
     	boolean onLongPress(float startX, float startY, float endX, float endY);
    	boolean onTouchVideo(float startX, float startY, float endX, float endY);
    	boolean onClickVideo(View view);
    }
    
    /**
     * Moves a container by id, whether visible or not, into slot new_index by swapping it with
     * that slot's current container. It returns false for an unknown id or an out-of-range index
     * and does not re-lay out the tiles.
     */
    public boolean moveToPosition(int win_id, int new_index){
  		int findIndex = -1;
  		for(int i=0; i<listArrange.size(); i++){
  			ViewGroup v = listArrange.get(i);
  			if(v.getId()==win_id){
  				findIndex = i;
  				break;
  			}
  		}
  		
  		if(findIndex >= 0 && new_index >= 0 && new_index < listArrange.size()){
  			if(findIndex == new_index){
  				return true;
  			}else{
  				ViewGroup current = listArrange.get(findIndex);
  				listArrange.set(findIndex,  listArrange.get(new_index));
  				listArrange.set(new_index, current);
  				
  				return true;
  			}
  		}else{
  			return false;
  		}
    }
}
