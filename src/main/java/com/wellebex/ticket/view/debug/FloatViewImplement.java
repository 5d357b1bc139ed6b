/*
 * Shows a draggable label in its own window through WindowManager and turns a tap into a listener
 * call. The constructor presets the window params at the top-left with a y offset of 200.
 * refreshWmParams adds the view once and afterwards pushes changed params. onTouchEvent moves the
 * window by editing wmParams.x and y and calling refreshWmParams again.
 */
package com.wellebex.ticket.view.debug;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Debug-only floating button over the activity window. It can be dragged; a tap without a drag
 * calls the listener.
 */
public class FloatViewImplement extends TextView {

	public interface FloatViewOnClickListener {
		void floatViewOnClick();
	}

	private WindowManager wm;
	/**
	 * Unless setWmParamsSize runs before the first refreshWmParams, the window keeps the size of
	 * the no-argument LayoutParams.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	private FloatViewOnClickListener listener;
	private boolean added = false;
	private float downX, downY;
	private int startX, startY;
	private boolean moved;

	public FloatViewImplement(Context context, FloatViewOnClickListener listener) {
		super(context);
		this.listener = listener;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		setText("调试");
		setGravity(Gravity.CENTER);
		setTextColor(0xFFFFFFFF);
		setBackgroundColor(0x99FF6600);
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input keeps going to the window below.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 200;
	}

	public void setWmParamsSize(int width, int height) {
		wmParams.width = width;
		wmParams.height = height;
	}

	/**
	 * Adds the view on the first call, later calls apply the current params.
	 */
	public void refreshWmParams() {
		if (added) {
			wm.updateViewLayout(this, wmParams);
		} else {
			wm.addView(this, wmParams);
			added = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			// The start position is saved so that each move places the window from the down point
			// instead of adding up small steps.
			startX = wmParams.x;
			startY = wmParams.y;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (event.getRawX() - downX);
			int dy = (int) (event.getRawY() - downY);
			// Moves of 10 px or less on both axes still count as a tap; once past that, moved
			// stays true until the next down.
			if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
				moved = true;
			}
			if (moved) {
				wmParams.x = startX + dx;
				wmParams.y = startY + dy;
				refreshWmParams();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && listener != null) {
				listener.floatViewOnClick();
			}
			break;
		}
		// Consuming every event keeps move and up events coming to this view.
		return true;
	}
}
