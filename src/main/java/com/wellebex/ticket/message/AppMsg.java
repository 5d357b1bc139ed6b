/*
 * Shows short message bars inside an activity's window, one at a time, from a static queue.
 * makeText builds the view and applies a Style, the setters adjust duration, gravity, priority,
 * parent and animations, and show enqueues the message and starts showNext when nothing is on
 * screen. showNext attaches the view and, when the duration is positive, posts a timed removal on
 * the main looper that then shows the next message. show drops queued or showing messages that
 * belong to other activities, and cancelAll drops those of one activity.
 */
package com.wellebex.ticket.message;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * In-window message bar (title optional) shown over the top of the activity, one at a time from a
 * queue. A duration of -1 keeps it until cancelAll.
 */
public class AppMsg {

	/**
	 * show checks only for PRIORITY_HIGH; any other value queues at the tail.
	 */
	public static final int PRIORITY_HIGH = 1;
	public static final int PRIORITY_LOW = -1;

	public static final Style STYLE_ALERT = new Style(3000, 0xFFE5534B);
	public static final Style STYLE_CONFIRM = new Style(3000, 0xFF5CB85C);
	public static final Style STYLE_INFO = new Style(3000, 0xFF3A8FD9);

	/**
	 * QUEUE and current are static, so the messages of all activities share one queue and one
	 * on-screen slot.
	 */
	private static final LinkedList<AppMsg> QUEUE = new LinkedList<AppMsg>();
	private static AppMsg current;
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private Activity mActivity;
	private View mView;
	private ViewGroup mParent;
	/**
	 * style() overwrites this in every makeText, so setDuration takes effect only when called
	 * after makeText.
	 */
	private int mDuration = 3000;
	/**
	 * Used only when the bar is added to the content view; with a parent set, the view is added
	 * with the parent's default layout params.
	 */
	private int mGravity = Gravity.TOP;
	private int mPriority = PRIORITY_LOW;
	private int mInAnim;
	private int mOutAnim;

	/**
	 * 样式：显示时长（毫秒，-1常驻）和背景色
	 */
	public static class Style {
		private final int duration;
		private final int color;

		public Style(int duration, int color) {
			this.duration = duration;
			this.color = color;
		}
	}

	public AppMsg(Activity activity) {
		mActivity = activity;
	}

	public static AppMsg makeText(Activity activity, CharSequence title, CharSequence text, Style style) {
		AppMsg msg = new AppMsg(activity);
		// The padding is 10 dp converted to pixels; for example, density 2.0 gives 20 px on each
		// side.
		int pad = (int) (activity.getResources().getDisplayMetrics().density * 10);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		// The title row is added only for a non-empty title; the message row is always added.
		if (!TextUtils.isEmpty(title)) {
			TextView tv = new TextView(activity);
			tv.setText(title);
			tv.setTextColor(0xFFFFFFFF);
			tv.getPaint().setFakeBoldText(true);
			tv.setGravity(Gravity.CENTER);
			layout.addView(tv);
		}
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextColor(0xFFFFFFFF);
		tv.setGravity(Gravity.CENTER);
		layout.addView(tv);
		return msg.style(style, layout);
	}

	/**
	 * The layout's android:id/title and android:id/message TextViews, where present, take title
	 * and text.
	 */
	public static AppMsg makeText(Activity activity, CharSequence title, CharSequence text, Style style, int layoutId) {
		View v = View.inflate(activity, layoutId, null);
		View t = v.findViewById(android.R.id.title);
		// A null title leaves the layout's title text as it was inflated.
		if (t instanceof TextView && title != null) {
			((TextView) t).setText(title);
		}
		View m = v.findViewById(android.R.id.message);
		if (m instanceof TextView) {
			((TextView) m).setText(text);
		}
		return new AppMsg(activity).style(style, v);
	}

	public static AppMsg makeText(Activity activity, Style style, View customView) {
		return new AppMsg(activity).style(style, customView);
	}

	public static AppMsg makeText(Activity activity, Style style, int layoutId) {
		return makeText(activity, style, View.inflate(activity, layoutId, null));
	}

	/**
	 * Sets the view's background colour and replaces any earlier duration with the style's.
	 */
	private AppMsg style(Style style, View view) {
		mView = view;
		mDuration = style.duration;
		view.setBackgroundColor(style.color);
		return this;
	}

	public View getView() {
		return mView;
	}

	public void setAnimation(int inAnim, int outAnim) {
		mInAnim = inAnim;
		mOutAnim = outAnim;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setLayoutGravity(int gravity) {
		mGravity = gravity;
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}

	public void setParent(int viewId) {
		// Looks the parent up in the activity's current view tree. The view must be a ViewGroup or
		// the cast throws, and a missing id leaves null, so the bar falls back to the content
		// view.
		mParent = (ViewGroup) mActivity.findViewById(viewId);
	}

	public void setParent(ViewGroup parent) {
		mParent = parent;
	}

	/**
	 * A message without a view is ignored. A high priority message goes to the head of the queue.
	 */
	public void show() {
		if (mView == null) {
			return;
		}
		// For example, with A and B queued, a high-priority C is shown before both, but it does
		// not interrupt a message from the same activity that is already on screen.
		if (mPriority == PRIORITY_HIGH) {
			QUEUE.addFirst(this);
		} else {
			QUEUE.add(this);
		}
		// 其他界面留下的消息（显示中或排队的）不再挡住本界面的消息
		if (current == null || current.mActivity != mActivity) {
			Iterator<AppMsg> it = QUEUE.iterator();
			while (it.hasNext()) {
				if (it.next().mActivity != mActivity) {
					it.remove();
				}
			}
			if (current != null) {
				// The bar is removed without animation, and current is cleared so that showNext
				// below picks this activity's next message.
				current.remove(false);
				current = null;
			}
		}
		if (current == null) {
			showNext();
		}
	}

	private static void showNext() {
		// Messages whose activity is finishing are skipped recursively until one can be shown or
		// the queue is empty.
		current = QUEUE.poll();
		if (current == null) {
			return;
		}
		final AppMsg msg = current;
		if (msg.mActivity.isFinishing()) {
			showNext();
			return;
		}
		if (msg.mParent != null) {
			msg.mParent.addView(msg.mView);
		} else {
			msg.mActivity.addContentView(msg.mView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, msg.mGravity));
		}
		if (msg.mInAnim != 0) {
			msg.mView.startAnimation(AnimationUtils.loadAnimation(msg.mActivity, msg.mInAnim));
		}
		// A duration of 0 or -1 posts no removal, so the bar stays until cancelAll or a message
		// from another activity replaces it.
		if (msg.mDuration > 0) {
			HANDLER.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The check stops a stale timer from removing a message that cancelAll or show
					// already replaced, and from advancing the queue twice.
					if (current == msg) {
						msg.remove(true);
						showNext();
					}
				}
			}, msg.mDuration);
		}
	}

	private void remove(boolean animate) {
		// Only a view that is still attached is removed; any out animation is started just before
		// the view is removed.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			if (animate && mOutAnim != 0) {
				mView.startAnimation(AnimationUtils.loadAnimation(mActivity, mOutAnim));
			}
			parent.removeView(mView);
		}
	}

	/**
	 * Drops the queued messages of this activity and removes the one shown, if it is this
	 * activity's.
	 */
	public static void cancelAll(Activity activity) {
		Iterator<AppMsg> it = QUEUE.iterator();
		while (it.hasNext()) {
			if (it.next().mActivity == activity) {
				it.remove();
			}
		}
		if (current != null && current.mActivity == activity) {
			current.remove(false);
			current = null;
			// The next queued message is shown at once, since no timer is left to advance the
			// queue.
			showNext();
		}
	}
}
