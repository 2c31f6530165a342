package com.dalvitia.lemeeting.activity;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.ConfCenter;
import com.dalvitia.lemeeting.center.IUIConfEvent;
import com.dalvitia.lemeeting.center.LMDataCenter;
import com.dalvitia.lemeeting.fragment.BaseFragment;

/**
 * Base of the screens that hold fragments in main_fragment. The nav-bar calls do nothing on a
 * layout without the bar (the launch screen has none).
 */
public class LMBaseFragmentActivity extends FragmentActivity implements IBaseActivity {
	protected IUIConfEvent confEvent;
	protected LMDataCenter dataCenter;
	protected BaseFragment mContent = null;
	protected PopupWindow popMenu = null;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		confEvent = ConfCenter.getInstance().getUiConfEvent();
		dataCenter = ConfCenter.getInstance().getDataCenter();
	}

	/**
	 * Hides from, adds or shows to, and makes to the current fragment.
	 */
	protected void switchContent(BaseFragment from, BaseFragment to) {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		if (from != null) {
			trans.hide(from);
		}
		if (to.isAdded()) {
			trans.show(to);
		} else {
			trans.add(R.id.main_fragment, to);
		}
		trans.commit();
		mContent = to;
	}

	public void setNavTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.nav_title);
		if (tv != null) {
			tv.setText(title);
		}
	}

	public void showNavBackButton(View.OnClickListener listener) {
		View back = findViewById(R.id.left_btn);
		if (back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(listener);
		}
	}

	public void showNavRightButton(int imgResId, View.OnClickListener listener) {
		View right = findViewById(R.id.right_btn);
		if (right != null) {
			ImageView img = (ImageView) findViewById(R.id.right_img);
			if (img != null) {
				img.setImageResource(imgResId);
			}
			right.setVisibility(View.VISIBLE);
			right.setOnClickListener(listener);
		}
	}

	/**
	 * Shows the right button; screens that have a menu override this.
	 */
	public void showNavRightPopButton(int imgResId, View.OnClickListener itemClick) {
		showNavRightButton(imgResId, itemClick);
	}

	public void hideNavRightButton() {
		View right = findViewById(R.id.right_btn);
		if (right != null) {
			right.setVisibility(View.GONE);
		}
	}

	/**
	 * Screen position of the right button's lower left corner, null without a nav bar.
	 */
	public Point getRightButtonPoint() {
		View right = findViewById(R.id.right_btn);
		if (right == null) {
			return null;
		}
		int[] loc = new int[2];
		right.getLocationOnScreen(loc);
		return new Point(loc[0], loc[1] + right.getHeight());
	}

	@Override
	public void showProgressDialog(final int resId) {
		// Conference callbacks may come from any thread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(LMBaseFragmentActivity.this);
					progressDialog.setCanceledOnTouchOutside(false);
				}
				progressDialog.setMessage(getString(resId));
				progressDialog.show();
			}
		});
	}

	@Override
	public void hideProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}
}
