/*
 * Receives the confirm dialog's answer and forwards it to MemberListAdapter.changeRelation;
 * cancelling does nothing.
 */
package org.ixvato.live.adapter;

import org.ixvato.live.ui.ConfirmDialog;

class FollowConfirmAdapterListener implements ConfirmDialog.ConfirmListener {
    final MemberListAdapter adapter;

    FollowConfirmAdapterListener(MemberListAdapter memberListAdapter) {
        adapter = memberListAdapter;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm(Object... args) {
        // Args arrive in setArgs order, position first and uid second; null or fewer than two
        // means no call is made.
        if (args == null || args.length < 2) return;
        int position = (Integer) args[0];
        int uid = (Integer) args[1];
        adapter.changeRelation(position, uid);
    }
}
