package org.ixvato.live.helper;

import org.ixvato.live.dbhelper.LiveDbUtils;
import org.ixvato.live.model.LiveHomeListModle;

class PollRefresher implements Runnable {
    final PollManager owner;
    final LiveHomeListModle model;

    PollRefresher(PollManager owner, LiveHomeListModle model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void run() {
        // context and pollType are read when this runs, so a later startPolling() changes them.
        LiveDbUtils.saveLiveHomeList(owner.context, model, owner.pollType);
    }
}
