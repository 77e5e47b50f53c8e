/*
 * Runnable that the image listener posts to the main handler, so the chat adapter redraws after a
 * level icon is cached.
 */
package org.ixvato.live.adapter;

class AdapterRefresher implements Runnable {
    final ChatMessageAdapter.MessageImageListener listener;

    AdapterRefresher(ChatMessageAdapter.MessageImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.notifyDataSetChanged();
    }
}
