/*
 * Runs the launch screen. It shows one login fragment chosen by user_login_type, keeps a local
 * camera preview behind it, and tracks whether an automatic login may go ahead. onCreate reads the
 * saved type and builds the tabs; onStart builds the preview container; onResume refreshes the
 * language and adds the preview; quitSystem, run from onDestroy or the quit dialog, tears it down.
 * The preview's device and preview ids live in static LMDataCenter fields, where a preview id of
 * -1 means no preview is active. ConstValue.auto_login_flag is shared state that this screen sets
 * to 0, 1 or 2 as it loads and as the user touches, clicks or presses keys.
 */
package com.dalvitia.lemeeting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.ConfCenter;
import com.dalvitia.lemeeting.center.LMDataCenter;
import com.dalvitia.lemeeting.fragment.LoginFragmentCode;
import com.dalvitia.lemeeting.fragment.LoginFragmentOrg;
import com.dalvitia.lemeeting.fragment.LoginFragmentPerson;
import com.dalvitia.lemeeting.obj.LMDevInfo;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.ToolsUtil;

import java.util.Locale;

public class LMLanuchActivity extends LMBaseFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Passed as both the flag and the mask to Window.setFlags in onCreate, so only that one bit is
     * changed.
     */
    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
    private ImageView login_bar_image_code;
    private ImageView login_bar_image_user;
    private LoginFragmentPerson personFragment = null;
    private LoginFragmentOrg orgFragment = null;
    private LoginFragmentCode codeFragment = null;
    private View rootView = null;
    private ViewGroup topTitle = null;
    private ViewGroup videoBkground = null;
    private int videoPreviewId = -1;
    /**
     * Chooses the login fragment: "2" shows the org fragment, "3" the code fragment, and any other
     * value the person fragment.
     */
    private String user_login_type = "2";
    /**
     * When true, quitSystem also logs out of the conference and calls ToolsUtil.shutdown; it is
     * set by the quit dialog or by setReleaseFlag.
     */
    private boolean isNeedReleaseConfRes = false;
    /**
     * Set once a held Enter key has toggled the soft keyboard, and cleared by the next fresh Enter
     * press, so one hold toggles the keyboard only once.
     */
    private boolean isShowsoftkeyboard = false;
    /**
     * Time at which the login screen finished setup. While it is nonzero, the first touch or key
     * event sets auto_login_flag to 2 and zeroes it, so later events leave the flag alone.
     */
    private long start_login_time = 0;
    private Locale currentLanguage = Locale.SIMPLIFIED_CHINESE;
    /**
     * Progress through the up, down, left, right key sequence, from 0 (nothing matched) to 4 (the
     * whole sequence entered).
     */
    private int record_key_order = 0;
    /**
     * Confirm action of the quit dialog shown on Back. The release flag is set before quitSystem
     * runs, so that call logs out and shuts down; then the activity finishes.
     */
    private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LMLanuchActivity.this.isNeedReleaseConfRes = true;
            LMLanuchActivity.this.quitSystem();
            LMLanuchActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolsUtil.hideBottomUIMenu(this);
        getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);
        setContentView(R.layout.lanuch_layout);
        // The display size is cached in static ConstValue fields only here, at creation;
        // onConfigurationChanged does not refresh it.
        WindowManager windowMan = getWindowManager();
        if (windowMan != null) {
            Display d = windowMan.getDefaultDisplay();
            ConstValue.display_width = d.getWidth();
            ConstValue.display_height = d.getHeight();
        }
        // Recorded here so udpateLanguage reloads text only when the default locale later differs
        // from this one.
        this.currentLanguage = Locale.getDefault();
        this.rootView = getWindow().getDecorView();
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent evt) {
                // Any user interaction cancels a pending automatic login
                if (LMLanuchActivity.this.start_login_time > 0) {
                    ConstValue.auto_login_flag = 2;
                    LMLanuchActivity.this.start_login_time = 0L;
                }
                // Returning false leaves the touch unconsumed, so the views beneath still receive
                // it.
                return false;
            }
        });
        // Only a fresh start reads the saved type, which defaults to "2"; a recreated activity
        // keeps the field's initial "2".
        if (savedInstanceState == null) {
            this.user_login_type = DataTool.getShareData("USER_LOGIN_TYPE", "2");
        }
        initView();
        showNetworkType();
    }

    /**
     * Wires the three bottom items to onClick, shows the fragment for the current type and applies
     * the orientation layout. It then sets up the automatic-login state.
     */
    private void initView() {
        this.topTitle = (ViewGroup) findViewById(R.id.rg_tab_top);
        this.login_bar_image_user = (ImageView) findViewById(R.id.button_org_login);
        this.login_bar_image_code = (ImageView) findViewById(R.id.button_code_login);
        View userItem = findViewById(R.id.login_user_item);
        if (userItem != null) {
            userItem.setOnClickListener(this);
        }
        View codeItem = findViewById(R.id.login_code_item);
        if (codeItem != null) {
            codeItem.setOnClickListener(this);
        }
        View settingItem = findViewById(R.id.login_setting_item);
        if (settingItem != null) {
            settingItem.setOnClickListener(this);
        }
        ShowFragment(true);
        int orientation = getResources().getConfiguration().orientation;
        setOrientationLayout(orientation);
        // Opens the auto-login window that the decor view touch listener and dispatchKeyEvent
        // close.
        this.start_login_time = System.currentTimeMillis();
        // A kicked session turns off both auto login and room remembering. Otherwise the flag
        // becomes 1 only when the stored "auto_login" setting is "1", and stays as it was for any
        // other value.
        if (this.dataCenter.isKicked()) {
            ConstValue.auto_login_flag = 0;
            ConstValue.remember_login_room = 0;
        } else if (DataTool.getShareData("auto_login", "0").equals("1")) {
            ConstValue.auto_login_flag = 1;
        }
    }

    /**
     * Shows one toast that names the current network type; any other type shows nothing.
     */
    private void showNetworkType() {
        ToolsUtil.TYPE_NETWORK tn = ToolsUtil.getNetworkAvailableType();
        if (tn == ToolsUtil.TYPE_NETWORK.WIFI) {
            ToolsUtil.showToast(getString(R.string.msg_current_net_wifi));
        } else if (tn == ToolsUtil.TYPE_NETWORK.MOBILE) {
            ToolsUtil.showToast(getString(R.string.msg_current_net_3_4G));
        } else if (tn == ToolsUtil.TYPE_NETWORK.CLOSED) {
            ToolsUtil.showToast(getString(R.string.msg_current_net_faild));
        } else if (tn == ToolsUtil.TYPE_NETWORK.NETLINE) {
            ToolsUtil.showToast(getString(R.string.msg_current_net_line));
        }
    }

    /**
     * Reloads the tab labels, then asks the org fragment, the code fragment and the camera device
     * info to update their text; the person fragment is not called.
     */
    private void udpateLanguage() {
        Locale l = Locale.getDefault();
        if (this.currentLanguage != l) {
            this.currentLanguage = l;
            TextView tvTitle = (TextView) findViewById(R.id.title_txt);
            if (tvTitle != null) {
                tvTitle.setText(getString(R.string.app_name));
            }
            TextView tvOrgLoginText = (TextView) findViewById(R.id.button_org_login_text);
            if (tvOrgLoginText != null) {
                tvOrgLoginText.setText(getString(R.string.login_bar_user));
            }
            TextView tvCodeLoginText = (TextView) findViewById(R.id.button_code_login_text);
            if (tvCodeLoginText != null) {
                tvCodeLoginText.setText(getString(R.string.login_bar_code));
            }
            TextView tvSettingText = (TextView) findViewById(R.id.button_setting_text);
            if (tvSettingText != null) {
                tvSettingText.setText(getString(R.string.login_bar_setting));
            }
            if (this.orgFragment != null) {
                this.orgFragment.updateLanguage();
            }
            if (this.codeFragment != null) {
                this.codeFragment.updateLanguage();
            }
            LMDevInfo devInfo = this.confEvent.getDevInfo();
            if (devInfo != null) {
                devInfo.updateLanguage(this);
            }
        }
    }

    /**
     * Called from onStart. A container kept from an earlier start is only made visible again, so
     * previews are not stacked.
     */
    public void createVideoContainer() {
        ViewGroup video_layout = (ViewGroup) findViewById(R.id.video_container_layout);
        // Without the layout slot or confEvent nothing is built and videoBkground stays null, so
        // openBkgroundVideo adds no preview.
        if (video_layout != null && this.confEvent != null) {
            if (this.videoBkground != null) {
                this.videoBkground.setVisibility(View.VISIBLE);
                return;
            }
            this.videoBkground = new RelativeLayout(this);
            this.videoBkground.setId(30001);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.videoBkground.setLayoutParams(lp);
            this.videoBkground.setPadding(0, 0, 0, 0);
            this.videoBkground.setFocusable(false);
            // The preview surface becomes child 0, and destroyVideoContainer later releases it by
            // that index.
            SurfaceView view = ConfCenter.getInstance().getConfVideo().createPreview();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                this.videoBkground.addView(view);
            }
            video_layout.addView(this.videoBkground);
            // The device is set up, its id is stored and the preview id is reset to -1, so the
            // openBkgroundVideo in the following onResume adds a preview on that device.
            LMDevInfo devInfo = this.confEvent.getDevInfo();
            if (devInfo != null) {
                devInfo.init(this);
                devInfo.setCaptureFormat(1);
                LMDataCenter.login_video_dev_id = devInfo.getDeviceId();
                LMDataCenter.login_video_preview_id = -1;
            }
        }
    }

    /**
     * Removes the active preview, releases the surface and drops the container reference. When
     * videoBkground is already null it does nothing, so repeated calls from quitSystem have no
     * further effect.
     */
    public void destroyVideoContainer() {
        if (this.videoBkground != null) {
            // The preview is removed from the device before its surface is released.
            if (LMDataCenter.login_video_preview_id >= 0) {
                this.confEvent.removeLocalPreview(LMDataCenter.login_video_dev_id, LMDataCenter.login_video_preview_id);
                LMDataCenter.login_video_preview_id = -1;
            }
            // With no preview created the container is empty, and there is nothing to release.
            View surface = this.videoBkground.getChildAt(0);
            if (surface != null) {
                ConfCenter.getInstance().getConfVideo().releasePreview((SurfaceView) surface);
                this.videoBkground.removeViewAt(0);
            }
            this.videoBkground = null;
        }
    }

    /**
     * Runs on every onResume; the capture format is set again each time, even when a preview
     * already exists.
     */
    public void openBkgroundVideo() {
        LMDevInfo devInfo = this.confEvent.getDevInfo();
        if (devInfo != null) {
            devInfo.setCaptureFormat(1);
        }
        // A preview is added only when none is active and the container exists, so repeated
        // resumes do not add a second one. If the add fails and returns -1, the container is
        // hidden.
        if (LMDataCenter.login_video_preview_id == -1 && this.videoBkground != null) {
            LMDataCenter.login_video_preview_id = this.confEvent.addLocalPreview(this.videoBkground, LMDataCenter.login_video_dev_id);
            if (LMDataCenter.login_video_preview_id == -1) {
                this.videoBkground.setVisibility(View.INVISIBLE);
            } else {
                this.videoBkground.setVisibility(View.VISIBLE);
            }
        }
    }

    public void closeBkgroundVideo() {
        // The preview id is set to -1 whatever removeLocalPreview returns, so the next
        // openBkgroundVideo adds a fresh preview.
        if (LMDataCenter.login_video_preview_id != -1) {
            LMDataCenter.login_video_preview_id = this.confEvent.removeLocalPreview(LMDataCenter.login_video_dev_id, LMDataCenter.login_video_preview_id);
            LMDataCenter.login_video_preview_id = -1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs out and shuts down only if the release flag was set; otherwise only the preview is
        // torn down.
        quitSystem();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The container must exist before onResume, because openBkgroundVideo adds the preview
        // into it.
        createVideoContainer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        udpateLanguage();
        openBkgroundVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The bottom UI is hidden again on pause, as it is in onCreate.
        ToolsUtil.hideBottomUIMenu(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself turn auto login off (0), whereas the decor view
        // listener sets the flag to 2.
        ConstValue.auto_login_flag = 0;
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focus change on any view that uses this listener also sets the flag to 0.
        ConstValue.auto_login_flag = 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the tab bar's visibility follows the new orientation; the fragment is not rebuilt.
        setOrientationLayout(newConfig.orientation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ToolsUtil.hideNavigationBar(this);
        }
    }

    /**
     * Shared by onDestroy and the quit dialog. The kicked toast appears each time this runs while
     * the session is marked as kicked.
     */
    private void quitSystem() {
        destroyVideoContainer();
        if (this.dataCenter.isKicked()) {
            ToolsUtil.showToastLong(getString(R.string.msg_kick_by_admin));
        }
        if (this.isNeedReleaseConfRes) {
            this.confEvent.logout();
            ToolsUtil.shutdown();
        }
    }

    private void setOrientationLayout(int orientation) {
        // The top tab bar is hidden in landscape and shown otherwise.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.topTitle != null) {
                this.topTitle.setVisibility(View.GONE);
            }
        } else if (this.topTitle != null) {
            this.topTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Any click on these items turns auto login off before the click is handled.
        ConstValue.auto_login_flag = 0;
        switch (view.getId()) {
            case R.id.button_org_login:
            case R.id.login_user_item:
                // Selecting the tab already shown does nothing. Otherwise the type changes, and
                // ShowFragment swaps in the matching fragment and updates the tab images.
                if (this.user_login_type != "2") {
                    this.user_login_type = "2";
                    ShowFragment(true);
                    return;
                }
                return;
            case R.id.button_code_login:
            case R.id.login_code_item:
                if (this.user_login_type != "3") {
                    this.user_login_type = "3";
                    ShowFragment(true);
                    return;
                }
                return;
            case R.id.button_setting:
            case R.id.login_setting_item:
                // Settings opens as a separate activity, and the current fragment stays in place.
                Intent intent = new Intent(this, LMLoginSettingAvtivity.class);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    /**
     * Only "3" highlights the code tab; "2" and every other value highlight the user tab.
     */
    private void ShowSelectButton() {
        if (this.user_login_type.compareTo("2") == 0) {
            this.login_bar_image_user.setImageResource(R.drawable.login_bar_user_select);
            this.login_bar_image_code.setImageResource(R.drawable.login_bar_code);
        } else if (this.user_login_type.compareTo("3") == 0) {
            this.login_bar_image_user.setImageResource(R.drawable.login_bar_user);
            this.login_bar_image_code.setImageResource(R.drawable.login_bar_code_select);
        } else {
            this.login_bar_image_user.setImageResource(R.drawable.login_bar_user_select);
            this.login_bar_image_code.setImageResource(R.drawable.login_bar_code);
        }
    }

    /**
     * Each fragment is created on first use and then kept. With no current content, the fragment
     * is added by a transaction and becomes mContent, and no title is set. Otherwise switchContent
     * swaps from the current fragment and the nav title follows. Example: with type "3" after "2",
     * the screen switches from orgFragment to codeFragment.
     */
    private void ShowFragment(boolean bSetButton) {
        if (this.user_login_type.compareTo("2") == 0) {
            if (this.orgFragment == null) {
                this.orgFragment = new LoginFragmentOrg();
            }
            if (this.mContent == null) {
                this.mContent = this.orgFragment;
                getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, this.orgFragment).commit();
            } else if (this.mContent != this.orgFragment) {
                switchContent(this.mContent, this.orgFragment);
                setNavTitle(this.orgFragment.titleString());
            }
        } else if (this.user_login_type.compareTo("3") == 0) {
            if (this.codeFragment == null) {
                this.codeFragment = new LoginFragmentCode();
            }
            if (this.mContent == null) {
                this.mContent = this.codeFragment;
                getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, this.codeFragment).commit();
            } else if (this.mContent != this.codeFragment) {
                switchContent(this.mContent, this.codeFragment);
                setNavTitle(this.codeFragment.titleString());
            }
        } else {
            if (this.personFragment == null) {
                this.personFragment = new LoginFragmentPerson();
            }
            if (this.mContent == null) {
                this.mContent = this.personFragment;
                getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, this.personFragment).commit();
            } else if (this.mContent != this.personFragment) {
                switchContent(this.mContent, this.personFragment);
                setNavTitle(this.personFragment.titleString());
            }
        }
        if (bSetButton) {
            ShowSelectButton();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for every key event, both down and up, before onKeyDown.
        int key_code = event.getKeyCode();
        if (this.start_login_time > 0) {
            ConstValue.auto_login_flag = 2;
            this.start_login_time = 0L;
        }
        // A held Enter key on a text field opens the soft keyboard once
        if (key_code == KeyEvent.KEYCODE_ENTER) {
            // Example: a first Enter press has repeat count 0 and clears the flag. Holding the key
            // gives repeat count 1, which toggles the keyboard and consumes the event when an
            // EditText has focus. Later repeats pass on normally because the flag is now set.
            if (event.getRepeatCount() > 0 && !this.isShowsoftkeyboard) {
                View view = this.rootView.findFocus();
                if (view != null && (view instanceof EditText)) {
                    this.isShowsoftkeyboard = true;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
            } else if (event.getRepeatCount() == 0) {
                this.isShowsoftkeyboard = false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View view;
        // The Home key goes straight to the default handling.
        if (keyCode != KeyEvent.KEYCODE_HOME) {
            // Tracks the up/down/left/right key sequence
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Up always restarts the sequence at 1.
                this.record_key_order = 1;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (this.record_key_order == 1) {
                    this.record_key_order = 2;
                } else {
                    this.record_key_order = 0;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left advances only from 2 and otherwise keeps the current step, whereas down and
                // right reset to 0.
                if (this.record_key_order == 2) {
                    this.record_key_order = 3;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (this.record_key_order == 3) {
                    this.record_key_order = 4;
                } else {
                    this.record_key_order = 0;
                }
            } else if (keyCode == KeyEvent.KEYCODE_POWER) {
                // Power shuts the system down, and the event is consumed.
                ToolsUtil.shutdown();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                ToolsUtil.showAskDialog(this, getString(R.string.msg_is_quit), getString(R.string.msg_ok), getString(R.string.msg_cancel), this.positiveListener, null);
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_UNKNOWN) && (view = this.rootView.findFocus()) != null && (view instanceof EditText)) {
                EditText etText = (EditText) view;
                // A masked password field stays masked: it takes a numeric password type instead of
                // the phone class.
                etText.setInputType(etText.getTransformationMethod() instanceof PasswordTransformationMethod ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_CLASS_PHONE);
            }
        }
        // Direction keys are recorded but never consumed, so focus still moves.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets other code decide whether the next quitSystem also logs out and shuts down.
     */
    public void setReleaseFlag(boolean flag) {
        this.isNeedReleaseConfRes = flag;
    }
}
