/*
 * Holds the logged-in user and the org member list in a lazily created singleton.
 * saveOrgUserInfoList builds two lists from one array, a raw list and a sorted display list. The
 * getters return those same live lists.
 */
package com.dalvitia.lemeeting.center.manager;

import com.dalvitia.lemeeting.obj.UserInfoForUI;
import com.dalvitia.lemeeting.utils.sortlist.CharacterParser;
import com.lemeeting.conf.defines.ACOrgUser;
import com.lemeeting.conf.defines.ACUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The logged-in user and the members of its org.
 */
public class LMUserManager {
	private static LMUserManager instance;
	private ACUserInfo userInfo;
	private final List<ACOrgUser> orgUsers = new ArrayList<ACOrgUser>();
	private final List<UserInfoForUI> uiUsers = new ArrayList<UserInfoForUI>();

	public static LMUserManager getInstance() {
		if (instance == null) {
			instance = new LMUserManager();
		}
		return instance;
	}

	/**
	 * Becomes true after setUserInfo gets a non-null user; setUserInfo(null) makes it false again.
	 */
	public boolean IsLoginUser() {
		return userInfo != null;
	}

	public void setUserInfo(ACUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public ACUserInfo getUserInfo() {
		return userInfo;
	}

	// sorted by letter ("#" last), then by spelling ignoring case, then by name
	public List<UserInfoForUI> getOrgUserInfoList() {
		// Returns the live list, which the next saveOrgUserInfoList clears and refills in place.
		return uiUsers;
	}

	public List<ACOrgUser> GetNativeOrgUserInfoList() {
		return orgUsers;
	}

	public int getOrgUserInfoCount() {
		return orgUsers.size();
	}

	/**
	 * Both lists are cleared first, so a null array leaves them empty. The raw list keeps the
	 * array's order; only the display list is sorted.
	 */
	public void saveOrgUserInfoList(ACOrgUser[] list) {
		orgUsers.clear();
		uiUsers.clear();
		if (list == null) {
			return;
		}
		for (ACOrgUser user : list) {
			orgUsers.add(user);
			uiUsers.add(new UserInfoForUI(user));
		}
		Collections.sort(uiUsers, new Comparator<UserInfoForUI>() {
			@Override
			public int compare(UserInfoForUI a, UserInfoForUI b) {
				String la = a.getSortInfo().getSortLetters(), lb = b.getSortInfo().getSortLetters();
				if (!la.equals(lb)) {
					// For letters "#" and "A" this returns 1, so the "#" user goes after; for "A"
					// and "C" compareTo gives a negative value.
					return la.equals("#") ? 1 : lb.equals("#") ? -1 : la.compareTo(lb);
				}
				String na = a.getSortInfo().getName(), nb = b.getSortInfo().getName();
				int bySpelling = CharacterParser.getInstance().getSpelling(na).compareToIgnoreCase(CharacterParser.getInstance().getSpelling(nb));
				// The raw name is the final tie-break, so two names that spell alike still get a
				// fixed order.
				return bySpelling != 0 ? bySpelling : na.compareTo(nb);
			}
		});
	}
}
