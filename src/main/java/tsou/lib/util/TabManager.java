package tsou.lib.util;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 底部菜单页面切换: 由宿主的 LocalActivityManager 启动, 显示在内容区
 */
public class TabManager {
	private static TabManager sInstance = new TabManager();
	private ActivityGroup mHost;
	private FrameLayout mContent;
	private TabSpac[] mSpecs;
	private int mCurPosition = -1;

	public static TabManager instance() {
		return sInstance;
	}

	public void setTabHost(ActivityGroup host) {
		mHost = host;
	}

	public void setContent(FrameLayout content) {
		mContent = content;
	}

	public void initTabSpac(int n) {
		mSpecs = new TabSpac[n];
		mCurPosition = -1;
	}

	public void setTabSpac(int pos, TabSpac spec) {
		mSpecs[pos] = spec;
	}

	public void startTabActivity(int pos) {
		TabSpac spec = mSpecs[pos];
		Window w = mHost.getLocalActivityManager().startActivity(spec.tag + pos,
				spec.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		mContent.removeAllViews();
		mContent.addView(w.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mCurPosition = pos;
	}

	public int getCurPosition() {
		return mCurPosition;
	}

	public class TabSpac {
		private String tag;
		private Intent intent;

		public TabSpac(String tag, Intent intent) {
			this.tag = tag;
			this.intent = intent;
		}
	}
}
