/*
 * Queues gift messages and shows them in two stacked PresentMessageView children, one message per
 * view at a time. addMessage hands a message to the first idle view whose neighbour is not showing
 * the same sender and gift; otherwise the message waits in pendingMessages. showMessage and
 * mergeWithPending draw from that list. showedMap keeps the last message shown for each
 * sender-and-gift key, so a repeated gift inside a short send-time window keeps counting up
 * instead of starting again at its own count.
 */
package org.ixvato.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvato.live.R;
import org.ixvato.live.model.PresentMessage;

/**
 * 礼物队列, 同一时间最多展现两条礼物消息
 * Gift message animation container
 */
public class PresentAnimContainer extends FrameLayout {

	// ---------------------------- private fields ----------------------------
	// --------------------------------------------------------------------------
	private LinearLayout presentLayout;

	/**
	 * 动画展现分两层
	 */
	private PresentMessageView topView, bottomView;

	/**
	 * 即将展示的礼物消息
	 */
	private List<PresentMessage> pendingMessages = new ArrayList<PresentMessage>();

	/**
	 * 已展现过的礼物, 以发送者和礼物图片名为键
	 */
	private Map<String, PresentMessage> showedMap = new HashMap<String, PresentMessage>();

	// ---------------------------- Constructors ----------------------------
	// ----------------------------------------------------------------------
	public PresentAnimContainer(Context context) {
		// All constructors funnel into the three-argument one, so the layout is inflated and the
		// listeners are bound once.
		this(context, null);
	}

	public PresentAnimContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PresentAnimContainer(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// initViews must run before bindListeners, because bindListeners calls into topView and
		// bottomView, which are null until the layout is inflated and looked up.
		initViews();
		bindListeners();
	}

	// ---------------------------- private methods
	// ----------------------------------------------
	// ----------------------------------------------------------------------------------------

	private void initViews() {

		// With attachToRoot true the inflated views become children of this container, which is
		// why findViewById on this view finds them.
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_present_anim_container, this, true);

		presentLayout = (LinearLayout) findViewById(R.id.ll_show_present);
		topView = (PresentMessageView) findViewById(R.id.pmv1);
		bottomView = (PresentMessageView) findViewById(R.id.pmv2);
	}

	/**
	 * True when msg2 was sent at most 4 getSendTime units after msg1: send times 100 and 104 give
	 * true, 100 and 105 give false, and a msg2 sent earlier than msg1 also counts as inside.
	 */
	public static boolean isWithinSameWindow(PresentMessage msg1,
			PresentMessage msg2) {
		long threshold = 4;
		if (msg2.getSendTime() - msg1.getSendTime() <= threshold) {
			return true;
		} else {
			return false;
		}
	}

	private void bindListeners() {

		// 动画完毕回调，重新展示新的礼物消息。
		PresentMessageView.AnimationEndListener listener = new PresentAnimAdapter(
				this);

		topView.setAnimationEndListener(listener);
		bottomView.setAnimationEndListener(listener);

	}

	/**
	 * 展示待展示列表中的下一条礼物
	 * 
	 * @param currMsg
	 *            当前的礼物消息
	 */
	final void showMessage(PresentMessage currMsg) {
		// 取得下一条需要展现的消息
		PresentMessage pendingMsg = takeNextPending(currMsg);

		// 展示消息
		if (pendingMsg != null) {
			// 优先使用上部：上部没有播放动画，而且下部不是同一条礼物消息
			if (!topView.isAnimating()
					&& !isSameGift(pendingMsg, bottomView.getMessage())) {
				// The count is settled before setMessage because binding the view reads
				// getShowCount.
				setMessageShowCount(pendingMsg);
				topView.setMessage(pendingMsg);
				topView.playEnterAnim();
			} else if (!bottomView.isAnimating()
					&& !isSameGift(pendingMsg, topView.getMessage())) {
				// Reached when the top view is busy or shows the same gift; with neither branch
				// taken, both views are left as they are.
				setMessageShowCount(pendingMsg);
				bottomView.setMessage(pendingMsg);
				bottomView.playEnterAnim();
			}
		}
	}

	/**
	 * 是否为同一条礼物消息 2个一样: 同一个人送的同一个礼物
	 */
	private boolean isSameGift(PresentMessage message1, PresentMessage message2) {
		// Both non-null with equal sender uid and equal present is a match; both null also
		// matches, while exactly one null never does, so an empty view never blocks a new message.
		if ((message1 != null && message2 != null)
				&& (message1.getFrom().getUid()
						.equals(message2.getFrom().getUid()))
				&& (message1.getPresent().equals(message2.getPresent()))) // 同一个人送的同一个礼物
		{
			return true;
		} else if (message1 == null && message2 == null) {
			return true; // 两者都为空
		}
		return false;
	}

	/**
	 * 取得待展示列表中的下一条信息，跳过正在展示的同一礼物
	 * 
	 * @param currMsg 当前的礼物消息
	 * @return 待展示的下一条消息实体，没有时为null
	 */
	private PresentMessage takeNextPending(PresentMessage currMsg) {
		PresentMessage targetMsg = null;
		// Scans in arrival order and takes the first message whose gift is not animating in either
		// view; break follows the removal at once, so the index loop never runs over the shortened
		// list.
		for (int i = 0; i < pendingMessages.size(); i++) {
			PresentMessage msg = pendingMessages.get(i); // 一条待展示的礼物
			
			// 跳过正在展示的礼物
			if (isSameGift(topView.getMessage(), msg) && topView.isAnimating()
					|| isSameGift(bottomView.getMessage(), msg)
					&& bottomView.isAnimating()) {
				continue;
			}
			
			int count = msg.getCount();
			// A count of 0 is shown as 1, any other count is kept, so count 5 shows X5.
			msg.setShowCount(count == 0 ? 1 : count);
			
			// 设为已展示
			showedMap.put(messageKey(msg), msg); // 放入已展示列表
			pendingMessages.remove(msg); // 从待展示列表中移除该礼物
			targetMsg = msg;
			break;
		}

		return targetMsg;
	}

	private String messageKey(PresentMessage currMsg) {
		// The key is the sender uid followed directly by the gift picture name, so uid 12 with
		// picture rose gives 12rose.
		return currMsg.getFrom().getUid() + currMsg.getPresent().getPicname();
	}

	/**
	 * 遍历待展示列表，找到第一条用户和礼物与该消息相同的礼物 <br>
	 * 1. 如果时间间隔在时间窗口内，即使正在展现动画，也要取出pending消息，做计数累加展现。<br>
	 * 2. 如果非时间窗口内，直接就返回null，需要走动画完毕回调，
	 * 重新展示消息逻辑。
	 * 
	 * @param msg 新的礼物消息
	 * @return 取出的待展示消息，没有时为null
	 */
	final PresentMessage mergeWithPending(PresentMessage msg) {

		// Only the first pending message with the same sender and gift is considered: inside the
		// window it is removed and returned, and the method returns right after the removal, so
		// the for-each never advances over the changed list; outside the window the loop stops and
		// null is returned even if later matches exist.
		for (PresentMessage pendingMsg : pendingMessages) {
			// 同一个用户，相同礼物
			if (msg.getFrom().getUid().equals(pendingMsg.getFrom().getUid())
					&& msg.getPresent().equals(pendingMsg.getPresent())) {
				String key = messageKey(pendingMsg);
				// 查找已经展示过的同一礼物消息
				PresentMessage t = showedMap.get(key);
				// 在时间窗口内
				if (t != null && isWithinSameWindow(t, pendingMsg)) {
					// 取出需要展现的消息，展现数加1
					pendingMsg.setShowCount(t.getShowCount() + 1);
					// The returned message replaces the stored one, so the next merge measures the
					// window from this message's send time; a stored count of 2 gives it 3.
					showedMap.put(key, pendingMsg); // 加入缓存map
					pendingMessages.remove(pendingMsg); // 从待展现列表中移除礼物消息
					return pendingMsg;
				} else { // 非时间窗口内，直接走动画完毕回调
					break;
				}
			}
		}

		return null;
	}

	/**
	 * Within the window the count continues from the last shown message, so a stored count of 3
	 * makes this 4; takeNextPending has already stored this message itself, which adds nothing.
	 * Either way this message becomes the new entry.
	 */
	private void setMessageShowCount(PresentMessage message) {
		String key = messageKey(message);
		PresentMessage t = showedMap.get(key);
		if (t != null && t != message) {
			if (PresentAnimContainer.isWithinSameWindow(t, message)) {
				message.setShowCount(t.getShowCount() + 1);
			}
			showedMap.put(key, message);
		} else {
			showedMap.put(key, message);
		}
	}

	// ---------------------------- public method ----------------------
	// ---------------------------------------------------------------------

	/**
	 * 添加新的礼物消息
	 * <p>
	 * 1. 遍历当前展示的礼物, <br>
	 * 2. yes. 如果 当前没有正在展示的礼物.立马播放礼物展示动画 <br>
	 * 3. 否. 添加 进入待展示礼物列表(等待礼物展示完成,完成展示回调，进行下一条礼物展示)
	 * 
	 * <p>
	 * Notes:外部接口。
	 * 
	 * @param message
	 */
	public void addMessage(PresentMessage message) {
		int count = message.getCount();
		// Normalises the count first, 0 becoming 1, so a message that starts no streak still shows
		// at least X1.
		message.setShowCount(count == 0 ? 1 : count);

		boolean displayed = false;

		// Present animation only shows two at a time.
		if (!topView.isAnimating() && !isSameGift(message, bottomView.getMessage())) {
			// Keeps the show count
			setMessageShowCount(message);
			topView.setMessage(message);
			topView.playEnterAnim();
			displayed = true;
		}

		// After the top view takes the message, topView.getMessage() is this same message and
		// isSameGift is true, so a message goes to at most one view.
		if (!bottomView.isAnimating() && !isSameGift(message, topView.getMessage())) {
			// Keeps the show count
			setMessageShowCount(message);
			bottomView.setMessage(message);
			bottomView.playEnterAnim();
			displayed = true;
		}

		// 如上2个view都展示有消息，所以先放入待展示队列，等待展现完毕调用下个消息
		if (!displayed) {
			// Waiting messages are later taken by showMessage or mergeWithPending.
			pendingMessages.add(message); // 添加新的礼物
		}
	}

}
