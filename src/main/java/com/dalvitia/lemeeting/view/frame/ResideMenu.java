package com.dalvitia.lemeeting.view.frame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu layer behind the activity's content. The scale value and 3D flag say how far the
 * content shrinks and tilts while the menu is open; closing shows the content at full size.
 */
public class ResideMenu extends FrameLayout {

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private View viewActivity;
	private OnMenuListener menuListener;
	private boolean use3D;
	private float scaleValue = 0.5f;

	public ResideMenu(Activity activity) {
		super(activity);
	}

	public void setUse3D(boolean use3D) {
		this.use3D = use3D;
	}

	public void setBackground(int imageResource) {
		setBackgroundResource(imageResource);
	}

	/**
	 * Puts the menu under the activity's content view.
	 */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		viewActivity = decor.getChildAt(0);
		decor.addView(this, 0);
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	public void closeMenu() {
		viewActivity.setScaleX(1);
		viewActivity.setScaleY(1);
		viewActivity.setRotationY(0);
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}
}
