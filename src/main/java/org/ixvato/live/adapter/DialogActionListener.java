/*
 * Handles the unfollow confirmation for UserListAdapter rows. On confirm, it sends a removeFollow
 * request for the TutuUsers in args[0], with a callback built from the adapter's context and that
 * user. Cancel does nothing.
 */
package org.ixvato.live.adapter;

import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.ui.ConfirmDialog;

class DialogActionListener implements ConfirmDialog.ConfirmListener {

	DialogActionListener(UserListAdapter adapter) {
		this.adapter = adapter;
	}

	final UserListAdapter adapter;

	public void onCancel() {
	}

	public void onConfirm(Object... args) {
		if (args != null && args.length >= 1) {
			TutuUsers user = (TutuUsers) args[0];

			LiveApi.getInstance().removeFollow(this.adapter.context,
					user.getUid(), new DialogUnfollowCallback(this,
							this.adapter.context, user));
		}
	}

}
