/*
 * A vertical list that shows the icons from EmojiIcon.DATA as rows of seven. Each row holder
 * builds seven ImageViews once, and binding stores an EmojiIcon in each view's tag. Tapping an
 * icon reads that tag and passes the icon and its emoji string to the registered listener. Clicks
 * call mListener directly, so setOnEmojiSelectListener must be called before the user can tap.
 */
package com.oblevex.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * <p>
 * 表情面板
 */
public class EmojiPanel extends RecyclerView {

	OnEmojiSelectListener mListener;
	EmojiIcon[] mEmojis;

	public interface OnEmojiSelectListener {
		/**
		 * 选中回调
		 * 
		 * @param emojiIcon
		 *            选中的 Emoji 图标
		 */
		public void onEmojiSelect(EmojiIcon emojiIcon, String emoji);
	}

	private class EmojiAdapter extends
			RecyclerView.Adapter<EmojiAdapter.ViewHolder> {

		private static final int ICON_COUNT_UNIT_ITEM = 7;

		public class ViewHolder extends RecyclerView.ViewHolder {

			ImageView[] emojis;

			public ViewHolder(View itemView) {
				super(itemView);
				// All seven views share one LayoutParams object with width 0 and weight 1. With
				// weightSum 7, each view gets one seventh of the row width.
				emojis = new ImageView[ICON_COUNT_UNIT_ITEM];
				LinearLayout layout = (LinearLayout) itemView;
				layout.setWeightSum(ICON_COUNT_UNIT_ITEM);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, IMAGE_HEIGHT, 1);
				for (int i = 0; i < ICON_COUNT_UNIT_ITEM; i++) {
					final ImageView emoji = new ImageView(getContext());
					emoji.setPadding(0, IMAGE_PADDING, 0, IMAGE_PADDING);
					emoji.setLayoutParams(layoutParams);
					emoji.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EmojiIcon emojiIcon = (EmojiIcon) emoji.getTag();
							// Cells past the end of the data have a null tag, so taps on them do
							// nothing.
							if (emojiIcon != null) {
								mListener.onEmojiSelect(emojiIcon,
										emojiIcon.getEmoji());
							}
						}
					});
					layout.addView(emoji);
					emojis[i] = emoji;
				}
			}

		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View item = LayoutInflater.from(getContext()).inflate(
					R.layout.emoji_item, parent, false);
			return new ViewHolder(item);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Row 2 starts at icon 14 and shows ids 14 through 20. With 20 icons, id 20 is out of
			// range, so that cell is cleared.
			int offset = position * ICON_COUNT_UNIT_ITEM;
			for (int i = 0; i < ICON_COUNT_UNIT_ITEM; i++) {
				int id = offset + i;
				if (id >= mEmojis.length) {
					holder.emojis[i].setTag(null);
					holder.emojis[i].setImageDrawable(null);
					continue;
				}
				EmojiIcon emojiIcon = mEmojis[id];
				int resId = EmojiIconHandler.getEmojiResource(emojiIcon
						.getValue());
				// The tag is set even when no drawable is found, so a blank cell can still report
				// its icon.
				holder.emojis[i].setTag(emojiIcon);
				if (resId != 0) {
					Drawable drawable = getContext().getResources().getDrawable(
							resId);
					holder.emojis[i].setImageDrawable(drawable);
				} else {
					holder.emojis[i].setImageDrawable(null);
				}
			}
		}

		@Override
		public int getItemCount() {
			// Rounds up so that a part-filled last row is still shown. For example, 20 icons give
			// (20+6)/7 = 3 rows.
			return (mEmojis.length + ICON_COUNT_UNIT_ITEM - 1) / ICON_COUNT_UNIT_ITEM;
		}

	}

	/**
	 * Converts 48dp to pixels, rounded. At density 1.5 this gives 72.5, which becomes 72; the 6dp
	 * padding gives 9. These field initializers run after super() returns and before init().
	 */
	private final int IMAGE_HEIGHT = (int) (48 * getContext().getResources()
			.getDisplayMetrics().density + 0.5f);
	private final int IMAGE_PADDING = (int) (6 * getContext().getResources()
			.getDisplayMetrics().density + 0.5f);

	public EmojiPanel(Context context) {
		super(context);
		init();
	}

	public EmojiPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmojiPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		setLayoutManager(layoutManager);
		// The data must be set before the adapter is attached, because getItemCount reads mEmojis.
		setData(EmojiIcon.DATA);
		setAdapter(new EmojiAdapter());
	}

	public void setOnEmojiSelectListener(OnEmojiSelectListener listener) {
		this.mListener = listener;
	}

	private void setData(EmojiIcon[] data) {
		this.mEmojis = data;
	}
}
