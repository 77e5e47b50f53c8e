/*
 * Finishes a black-list removal started by UserListAdapter. On success, it drops the captured user
 * object from the adapter's users list, redraws the rows and calls the application's syncSysInfo
 * with 1.
 */
package org.ixvato.live.adapter;

import android.content.Context;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.BlackUserList;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

class RemoveUserCallback extends ApiCallback<BlackUserList> {

	RemoveUserCallback(UserListAdapter adapter, Context context,
			TutuUsers user) {
		super(context);
		this.adapter = adapter;
		this.user = user;
	}

	final UserListAdapter adapter;

	final TutuUsers user;

	public void onSuccess(BlackUserList dlist) {
		adapter.users.remove(this.user);
		adapter.notifyDataSetChanged();
		MyApplication.getInstance().syncSysInfo(1);

	}

}
