/*
 * Plays full-screen effects for two special gifts, chosen by gift picture name, one at a time.
 * addPresent queues a matching message and calls playNext, which starts the oldest queued message
 * only while playing is false. The sports-car effect loops a six-frame drawable and moves the
 * whole view with a translate animation shaped by PiecewiseInterpolator, which it also hands to
 * SuperPresentFlipListener. The lovers effect plays a 26-frame drawable once, slides in the sender
 * name, and posts SuperPresentStopTask for when the frames run out. Both effects set playing to
 * true before they start.
 */
package org.ixvato.live.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.model.MessageInfo;
import org.ixvato.live.model.PresentMessage;

/**
 * 超级礼物特效
 * <p/>
 *      1.幸福恋人(情侣)
 *      2.跑车(法拉利)
 */
public class SuperPresentAnimView extends FrameLayout {

    // --------------------------- private fields ----------------------------
    // ---------------------------------------------------------------------
    /** 礼物大图动画 */
    ImageView bgImage;

    /** 跑车发送昵称布局 */
    View	topNameLayout;

    /** 情侣发送昵称布局 */
    private View bottomNameLayout;

    /** 发送用户昵称,礼物跑车 */
	private StrokeTextView paocheNameView;

    /** 发送用户昵称,幸福恋人 */
	private StrokeTextView happyLoversNameView;

    /**
     * The handler is bound to the main looper, so the delayed stop task runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 是否播放标记，每次只能一个动画播放 */
    boolean playing = false;

    /** 播放队列。正在播放时不会开始下一个 */
    private List<PresentMessage> pendingQueue =	new ArrayList<PresentMessage>();

    // ------------------------- Constructors ---------------------------
    // ---------------------------------------------------------------------------
    public SuperPresentAnimView(Context context) {
        this(context, null);
    }


    public SuperPresentAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SuperPresentAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors funnel here, so the layout is inflated once.
        initViews();
        setupListeners();
    }

    // -------------------------- private methods -----------------------------
    // ------------------------------------------------------------------------
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_super_present_anim, this, true);

        bgImage =(ImageView) findViewById(R.id.iv_super_present);

        //跑车名称
		paocheNameView = 	(StrokeTextView)findViewById(R.id.stv_user_name_paoche);
		happyLoversNameView = (StrokeTextView)findViewById(R.id.stv_user_name_happy_lovers);

        //名称布局控制
        topNameLayout =  findViewById(R.id.ll_user_name_top);
        bottomNameLayout =	findViewById(R.id.ll_user_name_bottom);
    }

    private void setupListeners() {

    }

    private boolean isSuperPresent(PresentMessage message) {
        String presentPicName = message.getPresent().getPicname();

        // equals is called on the literals, so a null picture name gives false rather than an
        // exception; every other gift counts as not super.
        return "xingfulianren".equals(presentPicName) ||
                "paoche".equals(presentPicName);
    }

    /**
     * 播放下一条礼物消息.
     */
    final void playNext() {
        // While an effect plays, a new message stays queued until a later playNext call made while
        // playing is false.
        if (!playing && pendingQueue.size() > 0) {
            // remove(0) takes the oldest message, so effects play in arrival order.
            PresentMessage message = pendingQueue.remove(0);
            String presentPicName = message.getPresent().getPicname();

            if ("xingfulianren".equals(presentPicName)) {
                playHappyLoversAnim(message);
            } else if ("paoche".equals(presentPicName)) {
                playPaocheAnim(message);
            }
        }
    }

    /**
     * 播放跑车动画
     * @param message 跑车送礼物数据
     */
    private void playPaocheAnim(PresentMessage message) {
        topNameLayout.setVisibility(View.VISIBLE);
        bottomNameLayout.setVisibility(View.GONE);
        // playing is set before the animation starts, so a playNext call from addPresent in the
        // meantime leaves the queue alone.
        playing = true;
        setVisibility(VISIBLE);

        //名称靠右边
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topNameLayout.getLayoutParams();
        // Right gravity puts the sender name at the right end of its parent; the cast requires
        // topNameLayout to sit in a LinearLayout.
        lp.gravity = Gravity.RIGHT;
        topNameLayout.setLayoutParams(lp);

        //设置发送昵称
        MessageInfo fromUser = message.getFrom();
        // A message with no sender shows an empty name.
        String name = fromUser != null ? fromUser.getNickname() : "";
        paocheNameView.setText(name);

        // 播放特效动画
        AnimationDrawable ad = new AnimationDrawable();
        ad.setOneShot(false);
        // Frames 1 to 6 are looked up by two-digit names, img_ferrari_01 to img_ferrari_06, at 50
        // ms each, so one loop lasts 300 ms and repeats because oneShot is false.
        for (int i = 1; i < 7; i++) {
            String picName = String.format("img_ferrari_%02d", i);

            ad.addFrame(getContext().getResources().getDrawable(getDrawableId(picName)), 50);
        }

        //设置动画播放资源文件，开始播放
        bgImage.setBackgroundDrawable(ad);
        ad.start();

        // 播放移动动画
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.present_ferrari_translate_in_frist);

        // The same interpolator instance is also passed to the listener below.
        PiecewiseInterpolator pi = new PiecewiseInterpolator(); // 跑车动态运动轨迹
        anim.setInterpolator(pi);

        // 设置动画完毕接口
        anim.setAnimationListener(new SuperPresentFlipListener(this, pi));

        // The translate runs on this whole view, so the frame animation and the name move with it.
        startAnimation(anim);
    }

    /**
     * 播放情侣动画
     * @param message 发送数据实体
     */
    private void playHappyLoversAnim(PresentMessage message) {
        topNameLayout.setVisibility(View.GONE);
        bottomNameLayout.setVisibility(View.VISIBLE);
        playing = true;
        setVisibility(VISIBLE);

        MessageInfo fromUser = message.getFrom();
        String name = fromUser != null ? fromUser.getNickname() : "";
        happyLoversNameView.setText(name);

        // 播放动画
        AnimationDrawable ad = new AnimationDrawable();
        ad.setOneShot(true); // 只播放一次
        // Frames img_happy_lovers_01 to img_happy_lovers_26 are added at 200 ms each.
        for (int i = 1; i < 27; i++) {
            String picName = String.format("img_happy_lovers_%02d", i);
            ad.addFrame(getContext().getResources().getDrawable(
                    getDrawableId(picName)), 200);
        }

        // 播放特效
        bgImage.setBackgroundDrawable(ad);
        ad.start();

        // 计算帧动画总时长
        int duration = 0;
        // Summing the frame durations gives 26 × 200 = 5200 ms, the delay before the stop task
        // runs.
        for (int i = 0, j = ad.getNumberOfFrames(); i < j; i++) {
            duration += ad.getDuration(i);
        }
        // 帧动画播放完毕后执行
        mainHandler.postDelayed(new SuperPresentStopTask(this, ad), duration);

        // 播放昵称动画
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.present_sender_translate_in);

        bottomNameLayout.clearAnimation();// 清除上一次播放内容
        bottomNameLayout.startAnimation(anim); // 开始播放新的动画
    }

    public  int getDrawableId(String name)
    {
        // getIdentifier looks the name up among this package's drawables and returns 0 when there
        // is none.
        return	getContext().getResources().getIdentifier(name,
                "drawable", getContext().getPackageName());
    }

    // ------------------------------ public methods ---------------------
    // ---------------------------------------------------------------------
    public void addPresent(PresentMessage presentInfo) {
        // Messages for other gifts are ignored and never queued.
        if (isSuperPresent(presentInfo)) {
            // 放入播放队列
            pendingQueue.add(presentInfo);

            // 有新的消息则开始播放（如果正在播放中，则不播放）
            this.playNext();
        }
    }

    /**
     * 分段插值：开头和结尾快速移动，中间段慢速匀速
     */
    public static class PiecewiseInterpolator implements Interpolator {

        /**
         * The three pieces join without jumps: 0.15 maps to 0.3 in both the first and the middle
         * piece, 0.85 maps to 0.7 in both the middle and the last, and 1.0 maps to 1.0. The ends
         * move at slope 2 while the middle uses 4/7 (0.5714286), so the middle 70% of the time
         * covers only 40% of the distance.
         */
        @Override
        public float getInterpolation(float input) {
            float res = 0;
            if (input < 0.15f) {
                res = input * 2; // 快速
            } else if (input > 0.85f) {

                res = input * 2 - 1; // 快速
            } else {
                res = input * 0.5714286f + 0.2142857f; // 匀速
            }
            return res;
        }
    }
}
