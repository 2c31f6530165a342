package com.dalvitia.lemeeting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.ConfCenter;
import com.dalvitia.lemeeting.center.IUIConfEvent;
import com.dalvitia.lemeeting.center.LMDataCenter;

/**
 * Base of the plain screens. onCreate sets no content, so subclasses may still request window
 * features after super.onCreate. The nav-bar calls do nothing on a layout without the bar.
 */
public class LMBaseActivity extends Activity {
	protected IUIConfEvent confEvent;
	protected LMDataCenter dataCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		confEvent = ConfCenter.getInstance().getUiConfEvent();
		dataCenter = ConfCenter.getInstance().getDataCenter();
	}

	public void setNavTitle(int resId) {
		TextView title = (TextView) findViewById(R.id.nav_title);
		if (title != null) {
			title.setText(resId);
		}
	}

	public void showNavBackButton(View.OnClickListener listener) {
		View back = findViewById(R.id.left_btn);
		if (back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(listener);
		}
	}

	public void hideNavRightButton() {
		View right = findViewById(R.id.right_btn);
		if (right != null) {
			right.setVisibility(View.GONE);
		}
	}
}
