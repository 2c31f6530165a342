/*
 * Lets the user pick organisation users from a checkbox list and hands the chosen account names
 * back through the static listSelectedAccount. onCreate clears that list, fills listData with
 * "account(name)" strings and binds them to SelectUserAdapter. Checkbox state lives in the
 * adapter's static position-to-Boolean map, which the select-all box, row taps and the OK button
 * all share. OK fills listSelectedAccount and closes the screen; Cancel empties it and closes, so
 * callers read the list after this activity finishes.
 */
package com.dalvitia.lemeeting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.adapter.SelectUserAdapter;
import com.dalvitia.lemeeting.center.ConfCenter;
import com.dalvitia.lemeeting.center.LMDataCenter;
import com.dalvitia.lemeeting.utils.ToolsUtil;
import com.lemeeting.conf.defines.ACOrgUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LMSelectUserActivity extends Activity {

	private CheckBox checkbox_select_all;
	private Button button_ok;
	private Button button_cancel;
	
	private ArrayList<String> listData;
	private ListView listViewUsers; 
	private SelectUserAdapter mAdapter;
	
	/**
	 * Static so that other code can read the result after this activity finishes. It is cleared
	 * each time the screen opens.
	 */
	public static ArrayList<String> listSelectedAccount = new ArrayList<String>();
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_select_user);
		
		listSelectedAccount.clear();
		
		listViewUsers = (ListView)findViewById(R.id.lv_users);
		button_ok = (Button) findViewById(R.id.button_ok);
		button_cancel = (Button) findViewById(R.id.button_cancel);
		checkbox_select_all = (CheckBox) findViewById(R.id.checkbox_select_all);
		
		initData();
		mAdapter = new SelectUserAdapter(listData, this);
		listViewUsers.setAdapter(mAdapter);
		
		checkbox_select_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean bCheck = checkbox_select_all.isChecked();
				for (int i = 0; i < listData.size(); i++)
				{
					// Writes every position into the shared map, then asks the adapter to redraw
					// so the visible checkboxes follow the map.
					SelectUserAdapter.getIsSelected().put(i, bCheck);
				}
				dataChanged();
			}
		});
		
		button_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<Integer,Boolean> mapSelected = SelectUserAdapter.getIsSelected();
				// Names are added in list order, so listSelectedAccount keeps the order of
				// listData.
				for(int i=0; i<listData.size(); i++)
				{
					if(mapSelected.get(i))
					{
						String strUser = listData.get(i);
						// This cuts off the "(name)" part added in initData, so "abc(Name)"
						// becomes "abc". An entry with no '(' or one starting with '(' is not
						// added.
						int nIndex = strUser.indexOf('(');
						if(nIndex > 0)
						{
							strUser = strUser.substring(0, nIndex);
							listSelectedAccount.add(strUser);
						}
					}
				}
				finish();
			}
		});
		
		button_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listSelectedAccount.clear();
				finish();
			}
		});
		
		listViewUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's tag is read as a ViewHolder. Tapping a row toggles its checkbox and
				// stores the new state under that row position, the same index OK later reads.
				SelectUserAdapter.ViewHolder holder =(SelectUserAdapter.ViewHolder) view.getTag();
                //在每次获取点击的item时将对于的checkbox状态改变，同时修改map的值。
                holder.cb.toggle();
                SelectUserAdapter.getIsSelected().put(position, holder.cb.isChecked());
			}
		});
		
		
		ToolsUtil.hideBottomUIMenu(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus)
		{
			ToolsUtil.hideNavigationBar(this);
		}
	}
	
	/**
	 * listData stays empty when there is no data center or no user list, so the screen then shows
	 * no rows.
	 */
	private void initData(){
		listData = new ArrayList<String>();
		LMDataCenter dataCenter = ConfCenter.getInstance().getDataCenter();
		if(dataCenter != null)
		{
			List<ACOrgUser> listUser = dataCenter.getNativeOrgUserInfoList();
			if(listUser != null)
			{
				for(ACOrgUser orguser : listUser)
				{
					String strAccountName = orguser.getM_struseraccount() + "(" + orguser.getM_strusername() + ")";
					listData.add(strAccountName);
				}
			}
		}
	}
	
	/**
	 * Needed after the map changes outside the adapter, since the rows only pick up new checkbox
	 * states on redraw.
	 */
	private void dataChanged(){
		//通知listView刷新
		mAdapter.notifyDataSetChanged();
	}
}
