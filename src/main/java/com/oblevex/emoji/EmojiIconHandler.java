package com.oblevex.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.util.SparseIntArray;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * <p>
 * Emoji 图片表：把 Emoji 字符对应到 R.mipmap.emoji_* 图片，并把文本中的 Emoji 显示为图片
 */
public class EmojiIconHandler {

	/**
	 * Keycaps ("#", "0" to "9") are an emoji only when followed by this character.
	 */
	static final char COMBINING_ENCLOSING_KEYCAP = '\u20e3';
	private static final char VARIATION_SELECTOR_16 = '\ufe0f';
	private static final int REGIONAL_INDICATOR_A = 0x1f1e6;
	private static final int REGIONAL_INDICATOR_Z = 0x1f1ff;

	/**
	 * Code point to image, sorted by code point.
	 */
	private static final SparseIntArray sEmojisMap = new SparseIntArray(834);
	/**
	 * Flags are two regional indicators, so they are keyed by their text.
	 */
	private static final HashMap<String, Integer> sFlagsMap = new HashMap<String, Integer>();

	static {
		// The images are named after their code points: emoji_1f600, and emoji_1f1fa_1f1f8 for a flag.
		for (Field field : R.mipmap.class.getFields()) {
			if (!field.getName().startsWith("emoji_")) {
				continue;
			}
			try {
				String[] codePoints = field.getName().substring(6).split("_");
				if (codePoints.length == 1) {
					sEmojisMap.put(Integer.parseInt(codePoints[0], 16), field.getInt(null));
				} else {
					sFlagsMap.put(new String(Character.toChars(Integer.parseInt(codePoints[0], 16)))
							+ new String(Character.toChars(Integer.parseInt(codePoints[1], 16))), field.getInt(null));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the R.mipmap id of the emoji, or 0 when there is none
	 */
	public static int getEmojiResource(int codePoint) {
		return sEmojisMap.get(codePoint);
	}

	/**
	 * "#" and the digits, which are an emoji only as a keycap.
	 */
	static boolean isKeycapBase(int codePoint) {
		return codePoint == '#' || (codePoint >= '0' && codePoint <= '9');
	}

	/**
	 * All code points that have an image, in ascending order. EmojiIcon.DATA is built from these.
	 */
	static int[] getCodePoints() {
		int[] codePoints = new int[sEmojisMap.size()];
		for (int i = 0; i < codePoints.length; i++) {
			codePoints[i] = sEmojisMap.keyAt(i);
		}
		return codePoints;
	}

	/**
	 * Covers each emoji in text[start, end) with an image of emojiSize x emojiSize pixels. An
	 * emoji that starts in the range may reach past its end (a surrogate pair, a keycap, a flag).
	 */
	public static void setEmojis(Context context, Spannable text, int start, int end, int emojiSize) {
		int textLength = text.length();
		int index = start;
		while (index < end && index < textLength) {
			int codePoint = Character.codePointAt(text, index);
			int length = Character.charCount(codePoint);
			int icon = 0;

			if (isKeycapBase(codePoint)) {
				// "1" stays text; "1\u20e3" (optionally "1\ufe0f\u20e3") is the keycap.
				int next = index + length;
				if (next < textLength && text.charAt(next) == VARIATION_SELECTOR_16) {
					next++;
				}
				if (next < textLength && text.charAt(next) == COMBINING_ENCLOSING_KEYCAP) {
					icon = getEmojiResource(codePoint);
					length = next + 1 - index;
				}
			} else if (codePoint >= REGIONAL_INDICATOR_A && codePoint <= REGIONAL_INDICATOR_Z) {
				int next = index + length;
				if (next < textLength) {
					int secondCodePoint = Character.codePointAt(text, next);
					Integer flag = sFlagsMap.get(text.subSequence(index, next + Character.charCount(secondCodePoint)).toString());
					if (flag != null) {
						icon = flag;
						length += Character.charCount(secondCodePoint);
					}
				}
			} else {
				icon = getEmojiResource(codePoint);
				// A trailing emoji presentation selector belongs to the emoji.
				if (icon != 0 && index + length < textLength && text.charAt(index + length) == VARIATION_SELECTOR_16) {
					length++;
				}
			}

			if (icon != 0) {
				final Drawable drawable = context.getResources().getDrawable(icon);
				drawable.setBounds(0, 0, emojiSize, emojiSize);
				// Not an ImageSpan: Html.toHtml and PublishArticleTask treat those as pictures and
				// would drop the emoji character.
				text.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
					@Override
					public Drawable getDrawable() {
						return drawable;
					}
				}, index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			index += length;
		}
	}
}
