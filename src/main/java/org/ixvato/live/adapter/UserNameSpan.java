/*
 * Clickable span over a chat sender's name. A click reads the message tagged on the view under
 * R.layout.item_group_chat and posts a CodeEvent with the sender's uid, parsed as an int, on the
 * default EventBus.
 */
package org.ixvato.live.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import de.greenrobot.event.EventBus;
import org.ixvato.live.R;
import org.ixvato.live.activity.LiveBaseActivity;
import org.ixvato.live.model.BaseMccMessage;

class UserNameSpan extends ClickableSpan {
    final ChatMessageAdapter adapter;

    UserNameSpan(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        BaseMccMessage msg = (BaseMccMessage) view.getTag(R.layout.item_group_chat);
        EventBus.getDefault().post(new LiveBaseActivity.CodeEvent(Integer.parseInt(msg.getFrom().getUid())));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Removes the underline that ClickableSpan draws by default.
        ds.setUnderlineText(false);
    }
}
