package com.oblevex.emoji;

/**
 * <p>
 * 一个 Emoji：码位和它的文本
 */
public class EmojiIcon {

	/**
	 * Every emoji that has an image, in code point order; EmojiPanel shows them in this order.
	 */
	public static final EmojiIcon[] DATA = createData();

	private final int mValue;
	private final String mEmoji;

	private EmojiIcon(int value, String emoji) {
		mValue = value;
		mEmoji = emoji;
	}

	private static EmojiIcon[] createData() {
		int[] codePoints = EmojiIconHandler.getCodePoints();
		EmojiIcon[] data = new EmojiIcon[codePoints.length];
		for (int i = 0; i < codePoints.length; i++) {
			int codePoint = codePoints[i];
			String emoji = new String(Character.toChars(codePoint));
			// "#" and the digits are keycap emoji only with the enclosing keycap after them.
			if (EmojiIconHandler.isKeycapBase(codePoint)) {
				emoji += EmojiIconHandler.COMBINING_ENCLOSING_KEYCAP;
			}
			data[i] = new EmojiIcon(codePoint, emoji);
		}
		return data;
	}

	/**
	 * @return the code point, the key of its image in EmojiIconHandler
	 */
	public int getValue() {
		return mValue;
	}

	/**
	 * @return the text to insert for this emoji
	 */
	public String getEmoji() {
		return mEmoji;
	}
}
