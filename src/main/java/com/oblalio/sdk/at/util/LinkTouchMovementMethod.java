/*
 * Tracks one pressed span across a touch gesture in mPressedSpan. ACTION_DOWN finds it with
 * getPressedSpan and selects its text, MOVE drops it once the finger leaves it, and UP clicks it
 * after release has cleared the field and the selection.
 */
package com.oblalio.sdk.at.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Clicks the ClickableSpan under the finger. The span shows as selected while pressed, and is
 * clicked only if the finger is lifted still on it. Touches beside the spans are left to the view.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

	/**
	 * Null whenever no span is pressed; it holds its value across the events of one gesture.
	 */
	private ClickableSpan mPressedSpan;

	@Override
	public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
		// getAction is not masked, so events from a second finger fall to default and cancel the
		// press, as ACTION_CANCEL does.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPressedSpan = getPressedSpan(textView, spannable, event);
			if (mPressedSpan != null) {
				Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan),
						spannable.getSpanEnd(mPressedSpan));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPressedSpan != null && getPressedSpan(textView, spannable, event) != mPressedSpan) {
				release(spannable);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPressedSpan != null) {
				// The span is saved first because release clears the field before the click runs.
				ClickableSpan span = mPressedSpan;
				release(spannable);
				span.onClick(textView);
				return true;
			}
			break;
		default:
			release(spannable);
			break;
		}
		// Returning true only while a span is pressed leaves other touches to the TextView.
		return mPressedSpan != null;
	}

	private void release(Spannable spannable) {
		mPressedSpan = null;
		Selection.removeSelection(spannable);
	}

	private ClickableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
		Layout layout = textView.getLayout();
		// Moves the touch into layout coordinates by taking the padding off and adding the scroll.
		int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
		int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
		int line = layout.getLineForVertical(y);
		// Past the end of a line the nearest offset would still hit the line's last span.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] spans = spannable.getSpans(offset, offset, ClickableSpan.class);
		// When spans overlap, the first one returned is the one clicked.
		return spans.length > 0 ? spans[0] : null;
	}
}
