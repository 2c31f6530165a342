package com.dalvitia.lemeeting.obj;

import com.dalvitia.lemeeting.utils.sortlist.SortModel;
import com.lemeeting.conf.defines.ACOrgUser;

/**
 * An org member row: the user, its online state and its name for sorting.
 */
public class UserInfoForUI implements SortModel.Sortable {
	private ACOrgUser user;
	private int state;
	private SortModel sortInfo;

	public UserInfoForUI(ACOrgUser user) {
		this.user = user;
		this.state = user.getM_iuserstatus();
		this.sortInfo = new SortModel(user.getM_strusername());
	}

	public ACOrgUser getUser() {
		return user;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public SortModel getSortInfo() {
		return sortInfo;
	}
}
