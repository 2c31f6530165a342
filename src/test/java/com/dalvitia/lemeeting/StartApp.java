/*
 * A Robolectric test that starts the app as the home screen would and prints the first screen as
 * text. It builds a MAIN/LAUNCHER intent limited to the app's package and resolves it to the
 * launcher activity. It runs that activity through setup and drains the main looper. It then walks
 * the decor view tree, printing fields, buttons, texts and camera previews, and finally the latest
 * toast. It asserts nothing, so the printed output is the result.
 */
package com.dalvitia.lemeeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.method.PasswordTransformationMethod;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (README: mvn -o -q test -Dtest=StartApp). Robolectric starts the manifest's
 * Application; this resolves the launcher activity through the PackageManager, starts it as the
 * home screen would, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// resolveActivity returns null when nothing matches, which would throw here.
		ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// asSubclass fails at once if the resolved class is not an Activity. setup drives it
		// through create, start, resume and visible.
		Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
		// Runs tasks already due on the main looper, so work posted during start-up is reflected
		// in the dump.
		ShadowLooper.idleMainLooper();
		System.out.println("Started " + app.getClass().getSimpleName() + ", then " + info.name);
		print(activity.getWindow().getDecorView());
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View v) {
		// A hidden or gone view is skipped together with all of its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof EditText) {
			EditText edit = (EditText) v;
			// Password fields print one asterisk per character, so "abc" prints as "***".
			boolean secret = edit.getTransformationMethod() instanceof PasswordTransformationMethod;
			System.out.println("field: [" + (secret ? edit.getText().toString().replaceAll(".", "*") : edit.getText()) + "] hint: " + edit.getHint());
		} else if (v instanceof Button) {
			System.out.println("button: " + ((Button) v).getText());
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("text: " + ((TextView) v).getText());
		} else if (v instanceof SurfaceView) {
			System.out.println("camera preview");
		}
		// Depth-first recursion in child order, so the output follows the layout's order.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
