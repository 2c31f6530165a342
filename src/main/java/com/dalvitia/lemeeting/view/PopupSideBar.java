/*
 * Builds a vertical column of rows, one per NavBarItem with its image and title, and shows it in a
 * focusable PopupWindow over the activity's decor view at the given gravity and offsets. The
 * static popWindow is shared state. showSideBar dismisses any bar already showing before making a
 * new one, and a row click dismisses the bar before calling the event. isShow reports whether the
 * current window is still on screen.
 */
package com.dalvitia.lemeeting.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;

import java.util.List;

/**
 * A pop-up menu of icon rows shown at a screen position; only one is open at a time.
 */
public class PopupSideBar {

	public static class NavBarItem {
		public String title;
		public String tagName;
		public int imageResId;
	}

	public interface SideItemClickEvent {
		void navigateTo(String tagName, Object param);
	}

	/**
	 * Static, so every caller shares this one window. It is null before any bar is shown and after
	 * dismissPopWindow.
	 */
	private static PopupWindow popWindow = null;

	/**
	 * A clicked row closes the bar and hands its own tagName and param to event.
	 */
	public static void showSideBar(Activity activity, final Object param, int gravity, int x, int y,
			List<NavBarItem> items, final SideItemClickEvent event) {
		dismissPopWindow();

		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(activity.getResources().getColor(R.color.sidebar_bg_color));
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (final NavBarItem item : items) {
			View row = inflater.inflate(R.layout.sidebar_list_item, list, false);
			((ImageView) row.findViewById(R.id.item_img)).setImageResource(item.imageResId);
			((TextView) row.findViewById(R.id.item_text)).setText(item.title);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first means the handler sees no open bar and can open a new one.
					dismissPopWindow();
					event.navigateTo(item.tagName, param);
				}
			});
			list.addView(row);
		}

		// The last argument makes the window focusable, so it receives key events such as Back.
		popWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// a background lets Back and outside touches close it
		popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popWindow.setOutsideTouchable(true);
		popWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
	}

	public static void dismissPopWindow() {
		if (popWindow != null) {
			popWindow.dismiss();
			// Clearing the field makes later dismiss calls do nothing.
			popWindow = null;
		}
	}

	public static boolean isShow() {
		// isShowing is needed because an outside touch closes the window while popWindow stays
		// non-null.
		return popWindow != null && popWindow.isShowing();
	}
}
