/*
 * Shows the organization's users in a contact list backed by contactList. onCreateView builds the
 * list and then asks the hall activity to fetch the users. reloadUserInfoList swaps in the data
 * center's list when that fetch returns. Presence changes for many users or one user go straight
 * to the adapter. filterData narrows the shown rows by name or spelling without changing
 * contactList.
 */
package com.dalvitia.lemeeting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvitia.lemeeting.LeMeetingApplication;
import com.dalvitia.lemeeting.R;
import com.dalvitia.lemeeting.activity.LMOrgHallActivity;
import com.dalvitia.lemeeting.adapter.HallContactAdapter;
import com.dalvitia.lemeeting.obj.LMConfListParam;
import com.dalvitia.lemeeting.obj.UserInfoForUI;
import com.dalvitia.lemeeting.utils.LogUtils;
import com.dalvitia.lemeeting.utils.sortlist.CharacterParser;
import com.dalvitia.lemeeting.utils.sortlist.SortModel;
import com.lemeeting.conf.defines.ACOrgUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HallOrgUserFragment extends BaseFragment  implements AdapterView.OnItemClickListener{

	private ListView sortListView = null;
	private HallContactAdapter adapter = null;
	/**
	 * Starts as an empty list so the adapter has data to bind before the fetch returns.
	 */
	private List<UserInfoForUI> contactList = new ArrayList<UserInfoForUI>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String titleString(){
		return LeMeetingApplication.getContext().getString(R.string.hall_table_item2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		LogUtils.i("drk", "OrgUserFragment onCreateView");
		parentView = inflater.inflate(R.layout.hall_contact_fragment, container, false);
		initView();
		// initView runs before the fetch request so the adapter is ready for reloadUserInfoList.
		LMOrgHallActivity hallActivity = (LMOrgHallActivity)getActivity();
		hallActivity.getOrgUserList();
		return parentView;
	}

	private void initView(){
		sortListView = (ListView) parentView.findViewById(R.id.country_lvcountry);

		// The setOnItemClickListener(this) call below replaces this listener, so taps reach
		// onItemClick.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		adapter = new HallContactAdapter(getActivity(), contactList);
		sortListView.setAdapter(adapter);
		sortListView.setOnItemClickListener(this);
	}

	/**
	 * 根据filterStr过滤数据(名称或拼音)并更新ListView
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<UserInfoForUI> filterDateList = new ArrayList<UserInfoForUI>();
		// An empty or null filter shows the whole contactList.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = contactList;
		} else {
			CharacterParser characterParser = CharacterParser.getInstance();
			Iterator<UserInfoForUI> iter = contactList.iterator();
			while(iter.hasNext()){
				UserInfoForUI contactItem = iter.next();
				SortModel sortModel = contactItem.getSortInfo();
				String name = sortModel.getName();
				// A row matches when the filter appears anywhere in the name or starts the name's
				// spelling from CharacterParser. With filter "an", a name containing "an" matches,
				// as does a name whose spelling begins "an". Both tests are case-sensitive.
				if( (name.indexOf(filterStr) != -1) || characterParser.getSpelling(name).startsWith(filterStr)){
					filterDateList.add(contactItem);
				}
			}
		}

		adapter.updateListView(filterDateList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	public void reloadUserInfoList(LMConfListParam listParam, ACOrgUser baseOrgInfo){
		// Replaces the list reference itself, so later filtering works on the fetched users.
		this.contactList = dataCenter.getOrgUserInfoList();
		adapter.updateListView(this.contactList);
	}

	public void updateUserInfoListState(ACOrgUser[] users){
		adapter.updateUserListState(users);
	}

	public void updateUserState(ACOrgUser user, int state){
		adapter.updateUserState(user, state);
	}
}
