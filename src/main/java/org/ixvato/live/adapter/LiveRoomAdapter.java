/*
 * Shows room members as a row of circular avatars in a RecyclerView, loading each image from a URL
 * built from the member's uid and avatar time. Tapping an avatar posts an event carrying that
 * member's uid on the default EventBus. Callers fill the list returned by getData; changes to it
 * are not signalled to the view here.
 */
package org.ixvato.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.activity.LiveBaseActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.LiveRoomMember;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.util.UserAvatarUtil;

public class LiveRoomAdapter extends RecyclerView.Adapter<LiveRoomAdapter.ViewHolder> {
    private List<LiveRoomMember.LiveRoomUser> data = new ArrayList<>();
    private boolean isLivingRoom = false;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * One listener is shared by all items. It finds the user through the view tag keyed by
     * R.layout.item_profile, which onBindViewHolder sets.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TutuUsers user = (TutuUsers) v.getTag(R.layout.item_profile);
            EventBus.getDefault().post(new LiveBaseActivity.CodeEvent(user.getUid()));
        }
    };
    /**
     * resetViewBeforeLoading clears a recycled view's previous avatar before the new one arrives.
     * Memory caching follows the application-wide setting.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(MyApplication.getInstance().memoryCacheEnabled)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .build();

    /**
     * Returns the live backing list, not a copy. Edits appear only after the caller notifies the
     * adapter.
     */
    public List<LiveRoomMember.LiveRoomUser> getData() {
        return data;
    }

    public void setIsLivingRoom(boolean isLivingRoom) {
        this.isLivingRoom = isLivingRoom;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView mCiv;

        public ViewHolder(View v) {
            super(v);
            // The cast requires the root view of item_profile to be a CircleImageView.
            mCiv = (CircleImageView) v;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profile, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TutuUsers user = data.get(position).getUserinfo();
        String url = UserAvatarUtil.getAvatarUrl(user.getUid(), user.getAvatartime(), "/130");
        mImageLoader.displayImage(url, holder.mCiv, options);
        // The tag key must match the one the click listener reads. Rebinding overwrites the tag,
        // so a recycled view reports its current user.
        holder.mCiv.setTag(R.layout.item_profile, user);
        holder.mCiv.setOnClickListener(itemClickListener);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }
}
