/*
 * Adds an input filter to an EditText that rejects any typed or pasted chunk containing a
 * surrogate or other-symbol character, and shows a toast instead.
 */
package com.wellebex.ticket.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 禁止输入表情
 */
public class EmojiUtils {

	public static void checkEmoji(final Context context, EditText editText) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					int type = Character.getType(source.charAt(i));
					// Emoji above U+FFFF arrive as surrogate pairs, and many others are
					// OTHER_SYMBOL. Non-emoji symbols of that category, such as ©, are blocked
					// too.
					if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
						Toast.makeText(context, "不支持输入表情", Toast.LENGTH_SHORT).show();
						// Returning "" drops the whole inserted chunk, not just the bad character;
						// returning null keeps the input as is.
						return "";
					}
				}
				return null;
			}
		};
		// Added after the existing filters, so filters such as a length limit stay in effect.
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = filter;
		editText.setFilters(filters);
	}
}
