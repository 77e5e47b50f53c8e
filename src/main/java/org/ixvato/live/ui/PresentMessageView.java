/*
 * Shows one gift message, with sender avatar, nickname, gift text, gift picture and count, and
 * drives its entry and count animations. setMessage binds the data and calls playEnterAnim, which
 * marks the view busy and slides it in; the animation listeners, playPresentAnim and scheduleHide
 * carry the sequence on from there. onContinueMessage cancels the pending hide and replays the
 * count. finishAnimation hides the view, clears the busy flag and passes the message to the
 * AnimationEndListener.
 */
package org.ixvato.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.MessageInfo;
import org.ixvato.live.model.PresentMessage;
import org.ixvato.live.ui.anim.ElasticInterpolator;
import org.ixvato.live.ui.anim.EasingType;

/**
 * PresentMessageView animation: <br>
 * 1 the view slides in, <br>
 * 2 then the gift picture slides in, <br>
 * 3 scheduleHide() posts the hide task one second later.
 * 
 */
public class PresentMessageView extends FrameLayout {

	/** 动画完毕监听器 */
	public interface AnimationEndListener {

		/**
		 * 动画完毕消息回调
		 * @param message 动画展示完毕的消息
		 */
		void onAnimationEnd(PresentMessage message);

		/**
		 * 回调，再次查询消息队列，取得下一条要展现的消息
		 * @param currMsg 当前的消息
		 * @return PresentMessage
		 */
		PresentMessage resolveNext(PresentMessage currMsg);
	}

	// ------------------------ private field ----------------------
	// --------------------------------------------------------------
	/** 送礼用户头像 */
	private CircleImageView avatarView;
	/** 送礼用户昵称 */
	private TextView nicknameView;
	/** 礼物描述 */
	private TextView messageView;
	/** 礼物图片展示 */
	private ImageView presentImage;
	/** 礼物数量，如 X3 */
	private StrokeTextView countView;
	
	/** 表示动画展示中 */
	private boolean animating = false, messageSet = false;

	/**
	 * Images load through the shared ImageLoader instance with the options built in the
	 * constructor.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions = null;

	/** 礼物展示消息 */
	PresentMessage message = null;

	/** 设置动画完毕监听 */
	AnimationEndListener animationEndListener = null;

	/**
	 * 延时隐藏任务
	 */
	private Runnable hideRunnable = new PresentQueueRunnable(this);

	public PresentMessageView(Context context) {
		this(context, null);
	}

	public PresentMessageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PresentMessageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Both init steps run in the constructor, so displayOptions is ready before any setMessage
		// call reaches bindMessage.
		initViews();
		initImageOptions();
	}

	// ---------------------------- private methods ----------------------
	// ----------------------------------------------------------------------
	private void initViews() {

		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_present_message, this, true);

		avatarView = (CircleImageView) findViewById(R.id.civ_profile);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		messageView = (TextView) findViewById(R.id.tv_msg);
		presentImage = (ImageView) findViewById(R.id.iv_message_present);
		countView = (StrokeTextView) contentView.findViewById(R.id.stv_count);

		// The view starts hidden and stays hidden until playEnterAnim makes it visible.
		setVisibility(INVISIBLE);
	}

	/**
	 * Init display option
	 */
	private void initImageOptions() {
		// Memory caching follows the application-wide flag while disk caching is always on;
		// resetViewBeforeLoading clears a reused image view so an earlier avatar or gift does not
		// show while the new one loads.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(MyApplication.getInstance().memoryCacheEnabled).cacheOnDisc(true)
				.considerExifParams(true).resetViewBeforeLoading(true)
				.build();
	}

	// ---------------------------- private methods ----------------------
	// ----------------------------------------------------------------------
	private void bindMessage() {
		// With no message nothing is rebound and the previous content stays on screen.
		if (message != null) {
			MessageInfo fromUser = message.getFrom();

			// The sender uid is parsed as an int, so a non-numeric uid throws
			// NumberFormatException here.
			String avatarurl = ImageUrls.buildAvatarUrl(Integer.parseInt(fromUser.getUid()),
					fromUser.getAvatartime(), "/130");
			imageLoader.displayImage(avatarurl, avatarView, displayOptions);
			nicknameView.setText(fromUser.getNickname());

			// The string resource is a format pattern that takes the gift's display name.
			String present = String.format(
					getContext().getString(R.string.live_present_msg), message
							.getPresent().getShowname());
			messageView.setText(present);

			String presentpicurl = ImageUrls.getGiftPicUrl(message
					.getPresent().getPicname());
			imageLoader.displayImage(presentpicurl, presentImage, displayOptions);

			// 展示了几个礼物
			countView.setText("X" + message.getShowCount());
		}
	}

	/**
	 * 播放礼物图片出现动画
	 */
	final void playPresentAnim() {
		// Removes previous animation for recycled ImageView
		presentImage.clearAnimation();
		Animation tranAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.present_img_translate_in);
		tranAnim.setAnimationListener(new PresentMessageAnimListener(this));

		// playEnterAnim hid the gift picture, so it is made visible as its slide-in starts.
		presentImage.setVisibility(VISIBLE);
		presentImage.startAnimation(tranAnim);
	}

	final void scheduleHide() {
		// 一秒后执行隐藏任务
		postDelayed(hideRunnable, 1000);
	}

	/**
	 * 礼物数量连击动画
	 * 文字由3倍缩小到原大，同时由透明变为不透明
	 */
	private Animation getContinueTextAnim() {
		AnimationSet animationSet = new AnimationSet(true);
		// The pivot is half the view's own width and height, so the count shrinks toward its
		// centre.
		animationSet.addAnimation(new ScaleAnimation(3.0F, 1.0F, 3.0F, 1.0F,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F));
		animationSet.addAnimation(new AlphaAnimation(0.0F, 1.0F));

		// AnimationSet(true) makes the scale and the fade share this elastic interpolator.
		animationSet.setInterpolator(new ElasticInterpolator(EasingType.Type.OUT));
		animationSet.setDuration(800L);
		// fillAfter keeps the count at full size and opacity once the 800 ms run ends.
		animationSet.setFillAfter(true);

		return animationSet;
	}

	/**
	 * 动画结束清场
	 */
	final void finishAnimation() {
		// 清除动画，设置不可见，是动画标记为false
		clearAnimation();
		setVisibility(INVISIBLE);
		// animating is cleared before the callback, so the listener already sees this view as free
		// and can hand it a new message.
		animating = false;

		// 动画完毕回调
		if (animationEndListener != null) {
			animationEndListener.onAnimationEnd(message);
		}
	}

	/**
	 * 播放发送礼物人礼物数量连击动画
	 */
	private void playContinueAnim() {
		Animation continueAnim = getContinueTextAnim();
		// The count animation reports to the same listener type as the gift picture animation.
		continueAnim.setAnimationListener(new PresentMessageAnimListener(this));
		countView.startAnimation(continueAnim);
	}

	// +==========================public methods =================================

	/**
	 * 连击回调，取消已安排的隐藏任务，更新礼物数量并播放连击动画
	 * 
	 * @param message
	 */
	public void onContinueMessage(PresentMessage message) {
		messageSet = true;

		// 清除旧的隐藏任务，延长展现时间
		removeCallbacks(hideRunnable);

		//更新为最新一条礼物消息
		this.message = message;
		// 展现最新的礼物数量
		countView.setText("X" + this.message.getShowCount());
		// Only the count text animates here; the view and the gift picture keep their current
		// state.
		playContinueAnim();
	}

	/**
	 * Whether or not this view is animating.
	 * 
	 * @return
	 */
	public boolean isAnimating() {
		// True from playEnterAnim until finishAnimation; the container does not give a new message
		// to a view while this is true.
		return animating;
	}

	/**
	 * 启动动画
	 */
	public void playEnterAnim() {
		// The flag is set first, so a caller checking isAnimating right after this call sees the
		// view as busy.
		animating = true;
		setVisibility(VISIBLE);
		// The gift picture stays hidden until playPresentAnim shows it.
		presentImage.setVisibility(INVISIBLE);

		// 清除上一次动画
		clearAnimation();

		// 滑入动画
		Animation tranAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.present_translate_in);
		tranAnim.setAnimationListener(new PresentAnimListener(this));

		startAnimation(tranAnim);
	}

	public PresentMessage getMessage() {
		return message;
	}

	public void setAnimationEndListener(AnimationEndListener listener) {
		this.animationEndListener = listener;
	}

	/**
	 * 展示礼物消息
	 * @param message
	 */
	public void setMessage(PresentMessage message) {
		// The field is set first because bindMessage reads it.
		this.message = message;
		bindMessage();

		// 播放进入动画
		playEnterAnim();
	}
}
