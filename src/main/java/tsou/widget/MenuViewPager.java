/*
 * A tab bar of channel titles above a stack of pages, showing only the page at the current index.
 * setDataSource builds one fixed-width title per channel, adds every page and then selects index
 * 0. setCurrentItem hides the other pages, highlights the matching title and reports the index to
 * the listener. mCurrent is kept so attaching to a window can report the current page again.
 */
package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tsou.lib.bean.ChannelBean;

/**
 * 频道标题栏 + 页面 (只显示当前页)
 */
public class MenuViewPager extends LinearLayout implements View.OnClickListener {
	private LinearLayout mTitles;
	private FrameLayout mPages;
	/**
	 * mMaxItem divides the screen width between titles; mCurrent is the last index passed to
	 * setCurrentItem.
	 */
	private int mMaxItem = 4, mCurrent;
	private OnPageChangedListener mListener;

	public interface OnPageChangedListener {
		void onPageChanged(int position);
	}

	public MenuViewPager(Context context) {
		this(context, null);
	}

	public MenuViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setBackgroundColor(0xFFF2F2F2);
		mTitles = new LinearLayout(context);
		scroll.addView(mTitles);
		addView(scroll, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPages = new FrameLayout(context);
		// Zero height with weight 1 gives the pages all the space left under the title bar.
		addView(mPages, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** 一屏显示的标题数 */
	public void setMaxVisibableItem(int n) {
		mMaxItem = n;
	}

	public void setOnPageChangedListener(OnPageChangedListener l) {
		mListener = l;
	}

	public void setDataSource(List<ChannelBean> titles, List<View> pages) {
		mTitles.removeAllViews();
		mPages.removeAllViews();
		// Each title gets one share of the screen width: 1080 px with 4 per screen gives 270 px,
		// and extra titles scroll sideways; setMaxVisibableItem only takes effect before this
		// call.
		int w = getResources().getDisplayMetrics().widthPixels / mMaxItem;
		for (int i = 0; i < titles.size(); i++) {
			TextView title = new TextView(getContext());
			title.setText(titles.get(i).getTitle());
			title.setGravity(Gravity.CENTER);
			title.setSingleLine(true);
			title.setPadding(0, 24, 0, 24);
			// onClick passes this index tag to setCurrentItem.
			title.setTag(i);
			title.setOnClickListener(this);
			mTitles.addView(title, w, LayoutParams.WRAP_CONTENT);
		}
		for (View page : pages) {
			mPages.addView(page, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		// Titles and pages are matched by index, so both lists must be in the same order.
		setCurrentItem(0);
	}

	public void setCurrentItem(int position) {
		mCurrent = position;
		for (int i = 0; i < mPages.getChildCount(); i++) {
			mPages.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
		}
		for (int i = 0; i < mTitles.getChildCount(); i++) {
			TextView title = (TextView) mTitles.getChildAt(i);
			title.setTextColor(i == position ? 0xFFE4393C : 0xFF333333);
			// Unselected titles get a transparent background so the bar's grey shows through.
			title.setBackgroundColor(i == position ? 0xFFFFFFFF : 0);
		}
		if (mListener != null) {
			// The listener is told on every call, including a repeat of the same index.
			mListener.onPageChanged(position);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 数据可能先于加入窗口到达, 那时宿主的按钮还没找到: 再报一次当前页
		if (mPages.getChildCount() > 0) {
			setCurrentItem(mCurrent);
		}
	}

	public void onClick(View v) {
		setCurrentItem((Integer) v.getTag());
	}

	public View getViewPager() {
		return mPages;
	}
}
