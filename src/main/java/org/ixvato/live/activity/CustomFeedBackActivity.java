/*
 * Shows a feedback conversation with the developer through the Umeng feedback SDK. onCreate builds
 * the views, takes the default Conversation, binds ReplyAdapter to the list and then syncs. The
 * adapter reads the conversation's reply list directly on every call, so refreshing the list means
 * syncing the conversation and notifying the adapter. User replies show their send state and the
 * logged-in user's avatar, while developer replies show a default avatar. updateUserInfo attaches
 * the current uid to the feedback contact details, and send and pull-to-refresh go to listener
 * classes that receive this activity.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.helper.ImageUrls;

public class CustomFeedBackActivity extends BaseActivity {

    Conversation conversation;
    ReplyAdapter adapter;
    Handler handler = new FeedBackHandler(this);
    EditText contentInput;
    ListView replyList;
    private FeedbackAgent feedbackAgent;
    private TextView sendButton;
    private Context context;
    SwipeRefreshLayout refreshLayout;
    /**
     * Avatars are drawn with a corner radius of 90. Memory caching follows the application's flag,
     * and disk caching is always on.
     */
    private DisplayImageOptions avatarOptions;
    private final int replyTypeDev = 2;
    private final int replyTypeUser = 0;
    private final int viewTypeCount = 1;
    private final String className = CustomFeedBackActivity.class.getName();

    private void initViews() {
        setTitleText();
        replyList = (ListView) findViewById(R.id.fb_reply_list);
        sendButton = (TextView) findViewById(R.id.fb_send_btn);
        contentInput = (EditText) findViewById(R.id.fb_send_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);
        sendButton.setOnClickListener(new FeedBackSendClickListener(this));
        refreshLayout.setOnRefreshListener(new FeedBackRefreshListener(this));
    }

    private void setTitleText() {
        ((TextView) findViewById(R.id.tv_title)).setText("反馈");
    }

    /**
     * The list is notified right after sync() returns, and FeedBackSyncListener receives the sync
     * outcome.
     */
    final void syncConversation() {
        conversation.sync(new FeedBackSyncListener(this));
        adapter.notifyDataSetChanged();
    }

    /**
     * Any stored UserInfo and contact map are reused, so existing contact entries are kept. The
     * uid is written as a decimal string only when a user is logged in, then the whole record is
     * stored back on the agent.
     */
    final void updateUserInfo() {
        UserInfo userinfo = feedbackAgent.getUserInfo();
        if (userinfo == null) {
            userinfo = new UserInfo();
        }

        Map<String, String> contact = userinfo.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }
        if (MyApplication.getInstance().getCurrentUser() != null)
            contact.put("uid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        userinfo.setContact(contact);
        feedbackAgent.setUserInfo(userinfo);
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        context = this;
        avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().memoryCacheEnabled).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(90)).build();
        initViews();
        feedbackAgent = new FeedbackAgent(this);
        conversation = new FeedbackAgent(this).getDefaultConversation();
        // The adapter must exist before syncConversation runs, because it notifies the adapter.
        adapter = new ReplyAdapter();
        replyList.setAdapter(adapter);
        syncConversation();
        updateUserInfo();
    }

    class ReplyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversation.getReplyList().size();
        }

        @Override
        public Object getItem(int position) {
            return conversation.getReplyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types keep developer rows and user rows apart. The list then only hands back a
         * convertView of the same kind, so the layout chosen at inflation stays valid.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is a developer reply and 0 is everything else; this must match the layout
            // choice in getView.
            if ("dev_reply".equals(conversation.getReplyList().get(position).type)) {
                return 1;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            Reply reply = conversation.getReplyList().get(position);

            // The layout and avatar are set only when a row is first inflated; recycled rows keep
            // the avatar they were built with.
            if (convertView == null) {
                holder = new ViewHolder();
                if ("dev_reply".equals(reply.type)) {
                    view = LayoutInflater.from(context).inflate(R.layout.custom_fb_dev_reply, null);
                    holder.portrait = (ImageView) view
                            .findViewById(R.id.user_portrait);
                    holder.portrait.setImageResource(R.drawable.ic_avatar_default);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.custom_fb_user_reply, null);
                    holder.portrait = (ImageView) view
                            .findViewById(R.id.user_portrait);
                    // The avatar URL is built from the logged-in user; with none, no avatar shows.
                    if (MyApplication.getInstance().getCurrentUser() != null)
                        ImageLoader.getInstance().displayImage(ImageUrls.buildAvatarUrl(MyApplication.getInstance().getCurrentUser().getUid(), MyApplication.getInstance().getCurrentUser().getAvatartime(), "/130"), holder.portrait, avatarOptions);
                }
                holder.contentText = (TextView) view.findViewById(R.id.fb_reply_content);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.fb_reply_progressBar);
                holder.failedIcon = (ImageView) view.findViewById(R.id.fb_reply_state_failed);
                holder.dateText = (TextView) view.findViewById(R.id.fb_reply_date);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.contentText.setText(reply.content);
            // Only user replies have a send state: not_sent shows the failed icon, sending shows
            // the progress bar, and any other status hides both.
            if (!"dev_reply".equals(reply.type)) {           //用户的内容需要显示不同状态
                if ("not_sent".equals(reply.status)) {
                    holder.failedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.failedIcon.setVisibility(View.GONE);
                }
                if ("sending".equals(reply.status)) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
            //说明离这次对话大于100秒以上
            if (position + 1 < conversation.getReplyList().size() && conversation.getReplyList().get(position + 1).created_at - reply.created_at > 100000) {
                // Times are in milliseconds. A reply at 1,000,000 followed by one at 1,150,000 has
                // a gap of 150,000, above 100,000, so its own timestamp is shown. The last reply
                // has no successor and never shows a date.
                Date date = new Date(reply.created_at);
                // The date is formatted in the device's default time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                holder.dateText.setText(format.format(date));
                holder.dateText.setVisibility(View.VISIBLE);
            } else {
                holder.dateText.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Caches a row's child views in the view tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView contentText;
            TextView dateText;
            ImageView failedIcon;
            ProgressBar progressBar;
            ImageView portrait;
        }
    }
}
