/*
 * Builds styled text from a pattern: text between a left and a right separator is the inner part,
 * the rest is the outer part. The separators are removed, and each part gets its own optional
 * color and size spans. The chained setters only record settings; format() applies them.
 */
package com.wellebex.ticket.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 文字着色：分隔符（默认 "{}"）内为 inner，其余为 outer，分隔符本身去掉。
 */
public class ColorPhrase {

	private final CharSequence pattern;
	private char left = '{', right = '}';
	/**
	 * Integer so that null means not set; an unset value adds no span.
	 */
	private Integer innerColor, outerColor, innerSize, outerSize;

	private ColorPhrase(CharSequence pattern) {
		this.pattern = pattern;
	}

	public static ColorPhrase from(CharSequence pattern) {
		return new ColorPhrase(pattern);
	}

	public ColorPhrase withSeparator(String separator) {
		// A separator that is not exactly two characters is ignored, and the current pair stays.
		if (separator != null && separator.length() == 2) {
			left = separator.charAt(0);
			right = separator.charAt(1);
		}
		return this;
	}

	public ColorPhrase innerColor(int color) {
		innerColor = color;
		return this;
	}

	public ColorPhrase outerColor(int color) {
		outerColor = color;
		return this;
	}

	/** 字号，px */
	public ColorPhrase innerSize(int px) {
		innerSize = px;
		return this;
	}

	public ColorPhrase outSize(int px) {
		outerSize = px;
		return this;
	}

	public CharSequence format() {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (pattern == null) {
			return sb;
		}
		boolean inner = false;
		int start = 0;
		// Runs one step past the end to flush the last piece. Trace for "a{bc}d": '{' at 1 appends
		// "a" as outer; '}' at 4 appends "bc" as inner; the end at 6 appends "d" as outer. An
		// unclosed "{x" renders x as inner.
		for (int i = 0; i <= pattern.length(); i++) {
			char c = i < pattern.length() ? pattern.charAt(i) : 0;
			// Only the separator expected next switches state. A right separator in outer text, or
			// a left one in inner text, stays as plain text.
			if (i == pattern.length() || (!inner && c == left) || (inner && c == right)) {
				append(sb, pattern.subSequence(start, i), inner);
				if (i < pattern.length()) {
					inner = !inner;
				}
				start = i + 1;
			}
		}
		return sb;
	}

	private void append(SpannableStringBuilder sb, CharSequence text, boolean inner) {
		int s = sb.length();
		sb.append(text);
		int e = sb.length();
		// Empty pieces, such as the one produced by "{}", get no spans.
		if (s == e) {
			return;
		}
		Integer color = inner ? innerColor : outerColor;
		Integer size = inner ? innerSize : outerSize;
		if (color != null) {
			sb.setSpan(new ForegroundColorSpan(color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (size != null) {
			sb.setSpan(new AbsoluteSizeSpan(size), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
