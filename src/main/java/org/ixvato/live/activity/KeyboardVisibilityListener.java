/*
 * Reacts to the soft keyboard of the live room, as reported by KeyboardRelativeLayout. On -3 the
 * chat list gives way to the input bar, user info slides out and the gift container drops close to
 * the keyboard. On -2 the reverse happens, the margin returns to its dimen value, and a
 * RequestLayoutTask re-lays out the chat zone 100 ms later.
 */
package org.ixvato.live.activity;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.ixvato.live.R;
import org.ixvato.live.ui.KeyboardRelativeLayout;

class KeyboardVisibilityListener implements KeyboardRelativeLayout.KeyboardStateListener {
    final LiveBaseActivity activity;

    KeyboardVisibilityListener(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardStateChanged(int state) {

        switch (state) {
            // Input bar is shown and focused while the chat list is hidden.
            case -3: {// 软键盘弹出
                activity.chatZoneView.setVisibility(View.GONE);
                activity.inputLayout.setVisibility(View.VISIBLE);
                activity.chatInput.requestFocus();
                Animation animation = null;
                // The slide-out starts only when no animation is running on the view and it is
                // visible; this avoids restarting a half-played animation. HideAnimationListener
                // sets it GONE at the end.
                if (activity.isAnimationIdle(activity.allUserInfoView) && activity.allUserInfoView.getVisibility() == View.VISIBLE) {
                    animation = AnimationUtils.loadAnimation(activity.context,
                            R.anim.main_translatey0tof100);
                    animation.setAnimationListener(new HideAnimationListener(this));
                    activity.allUserInfoView.startAnimation(animation);
                }
                //更新礼物动画容器的底边距为8dp
                ViewGroup.LayoutParams params = activity.presentContainer.getLayoutParams();
                // Converts 8 dp to pixels; at a density of 3 this gives 24 px.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
                // Only LinearLayout and RelativeLayout params get the margin; any other params
                // type keeps its old margin.
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).bottomMargin = margin;
                } else if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).bottomMargin = margin;
                }
                break;
            }
            case -2: { // 软键盘消失
                activity.chatZoneView.setVisibility(View.VISIBLE);
                activity.inputLayout.setVisibility(View.GONE);
                activity.chatInput.clearFocus();
                // Mirrors the -3 case. The view is made VISIBLE before the slide-in, or the
                // animation would run on a hidden view.
                if (activity.isAnimationIdle(activity.allUserInfoView) && activity.allUserInfoView.getVisibility() != View.VISIBLE) {
                    activity.allUserInfoView.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(activity.context,
                            R.anim.main_translateyf100to0);
                    activity.allUserInfoView.startAnimation(animation);
                }
                //恢复礼物动画容器的底边距
                ViewGroup.LayoutParams params = activity.presentContainer.getLayoutParams();
                // Restores the margin from R.dimen.present_anim_container_margin_bottom, already
                // in pixels.
                int margin = (int) activity.getResources().getDimension(R.dimen.present_anim_container_margin_bottom);
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).bottomMargin = margin;
                } else if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).bottomMargin = margin;
                }
                //延迟后重新布局聊天区
                activity.handler.postDelayed(new RequestLayoutTask(this), 100);
                break;
            }
            // State -1 and any unlisted state change nothing.
            case -1: {

            }
        }
    }
}
