/*
 * A text box that adds spans to text as it is typed or inserted. A TextWatcher registered in init
 * passes each inserted range to EmojiIconHandler.setEmojis, then adds bold and colour spans if
 * those options are on. insertImage places a URI's text at the cursor through insertAt and covers
 * that text with an ImageSpan. The watcher fires during that insert, so the inserted text also
 * gets the emoji, bold and colour spans before the image span is added.
 */
package com.oblevex.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * <p>
 * 用于编辑Emoji的文本编辑框
 */
public class EmojiEditText extends EditText {

	private boolean mBold = false;
	/**
	 * Marks "no colour chosen", so onTextChanged adds no ForegroundColorSpan while mFontColor
	 * holds this value.
	 */
	public static final int INVALID_COLOR = -1;
	private int mFontColor = INVALID_COLOR;
	private boolean mLargeFont = false;

	// Emoji 图片的尺寸大小（单位：像素）
	private int mEmojiSize;

	public EmojiEditText(Context context) {
		super(context);
		init(null);
	}

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	@SuppressLint("NewApi")
	public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// The cast applies before the doubling, so a text size of 16.7px gives 16 and then 32.
		int defaultEmojiSize = (int) getTextSize() * 2;
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.Emoji);
			int emojiSize = (int) typedArray.getDimension(
					R.styleable.Emoji_emojiSize, defaultEmojiSize);
			setEmojiIconSize(emojiSize);
			typedArray.recycle();
		} else {
			setEmojiIconSize(defaultEmojiSize);
		}
		// Every constructor reaches this line once, so each view gets exactly one watcher.
		addTextChangedListener(new MyTextWatcher());

		// Stops the framework from saving and restoring this view's state, so its text is not
		// brought back when the view is recreated.
		setSaveEnabled(false);
	}

	public void setEmojiIconSize(int pixels) {
		this.mEmojiSize = pixels;
	}

	public boolean getBold() {
		return mBold;
	}

	public void setBold(boolean bold) {
		this.mBold = bold;
	}

	public int getFontColor() {
		return mFontColor;
	}

	public void setFontColor(int fontColor) {
		this.mFontColor = fontColor;
	}

	public boolean isLargeFont() {
		return mLargeFont;
	}

	public void setLargeFont(boolean largeFont) {
		this.mLargeFont = largeFont;
	}

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Pure deletions insert nothing, so there is no new range to style.
			if (count == 0) {
				return;
			}
			Editable et = getText();
			// Covers only the new characters: typing "ab" at index 3 gives start 3, count 2 and
			// end 5.
			int end = start + count;
			EmojiIconHandler.setEmojis(getContext(), et, start, end, mEmojiSize);
			if (mBold) {
				et.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (mFontColor != INVALID_COLOR) {
				et.setSpan(new ForegroundColorSpan(mFontColor), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	public void insertImage(final Uri uri) {
		String uriStr = uri.toString();
		int start = getSelectionStart();
		// getSelectionStart can be negative when there is no cursor, so the insert falls back to
		// the beginning.
		if(start <= 0) start = 0;
		int end = start + uriStr.length();
		if(end <= 0) end = start;
		insertAt(uriStr, start);
		// The span must follow the insert, because the range start..end only exists once the URI
		// text is in place.
		setImageSpan(uri, start, end);
	}

	private void setImageSpan(Uri uri, int start, int end) {
		Editable et = getText();
		ImageSpan imageSpan = new ImageSpan(getContext(), uri);
		et.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	

	

	public void insertAtSelectionStart(CharSequence ss) {
		int start = getSelectionStart();
		insertAt(ss, start);
	}

	public void insertAt(CharSequence ss, int start) {
		int end = start + ss.length();
		Editable et = getText();
		// Inserting triggers MyTextWatcher.onTextChanged for this range before the cursor moves.
		et.insert(start, ss);
		setSelection(end);
	}

	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
		}
	}

}
