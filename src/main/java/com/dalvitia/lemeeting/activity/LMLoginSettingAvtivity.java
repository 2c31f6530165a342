/*
 * Runs a settings screen with three tab-like panels: server, login and system. At startup,
 * initView reads saved values through DataTool.getShareData and uses them to fill the toggles, the
 * server and proxy edit fields and a spinner of previously used server addresses. Clicks and the
 * proxy radio listener write values back as they change, while the server address and proxy
 * details are saved only by the OK button, which also hands them to confEvent. Picking a new
 * language sets the static is_set_language and restarts the activity, and initView then opens the
 * system panel. proxyOptions is shared by the radio listener and saveProxySettings.
 */
package com.dalvitia.lemeeting.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.center.ConfCenter;
import com.dalvitia.lemeeting.obj.ProxyType;
import com.dalvitia.lemeeting.utils.ConstValue;
import com.dalvitia.lemeeting.utils.DataTool;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.dalvitia.lemeeting.view.SelectedDialog;
import com.lemeeting.conf.defines.QzProxyOptions;

import java.util.ArrayList;
import java.util.Locale;

public class LMLoginSettingAvtivity extends LMBaseActivity implements View.OnClickListener,
		SelectedDialog.SelectedListener {
	/**
	 * Set once a held Enter key has toggled the soft keyboard, so that later repeats of the same
	 * press do not toggle it again. dispatchKeyEvent clears it on the next Enter event whose
	 * repeat count is 0.
	 */
	boolean isShowsoftkeyboard = false;
	private ToggleButton btn_auto_login;
	private ToggleButton btn_auto_login_room = null;
	private ToggleButton btn_version;
	private ViewGroup setting_server_layout = null;
	private ViewGroup setting_system_layout = null;
	private ViewGroup setting_login_layout = null;
	private ImageView setting_server_image = null;
	private ImageView setting_system_image = null;
	private ImageView setting_login_image = null;
	/**
	 * Static, so the value outlives the finish-and-restart done in setSystemLanguage. The new
	 * instance's initView reads it to open the system panel, then resets it to false so later
	 * visits start on the server panel.
	 */
	static public boolean is_set_language = false;
	private View rootView = null;
	private EditText center_server_edit;
	private EditText center_port_edit;	
	private RadioGroup radioGroup = null;
	/**
	 * Filled by the radio listener and by saveProxySettings, then passed to confEvent.setProxy.
	 * This happens right away for "no proxy" and on OK for the other types.
	 */
	private QzProxyOptions proxyOptions = new QzProxyOptions();
	
	private EditText proxy_server_edit;
	private EditText proxy_port_edit;
	private EditText proxy_account_edit;
	private EditText proxy_password_edit;
	private View proxy_content_layout;
	private Spinner spinnerServerList = null;
	/**
	 * Backing list for spinnerServerList. Index 0 is always the built-in default address, and the
	 * entries after it come from the saved "server_list" history.
	 */
	private ArrayList<String> arraySpinnerData = new ArrayList<String>();
	private ArrayAdapter<String> arr_adapter = null;
	
	
	/**
	 * setContentView must run before initView because every findViewById there needs the inflated
	 * layout. rootView is kept so dispatchKeyEvent can find the focused view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToolsUtil.hideBottomUIMenu(this);
		setContentView(R.layout.login_settings);
		rootView = this.getWindow().getDecorView();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Hides the navigation bar again each time the window regains focus, for example after the
	 * language dialog closes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            ToolsUtil.hideNavigationBar(this);
        }
    }

	/**
	 * The order of steps matters here. The center edit fields are filled before the spinner is
	 * built, because current_url is composed from temServer and temPort. setProxyType runs before
	 * radioLisenter is attached, so restoring the saved type neither rewrites "proxy_type" nor
	 * calls confEvent.setProxy.
	 */
	private void initView() {
		hideNavRightButton();
		showNavBackButton(this);
		setNavTitle(R.string.login_setting_title);
		
		/** 注册按钮点击事件 */
		View tempItem = findViewById(R.id.setting_server_item);
		if (tempItem != null) {
			tempItem.setOnClickListener(this);
		}
		
		tempItem = findViewById(R.id.setting_login_item);
		if (tempItem != null) {
			tempItem.setOnClickListener(this);
		}
		
		tempItem = findViewById(R.id.setting_system_item);
		if (tempItem != null) {
			tempItem.setOnClickListener(this);
		}
		
		setting_server_layout = (ViewGroup) findViewById(R.id.setting_server_layout);
		setting_system_layout = (ViewGroup) findViewById(R.id.setting_net_layout);
		setting_login_layout = (ViewGroup) findViewById(R.id.setting_login_layout);
		
		setting_server_image = (ImageView)findViewById(R.id.setting_server_image);
		setting_system_image = (ImageView)findViewById(R.id.setting_system_image);
		setting_login_image = (ImageView)findViewById(R.id.setting_login_image);
		
		// Normally the screen opens on the server panel. After a language restart it opens on the
		// system panel instead, and the flag is cleared so that only that one restart is affected.
		if (!is_set_language) {
			if (setting_server_layout != null) {
				setting_server_layout.setVisibility(View.VISIBLE);
			}
			if (setting_system_layout != null) {
				setting_system_layout.setVisibility(View.GONE);
			}
			if (setting_login_layout != null) {
				setting_login_layout.setVisibility(View.GONE);
			}
			if (setting_server_image != null) {
				setting_server_image.setImageResource(R.drawable.setting_server_select);
			}
		}
		else {
			is_set_language = false;
			if (setting_server_layout != null) {
				setting_server_layout.setVisibility(View.GONE);
			}
			if (setting_login_layout !=null) {
				setting_login_layout.setVisibility(View.GONE);
			}
			if (setting_system_layout != null) {
				setting_system_layout.setVisibility(View.VISIBLE);
			}
			if (setting_system_image != null) {
				setting_system_image.setImageResource(R.drawable.setting_system_select);
			}
		}
		
		//初始化登陆
		View temLayout = findViewById(R.id.auto_login_item);
		if (temLayout != null) {
			temLayout.setOnClickListener(this);
		}
		
		temLayout = findViewById(R.id.linear_auto_login_room);
		if (temLayout != null) {
			temLayout.setOnClickListener(this);
		}
		
		temLayout = findViewById(R.id.linear_remember_password);
		if (temLayout != null) {
			temLayout.setOnClickListener(this);
		}
		
		temLayout = findViewById(R.id.linear_check_version);
		if (temLayout != null) {
			temLayout.setOnClickListener(this);
		}
		
		//init 系统设置
		temLayout = findViewById(R.id.net_ethernet_item);
		if (temLayout != null) {
			temLayout.setOnClickListener(this);
		}
		
		temLayout = findViewById(R.id.net_wifi_item);
		if (temLayout != null) {
			temLayout.setOnClickListener(this);
		}
		
		temLayout = findViewById(R.id.display_item);
		if (temLayout != null) {
			temLayout.setOnClickListener(this);
		}
		
		temLayout = findViewById(R.id.sound_item);
		if (temLayout != null) {
			temLayout.setOnClickListener(this);
		}
		
		temLayout = findViewById(R.id.language_item);
		if (temLayout != null) {
			temLayout.setOnClickListener(this);
		}
		
		temLayout = findViewById(R.id.about_setting_item);
		if (temLayout != null) {
			temLayout.setOnClickListener(this);
		}
		
		temLayout = findViewById(R.id.date_setting_item);
		if (temLayout != null) {
			temLayout.setOnClickListener(this);
		}
		
		TextView aboutVersion = (TextView) findViewById(R.id.about_setting_text);
		if (aboutVersion != null) {
			aboutVersion.setText("201711160");
		}
		
		
		//初始化记住登录选项
		String strRemember = DataTool.getShareData("REMEMBER_LOGIN", "1");
		
		// "REMEMBER_LOGIN" and "auto_login" default to "1" when never saved, so both toggles start
		// checked. Any stored value other than "1" leaves a toggle unchecked.
		ToggleButton btnRemember = (ToggleButton) findViewById(R.id.tb_remember_password);
		if (btnRemember != null) {
			btnRemember.setOnClickListener(this);
			if (strRemember.equals("1")) {
				btnRemember.setChecked(true);
			} else {
				btnRemember.setChecked(false);
			}
		}
		
		String strAutoLogin = DataTool.getShareData("auto_login", "1");
		
		btn_auto_login = (ToggleButton) findViewById(R.id.tb_auto_login);
		if (btn_auto_login != null) {
			btn_auto_login.setOnClickListener(this);
			if (strAutoLogin.compareTo("1") == 0) {
				btn_auto_login.setChecked(true);
			} else {
				btn_auto_login.setChecked(false);
			}
		}
		
		// Unlike the two toggles above, the room toggle defaults to "0", so it starts unchecked
		// until the user turns it on.
		String strAutoLoginRoom = DataTool.getShareData("rememeber_login_room", "0");
		btn_auto_login_room = (ToggleButton) findViewById(R.id.tb_auto_login_room);
		if (btn_auto_login_room != null) {
			btn_auto_login_room.setOnClickListener(this);
			if (strAutoLoginRoom.compareTo("1") == 0) {
				btn_auto_login_room.setChecked(true);
			} else {
				btn_auto_login_room.setChecked(false);
			}
		}
		String show_version = DataTool.getShareData("show_upgrade", "1");
		btn_version = (ToggleButton)findViewById(R.id.tb_check_version);
		if (btn_version != null) {
			btn_version.setOnClickListener(this);
			if (show_version.compareTo("1") == 0) {
				btn_version.setChecked(true);
			} else {
				btn_version.setChecked(false);
			}
		}
		
		//读取上次登录地址
		center_server_edit = (EditText) findViewById(R.id.server_address_edit);
		center_server_edit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		center_port_edit = (EditText) findViewById(R.id.server_port_edit);
		// TYPE_CLASS_PHONE brings up a numeric keypad for the port. The text itself is not
		// validated here.
		center_port_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		
		// An empty saved server or port falls back to a built-in default. That default is shown in
		// the field and also used to build current_url for the spinner's initial selection.
		String temServer = DataTool.getShareData("custom_server", "");
		if (ToolsUtil.isStringNull(temServer))
			temServer = "203.0.113.10";
		center_server_edit.setText(temServer);
		String temPort = DataTool.getShareData("custom_port", "");
		if (ToolsUtil.isStringNull(temPort))
			temPort = "2803";
		center_port_edit.setText(temPort);
		
		spinnerServerList = (Spinner)findViewById(R.id.server_list_spinner);
		if (spinnerServerList != null) {
			arraySpinnerData.clear();
			int select_pos = 0;
			String default_url = "203.0.113.10:2803";
			arraySpinnerData.add(default_url);
			String current_url = temServer + ":" + temPort;
			String serverList = DataTool.getShareData("server_list", "");			
			if (serverList.length() > 0) {
				String[] arrIpAddress = serverList.split(";");
				for (int i = 0; i < arrIpAddress.length; i++) {
					if (arrIpAddress[i].length() > 1 && !default_url.equals(arrIpAddress[i])) {
						arraySpinnerData.add(arrIpAddress[i]);
						if (current_url.equals(arrIpAddress[i])) {
							select_pos = arraySpinnerData.size() - 1;
						}
					}
				}
			}	
			arr_adapter = new ArrayAdapter<String>(this
					, android.R.layout.simple_spinner_item, arraySpinnerData);
			arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerServerList.setAdapter(arr_adapter);
			spinnerServerList.setSelection(select_pos);
			spinnerServerList.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Each entry has the form host:port, so piece 0 goes to the server field and
					// piece 1 to the port field. An entry with no ':' only replaces the server
					// text.
					String[] arrIpAddress = arr_adapter.getItem(position).split(":");
					if (arrIpAddress.length > 0) {
						center_server_edit.setText(arrIpAddress[0]);
					}
					if (arrIpAddress.length > 1) {
						center_port_edit.setText(arrIpAddress[1]);
					}
					parent.setVisibility(View.VISIBLE);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					parent.setVisibility(View.VISIBLE);
					
				}
				
			});
		}
		
		temLayout = findViewById(R.id.server_button_ok);
		if (temLayout != null)
		{
			temLayout.setOnClickListener(this);
		}

		//初始化代理内容
		radioGroup =(RadioGroup) findViewById(R.id.radioGroup1);
		// The saved type is an integer string. Text that cannot be parsed falls back to 0 before
		// ProxyType.valueOf converts it to the enum passed to setProxyType.
		String proxy_typeString = DataTool.getShareData("proxy_type", "0");
		ProxyType proxyType = ProxyType.valueOf(ToolsUtil.stringToInt(proxy_typeString, 0)); 
		setProxyType(proxyType);
        
        radioGroup.setOnCheckedChangeListener(radioLisenter);
        
        proxy_server_edit = (EditText) findViewById(R.id.proxy_server_edit);
        proxy_server_edit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		proxy_port_edit = (EditText) findViewById(R.id.proxy_port_edit);
		proxy_port_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		proxy_account_edit = (EditText) findViewById(R.id.proxy_account_edit);
		proxy_account_edit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		proxy_password_edit = (EditText) findViewById(R.id.proxy_password_edit);
		proxy_content_layout = findViewById(R.id.proxy_content_layout);
		// All four proxy fields are filled whatever the type. Only the visibility of
		// proxy_content_layout depends on whether the restored type is NO_PROXY.
		String temProxy = DataTool.getShareData("proxy_server", "");
		proxy_server_edit.setText(temProxy);
		temProxy = DataTool.getShareData("proxy_port", "");
		proxy_port_edit.setText(temProxy);
		temProxy = DataTool.getShareData("proxy_account","");
		proxy_account_edit.setText(temProxy);
		temProxy = DataTool.getShareData("proxy_password", "");
		proxy_password_edit.setText(temProxy);
		if(proxyType == ProxyType.NO_PROXY) {
			proxy_content_layout.setVisibility(View.GONE);
		} else {
			proxy_content_layout.setVisibility(View.VISIBLE);
		}
	}
	
	// 设置代理方式
	private void setProxyType(ProxyType proxyType){
		// Maps the enum to its radio button id. Any value outside the three cases keeps the first
		// button, so the group always ends up with exactly one checked button.
		int checkId = R.id.proxy_type1;
		switch(proxyType) {
		case NO_PROXY:
			checkId = R.id.proxy_type1;
			break;
		case HTTP_PROXY:
			checkId = R.id.proxy_type2;
			break;
		case SOCKS5_PROXY:
			checkId = R.id.proxy_type3;
			break;
		default:
			break;
		}
		radioGroup.check(checkId);
	}
	
	// 保存代理输入数据
	private void saveProxySettings(){
		// Converts the checked radio id back to a ProxyType. An unmatched id, such as -1 when
		// nothing is checked, counts as NO_PROXY.
		int checkedId = radioGroup.getCheckedRadioButtonId();
		ProxyType proxyType = ProxyType.NO_PROXY; 
		switch(checkedId) {
		case R.id.proxy_type1:
			proxyType = ProxyType.NO_PROXY;
			break;
		case R.id.proxy_type2:
			proxyType = ProxyType.HTTP_PROXY;
			break;
		case R.id.proxy_type3:
			proxyType = ProxyType.SOCKS5_PROXY;
			break;
		default:
			break;
		}
		// The preference keeps the port exactly as typed, so the field shows the same text on the
		// next open. proxyOptions gets the parsed number instead, for example 0 for "abc" or for
		// an empty field.
		String strPort = ToolsUtil.getViewValue(proxy_port_edit);
		proxyOptions.setProxyType(ProxyType.valueOf(proxyType));
		proxyOptions.setProxyPort(ToolsUtil.stringToInt(strPort, 0));
		proxyOptions.setsProxyAddr(ToolsUtil.getViewValue(proxy_server_edit));
		proxyOptions.setsProxyPwd(ToolsUtil.getViewValue(proxy_password_edit));
		proxyOptions.setsProxyUserName(ToolsUtil.getViewValue(proxy_account_edit));
        
        // The type is saved in the same integer form that initView parses back with stringToInt.
        DataTool.setShareData("proxy_type", ""+ProxyType.valueOf(proxyType));
        DataTool.setShareData("proxy_server", proxyOptions.getsProxyAddr());
        DataTool.setShareData("proxy_port", strPort);
        DataTool.setShareData("proxy_account", proxyOptions.getsProxyUserName());
        DataTool.setShareData("proxy_password",proxyOptions.getsProxyPwd());
	}
	
	private void saveCustomServerInfo() {
		String center_server = ToolsUtil.getViewValue(center_server_edit);
		String center_port = ToolsUtil.getViewValue(center_port_edit);
		int pos = center_server.indexOf(":");
		if (pos > 0) {
			center_server = center_server.substring(0, pos);
		}
		DataTool.setShareData("custom_server", center_server);
		DataTool.setShareData("custom_port", center_port);
		
		// An address is added to the history only when both parts are non-empty. The presence
		// check matches whole entries, and each new entry ends with ';' so that the split in
		// initView separates it.
		if (center_server.length() > 0 && center_port.length() > 0) {
			String server_address = center_server + ":" + center_port;
			String serverList = DataTool.getShareData("server_list", "");
			// Adding ';' in front of both sides lets the first entry match too. For example, with
			// list "a:1;b:2;", saving b:2 finds ";b:2;" in ";a:1;b:2;" and is skipped. Saving b:22
			// is not matched by b:2 and is appended.
			if ((";" + serverList).indexOf(";" + server_address + ";") < 0) {
				serverList += server_address + ";";
				DataTool.setShareData("server_list", serverList);
			}
		}
	}
	
	/**
	 * Reads the checked id back from the group rather than trusting the parameter. It saves the
	 * new type at once but sends proxyOptions to confEvent only for "no proxy". Other types wait
	 * for the OK button, after the address and account fields have been filled in. The default
	 * branch leaves both proxyOptions and the saved type at NO_PROXY.
	 */
	private RadioGroup.OnCheckedChangeListener radioLisenter = new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			ProxyType proxyType = ProxyType.NO_PROXY; 
			checkedId = group.getCheckedRadioButtonId();
			switch(checkedId) {
			case R.id.proxy_type1:
				proxyOptions.setProxyType(ProxyType.valueOf(ProxyType.NO_PROXY));
				proxyType = ProxyType.NO_PROXY;
				break;
			case R.id.proxy_type2:
				proxyOptions.setProxyType(ProxyType.valueOf(ProxyType.HTTP_PROXY));
				proxyType = ProxyType.HTTP_PROXY;
				break;
			case R.id.proxy_type3:
				proxyOptions.setProxyType(ProxyType.valueOf(ProxyType.SOCKS5_PROXY));
				proxyType = ProxyType.SOCKS5_PROXY;
				break;
			default:
				proxyOptions.setProxyType(ProxyType.valueOf(ProxyType.NO_PROXY));
				break;
			}
			DataTool.setShareData("proxy_type", ""+ProxyType.valueOf(proxyType));
			// The detail fields are shown only for the HTTP and SOCKS5 choices, matching the
			// visibility rule initView applies at startup.
			if(checkedId == R.id.proxy_type1) {
				proxy_content_layout.setVisibility(View.GONE);
				// 只有选择不使用代理时，立即保存选项
				confEvent.setProxy(proxyOptions);
			} else {
				proxy_content_layout.setVisibility(View.VISIBLE);
			}
		}
		
	};
	
	/*
	 * EditText回车直接弹出软键盘
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// On the first auto-repeat of a held Enter, with an EditText focused, this toggles the
		// soft keyboard once and consumes the event. The flag then blocks further repeats of that
		// press. Any Enter event with repeat count 0, such as the next fresh press, clears the
		// flag. All other events go on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (event.getRepeatCount()> 0 && !isShowsoftkeyboard) {
                  View focusView = rootView.findFocus();  
                  if( focusView != null && (focusView instanceof EditText)) {
      				isShowsoftkeyboard = true;
      				/** 打开可打开软键盘 */
      				InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
      				im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      				return true;
                  }
			} else if (event.getRepeatCount()== 0 ) {
        		isShowsoftkeyboard = false;				
			}

		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onItemClick(int index, Object object, String dialogTag) {
		
		
	}
	
	/**
	 * Items 0 and 1 map to Locale.SIMPLIFIED_CHINESE and Locale.ENGLISH. Choosing the language
	 * already in use does nothing.
	 */
	private void setSystemLanguage() {
		final String[] items = {"中文(简体)", "English"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.setting_language));

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The comparison uses Locale.equals, so the country part counts. If the default is
				// en_US, it does not equal Locale.ENGLISH ("en"), so choosing English still
				// updates the language and restarts the screen.
				Locale   curLanguage = Locale.getDefault();
				boolean bChanged = false;
		        if (which == 0) {
		        	if (!curLanguage.equals(Locale.SIMPLIFIED_CHINESE)) {
			        	bChanged = true;
			        	ToolsUtil.updateLanguage(Locale.SIMPLIFIED_CHINESE);
		        	}
		        } else if (which== 1) {
		        	if (!curLanguage.equals(Locale.ENGLISH)) {
			        	bChanged = true;
			        	ToolsUtil.updateLanguage(Locale.ENGLISH);
		        	}
		        }
		        /**是否已经设置*/
		        if (bChanged) {
		        	// The flag is set before finish and startActivity so the new instance sees it
		        	// in initView. Reusing getIntent() together with the zero transitions reopens
		        	// the same screen without a visible animation.
		        	is_set_language = true;
		        	Intent intent = getIntent();
		        	overridePendingTransition(0, 0);//不设置进入退出动画
		        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		        	finish();
		        	overridePendingTransition(0, 0);
		        	startActivity(intent);
		        }
			}	
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void onClick(View view) {
		
		// Views whose ids start with tb_ are ToggleButtons that have already flipped before
		// onClick runs, so those cases only save the current state. The surrounding row items flip
		// the toggle themselves and then save the new value.
		switch (view.getId()) {
		case R.id.setting_server_item:
			// The three tab cases keep exactly one panel visible, with its icon in the "_select"
			// variant and the other two icons in their plain variant. Unlike initView, these lines
			// do not check the views for null.
			setting_server_image.setImageResource(R.drawable.setting_server_select);
			setting_system_image.setImageResource(R.drawable.setting_system);
			setting_login_image.setImageResource(R.drawable.setting_login);
			setting_server_layout.setVisibility(View.VISIBLE);
			setting_system_layout.setVisibility(View.GONE);
			setting_login_layout.setVisibility(View.GONE);
			break;
			
		case R.id.setting_login_item:
			setting_server_image.setImageResource(R.drawable.setting_server);
			setting_system_image.setImageResource(R.drawable.setting_system);
			setting_login_image.setImageResource(R.drawable.setting_login_select);
			setting_server_layout.setVisibility(View.GONE);
			setting_system_layout.setVisibility(View.GONE);
			setting_login_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.setting_system_item:
			setting_server_image.setImageResource(R.drawable.setting_server);
			setting_system_image.setImageResource(R.drawable.setting_system_select);
			setting_login_image.setImageResource(R.drawable.setting_login);
			setting_server_layout.setVisibility(View.GONE);
			setting_system_layout.setVisibility(View.VISIBLE);
			setting_login_layout.setVisibility(View.GONE);
			break;
		case R.id.tb_auto_login:
			if (btn_auto_login.isChecked()) {
				DataTool.setShareData("auto_login", "1");
			} else {
				DataTool.setShareData("auto_login", "0");
			}
			break;
		
		case R.id.left_btn:
			finish();
			break;
		case R.id.auto_login_item: //点击整个区域
			if (btn_auto_login.isChecked()) {
				btn_auto_login.setChecked(false);
				DataTool.setShareData("auto_login", "0");
			} else {
				btn_auto_login.setChecked(true);
				DataTool.setShareData("auto_login", "1");
			}
			break;
		case R.id.linear_auto_login_room:
		{
			if (btn_auto_login_room != null) {
				if (btn_auto_login_room.isChecked()) {
					btn_auto_login_room.setChecked(false);
					// Besides saving the preference, a row click also updates
					// ConstValue.remember_login_room so the new value is available in memory
					// without reading preferences again.
					ConstValue.remember_login_room = 0;
					DataTool.setShareData("rememeber_login_room", "0");
				} else {
					btn_auto_login_room.setChecked(true);
					ConstValue.remember_login_room = 1;
					DataTool.setShareData("rememeber_login_room", "1");
				}
			}
			break;
		}
		case R.id.tb_auto_login_room:
		{
			if (btn_auto_login_room != null) {
				if (btn_auto_login_room.isChecked()) {
					DataTool.setShareData("rememeber_login_room", "1");
				} else {
					DataTool.setShareData("rememeber_login_room", "0");
				}
			}
			break;
		}
		case R.id.linear_remember_password:
		{
			ToggleButton btnRemember = (ToggleButton) findViewById(R.id.tb_remember_password);
			if (btnRemember.isChecked()) {
				btnRemember.setChecked(false);
				DataTool.setShareData("REMEMBER_LOGIN", "0");
			} else {
				btnRemember.setChecked(true);
				DataTool.setShareData("REMEMBER_LOGIN", "1");
			}
			break;
		}
		case R.id.tb_remember_password:
		{
			ToggleButton btnRemember = (ToggleButton) findViewById(R.id.tb_remember_password);
			if (btnRemember.isChecked()) {
				DataTool.setShareData("REMEMBER_LOGIN", "1");
			} else {
				DataTool.setShareData("REMEMBER_LOGIN", "0");
			}
			
			break;
		}
		case R.id.linear_check_version:
		{
			ToggleButton btnCheck = (ToggleButton)findViewById(R.id.tb_check_version);
			if (btnCheck.isChecked()) {
				btnCheck.setChecked(false);
				DataTool.setShareData("show_upgrade", "0");
			} else {
				btnCheck.setChecked(true);
				DataTool.setShareData("show_upgrade", "1");
			}
			break;
		}	
		case R.id.tb_check_version:
			if (btn_version.isChecked()) {
				DataTool.setShareData("show_upgrade", "1");
			} else {
				DataTool.setShareData("show_upgrade", "0");
			}
			break;
		// saveProxySettings has to run before setProxy, since it is the step that copies the edit
		// fields and checked radio button into proxyOptions. Server preferences are written before
		// ConfCenter.getServerInfo() is read and passed on.
		case R.id.server_button_ok:
			saveCustomServerInfo();
			confEvent.setServerInfo(ConfCenter.getServerInfo());
			saveProxySettings();	
			confEvent.setProxy(proxyOptions);
			ToolsUtil.showToast(getString(R.string.msg_operate_sucess));
			break;
		// Each system row opens one device settings screen through ToolsUtil.openSystemSetting,
		// selected by the matching ToolsUtil constant. The language row is the exception and uses
		// the in-app dialog instead.
		case R.id.net_ethernet_item:
			ToolsUtil.openSystemSetting(this, ToolsUtil.WIRELESS_SETTINGS);
			break;
		case R.id.net_wifi_item:
			ToolsUtil.openSystemSetting(this, ToolsUtil.WIFI_SETTING);
			break;
		case R.id.display_item:
			ToolsUtil.openSystemSetting(this, ToolsUtil.DISPLAY_SETTING);
			break;
		case R.id.sound_item:
			ToolsUtil.openSystemSetting(this, ToolsUtil.SOUND_SETTINGS);
			break;
		case R.id.language_item:
			setSystemLanguage();
			break;
		case R.id.date_setting_item:
			ToolsUtil.openSystemSetting(this, ToolsUtil.DATE_SETTING);
			break;
		case R.id.about_setting_item:
			ToolsUtil.openSystemSetting(this, ToolsUtil.ABOUT_DEVICE);
			break;
			
		}
	}
	
}
