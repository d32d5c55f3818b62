package tsou.lib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;

import tsou.lib.R;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.common.Async;

/**
 * 页面视图基类: 第一次 getView() 时才初始化
 */
public abstract class BaseView extends LinearLayout implements View.OnClickListener {
	protected Context mContext;
	protected View mContainer;
	protected Async mCommonAsyncTask;
	/** 宿主标题栏右侧按钮 (main_right_btn) */
	protected Button mMainRightView;
	protected Intent mIntent;
	private boolean isInited;

	public BaseView(Context context) {
		super(context);
		mContext = context;
		mCommonAsyncTask = new Async(context);
		setOrientation(VERTICAL);
	}

	public BaseView(Context context, Intent intent) {
		this(context);
		setIntent(intent);
	}

	public void setIntent(Intent intent) {
		mIntent = intent;
	}

	protected abstract void initView();

	protected abstract void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception;

	public View getView() {
		if (!isInited) {
			isInited = true;
			initView();
		}
		return this;
	}

	public void setData(AsyncResult<? extends TsouBean> result) {
		getView();
		try {
			onDataAttached(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 装载布局并加入本视图 */
	protected View inflate(int res, ViewGroup root) {
		View view = LayoutInflater.from(mContext).inflate(res, root);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return view;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 嵌套在另一个 BaseView 中时 (如 MenuView 的列表页) 按钮留给外层
		ViewParent p = getParent();
		while (p != null && !(p instanceof BaseView)) {
			p = p.getParent();
		}
		if (mMainRightView == null && p == null) {
			View v = getRootView().findViewById(R.id.main_right_btn);
			if (v instanceof Button) {
				mMainRightView = (Button) v;
				mMainRightView.setOnClickListener(this);
			}
		}
	}

	public void onClick(View v) {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		if (mContext instanceof Activity) {
			((Activity) mContext).startActivityForResult(intent, requestCode);
		}
	}
}
