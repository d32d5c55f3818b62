/*
 * A banner that stacks a ViewFlipper of ad images, a bottom title strip and a row of index dots in
 * one FrameLayout. setData rebuilds one image and one dot per ADBean, storing the bean as the
 * image's tag. onFlip reads the displayed child's tag to set the title and colour the dots.
 * Because the flipper's setDisplayedChild calls onFlip, the arrows and automatic flipping keep the
 * title and dots in step. Tapping an image opens the product content screen for its bean.
 */
package tsou.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

import tsou.lib.bean.ADBean;
import tsou.lib.util.Skip;

/**
 * 广告轮播: 图片, 标题, 索引点
 */
public class ADLayout extends FrameLayout implements View.OnClickListener {
	private ViewFlipper mFlipper;
	private TextView mTitle;
	private LinearLayout mPoints;

	public ADLayout(Context context) {
		this(context, null);
	}

	public ADLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// showNext and showPrevious route through setDisplayedChild, so this override sees every
		// change of the shown image.
		mFlipper = new ViewFlipper(context) {
			@Override
			public void setDisplayedChild(int whichChild) {
				super.setDisplayedChild(whichChild);
				onFlip();
			}
		};
		addView(mFlipper, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mTitle = new TextView(context);
		mTitle.setBackgroundColor(0x88000000);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setSingleLine(true);
		mTitle.setPadding(10, 6, 10, 6);
		addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mPoints = new LinearLayout(context);
		mPoints.setPadding(10, 10, 10, 10);
		addView(mPoints, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public void setData(List<ADBean> list) {
		mFlipper.removeAllViews();
		mPoints.removeAllViews();
		for (ADBean ad : list) {
			XImageView image = new XImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setBackgroundColor(Color.LTGRAY);
			image.setImageURL(ad.getLogo());
			// onFlip and onClick both read the tag back, so every flipper child must carry an
			// ADBean.
			image.setTag(ad);
			image.setOnClickListener(this);
			mFlipper.addView(image, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(14, 14);
			lp.leftMargin = 8;
			mPoints.addView(new View(getContext()), lp);
		}
		// Run once after rebuilding so the title and dots match the new list at once.
		onFlip();
	}

	/** 当前图片: 标题和索引点 */
	private void onFlip() {
		// With 3 ads and the second one shown, dot 1 turns orange and dots 0 and 2 grey.
		int cur = mFlipper.getDisplayedChild();
		for (int i = 0; i < mPoints.getChildCount(); i++) {
			mPoints.getChildAt(i).setBackgroundColor(i == cur ? 0xFFFF6600 : 0xFFCCCCCC);
		}
		// With no images there is no tag to read, so an empty list leaves the old title text.
		if (cur < mFlipper.getChildCount()) {
			mTitle.setText(((ADBean) mFlipper.getChildAt(cur).getTag()).getTitle());
		}
	}

	public void onClick(View v) {
		ADBean ad = (ADBean) v.getTag();
		new Skip(getContext()).skipToProductContentActivity(ad.getId(), ad.getType(), ad.getTypeid(),
				ad.getChid(), ad, ad);
	}

	public void hideTitle() {
		mTitle.setVisibility(GONE);
	}

	public void hidePoint() {
		mPoints.setVisibility(GONE);
	}

	/** 左右翻页按钮 */
	public void openNavigator() {
		addArrow("‹", Gravity.LEFT);
		addArrow("›", Gravity.RIGHT);
	}

	/**
	 * Gravity LEFT means previous and any other value means next; the same gravity places the
	 * arrow at that edge, centred vertically.
	 */
	private void addArrow(String text, final int gravity) {
		TextView arrow = new TextView(getContext());
		arrow.setText(text);
		arrow.setTextSize(30);
		arrow.setTextColor(Color.WHITE);
		arrow.setPadding(16, 0, 16, 0);
		arrow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (gravity == Gravity.LEFT) {
					mFlipper.showPrevious();
				} else {
					mFlipper.showNext();
				}
			}
		});
		addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				gravity | Gravity.CENTER_VERTICAL));
	}

	public void openAutoScroll() {
		// Flips every 4000 ms by calling showNext, which keeps the title and dots updated.
		mFlipper.setFlipInterval(4000);
		mFlipper.startFlipping();
	}

	public LinearLayout getADPointLayout() {
		return mPoints;
	}

	/** 所在的翻页容器 (MenuViewPager 不靠滑动翻页, 无需处理) */
	public void setPager(View pager) {
	}
}
