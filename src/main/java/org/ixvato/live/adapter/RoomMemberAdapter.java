/*
 * Feeds a RecyclerView of round avatars for the people in a live room. Each avatar is loaded from
 * its uid and avatar time, tagged with its user, and given one shared AvatarClickListener that
 * posts the uid on EventBus. The users list is handed out through getUsers for changes, and the
 * adapter itself calls no notify method.
 */
package org.ixvato.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.LiveRoomMember;
import org.ixvato.live.model.TutuUsers;

public class RoomMemberAdapter extends RecyclerView.Adapter {
    private List<LiveRoomMember.LiveRoomUser> users = new ArrayList<>();
    private boolean editable = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private View.OnClickListener clickListener = new AvatarClickListener(this);
    /**
     * resetViewBeforeLoading clears a recycled avatar before the new image arrives, so the
     * previous face does not show in the meantime.
     */
    private final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(MyApplication.getInstance().memoryCacheEnabled)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .build();

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only holder factory here and it returns an
        // AvatarHolder.
        bindAvatar((AvatarHolder) holder, position);
    }

    public void bindAvatar(AvatarHolder holder, int position) {
        TutuUsers user = users.get(position).getUserinfo();
        String url = ImageUrls.buildAvatarUrl(user.getUid(), user.getAvatartime(), "/130");
        imageLoader.displayImage(url, holder.avatar, avatarOptions);
        // Keyed by R.layout.item_profile, the same key AvatarClickListener reads, so a tap finds
        // the user.
        holder.avatar.setTag(R.layout.item_profile, user);
        holder.avatar.setOnClickListener(clickListener);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public AvatarHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile, parent, false);
        return new AvatarHolder(v);
    }

    public List<LiveRoomMember.LiveRoomUser> getUsers() {
        return this.users;
    }

    public static class AvatarHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar; //头像

        public AvatarHolder(View v) {
            super(v);
            // The root of item_profile must be a CircleImageView, since the whole inflated view is
            // cast to it.
            avatar = (CircleImageView) v;
        }
    }
}
