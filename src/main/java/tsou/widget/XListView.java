/*
 * A ListView with a tap-to-load footer that reports to one IXListViewListener. setPullLoadEnable
 * shows or hides the footer, and startLoadMore switches its text to loading and calls the
 * listener. stopLoadMore restores the prompt once the load ends.
 */
package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import tsou.lib.R;

/**
 * 带 "加载更多" 底栏的 ListView
 */
public class XListView extends ListView {
	private TextView mFooter;
	private IXListViewListener mListener;

	public interface IXListViewListener {
		void onLoadMore();
	}

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 底栏包一层, 隐藏时不占位置
		LinearLayout box = new LinearLayout(context);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 30, 0, 30);
		mFooter.setText(R.string.view_load_more);
		mFooter.setVisibility(GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		box.addView(mFooter, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The footer is added as not selectable, so the list's item-click listener never receives
		// it; its text view handles the tap itself.
		addFooterView(box, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mFooter.setVisibility(enable ? VISIBLE : GONE);
	}

	public void startLoadMore() {
		// The text changes before the listener runs; the listener is expected to call stopLoadMore
		// when its load ends.
		mFooter.setText(R.string.data_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		mFooter.setText(R.string.view_load_more);
	}
}
