/*
 * Base screen that wraps every subclass's content inside the shared main_fragment frame, which has
 * a title bar. onCreate registers the activity with AppManager and reads the intent extras: title
 * bar on or off, logo, right button and title. Each setContentView override installs the frame and
 * then hands the subclass view to initView. initView places that view inside main_content below a
 * top margin and sets up the header, back button and right button. initData therefore has to run
 * before any subclass calls setContentView. onDestroy unregisters the activity and clears the
 * image loader's memory cache.
 */
package tsou.lib.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import luki.base.AppManager;

import tsou.lib.R;
import tsou.lib.activity.MainTabhostActivity;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;

public class TsouActivity extends ActivityGroup {
	/**
	 * Static, so it holds whichever TsouActivity ran onCreate most recently, and it is shared by
	 * all instances.
	 */
	protected static Context mContextHome;
	protected String TAG;
	//conten control
	protected LinearLayout mContainerLayout;
	//View
	protected View mContentView;
	protected View mHeaderView;
	protected EditText mMainSearchView;
	protected Button btn_search;
	private ImageView mLogo;
	protected Button mMainRightView;
	protected LinearLayout ll_title;
	protected LinearLayout layout_right;
	protected View mMainLeftView;
	private boolean mHasHeader;
	private boolean mHasRightView;
	private boolean hasLogo;

	//变量
	protected int GONE = View.GONE;
	protected int VISIBLE = View.VISIBLE;
	protected int INVISIBLE = View.INVISIBLE;
	protected TextView mMainTitleView;
	//公共变量
	protected String mTitle;
	protected Activity mActivity;
	protected Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so AppManager tracks only live screens.
		AppManager.getAppManager().addActivity(TsouActivity.this);
		mActivity = this;
		mContext = this;
		mContextHome = this;
		// Must run here, before a subclass calls setContentView, because initView reads
		// mHasHeader, mHasRightView and mTitle.
		initData();
	}

	@Override
	public void setContentView(int resId) {
		// resId does not become the window content. The shared frame does, and the subclass layout
		// is inflated and added into its main_content container.
		super.setContentView(R.layout.main_fragment);
		initView(resId);
	}

	@Override
	public void setContentView(View view) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		setContentView(view, params);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// params size the shared frame, not the subclass view, which gets its own layout params in
		// initView.
		super.setContentView(View.inflate(this, R.layout.main_fragment, null), params);
		initView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(TsouActivity.this);
		super.onDestroy();
		// Only the in-memory image cache is cleared, and only when the loader has been
		// initialized.
		if(ImageLoader.getInstance().isInited()){
			ImageLoader.getInstance().clearMemoryCache();
		}
	}
	
	/**
	 * 取 Extra
	 */
	private void initData() {
		final Intent intent = getIntent();
		// Defaults are: header shown, no logo, no right button. A missing title becomes "" so the
		// title text view is never given null.
		mHasHeader = intent.getBooleanExtra("ExtraTitleBarAble", true);
		hasLogo = intent.getBooleanExtra("haslogo", false);
		mHasRightView = intent.getBooleanExtra("ExtraHasRight", false);
		mTitle = intent.getStringExtra("ExtraTitle");
		mTitle = mTitle == null ? "" : mTitle;
	}
	
	private void initView(int resId) {
		initView(View.inflate(this, resId, null));
	}
	
	/**
	 * Runs when the back button is tapped; subclasses can override it to replace the default of
	 * finishing the screen.
	 */
	public void leftViewClick(){
		finish();
	}

	private void initView(View contentView) {
		String mType = getIntent().getStringExtra("ExtraType");
		String mTypeID = getIntent().getStringExtra("ExtraTypeID");
		//content view
		mContentView = contentView;
		//container layout
		mContainerLayout = (LinearLayout) findViewById(R.id.main_content);
		// A background is applied only when this screen is not hosted inside MainTabhostActivity.
		// Inside the tab host, the container keeps whatever the layout gives it.
		if(getParent() == null||!(getParent() instanceof MainTabhostActivity)){
			int bgres = R.drawable.bg_inbody;
			// For this one APP_CID, a menu whose type id is "2" gets bg_body_wyb. Every other case
			// gets bg_inbody.
			if (HelpClass.isEqual(TsouConfig.APP_CID,"2775")) {
				if(TypeConstant.MENU.equals(mType)&&"2".equals(mTypeID)){
					bgres = R.drawable.bg_body_wyb;
					mContainerLayout.setBackgroundResource(bgres);
				}else{
					mContainerLayout.setBackgroundResource(bgres);
				}
			}else{
				mContainerLayout.setBackgroundResource(bgres);
			}
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// The top margin from R.dimen.topMargin pushes the content below the title bar.
		int margin = getResources().getDimensionPixelSize(R.dimen.topMargin);
		params.setMargins(0, margin, 0, 0);
		mContainerLayout.addView(mContentView,params);
		//头部背景
		mHeaderView = this.findViewById(R.id.main_container_title);
		//左边按钮
		mMainLeftView = this.findViewById(R.id.main_left_img);
		ViewGroup.LayoutParams lp = mMainLeftView.getLayoutParams();
		// Scales the back button to a tenth of the screen width while keeping its aspect ratio.
		// For example, 40x60 with sWidth 720 gives hv 1.5, width 72 and height 108. The step is
		// skipped when the layout gives no positive fixed size.
		if (lp.width > 0 && lp.height > 0) {
			float hv = lp.height * 1.0f / lp.width;
			lp.width = StaticConstant.sWidth / 10;
			lp.height = (int) (lp.width * hv);
		}
		//右边按钮
		mMainRightView = (Button) this.findViewById(R.id.main_right_btn);
		mMainSearchView = (EditText)this.findViewById(R.id.home_search);
		btn_search = (Button)this.findViewById(R.id.btn_group_search);
		// These two views are looked up only for this APP_CID. Otherwise layout_right stays null,
		// which is why it is null-checked below.
		if(TsouConfig.APP_CID.equals("1145")){
			ll_title = (LinearLayout) this.findViewById(R.id.ll_title);
			layout_right = (LinearLayout)this.findViewById(R.id.layout_right);
		}
		//标题
		mMainTitleView = (TextView) this.findViewById(R.id.main_title_tv);
		//logo
		if (TsouConfig.APP_CID.equals("158")) {
			mLogo = (ImageView) this.findViewById(R.id.main_logo);
		}
		//data
		mHeaderView.setBackgroundResource(R.drawable.bg_header_small);
		mMainLeftView.setBackgroundResource(R.drawable.button_return);
		mMainRightView.setBackgroundResource(R.drawable.bt_select);
		//title
		if (!mHasHeader) {
			// With the header off, the whole bar is hidden, and no click listener or title is set.
			mHeaderView.setVisibility(GONE);
		} else {
			// The back button is visible only on a top-level screen. When the screen is embedded
			// in a parent it is INVISIBLE, so it still takes up its space.
			if(this.getParent()==null){
				mMainLeftView.setVisibility(VISIBLE);
			}else{
				mMainLeftView.setVisibility(INVISIBLE);
			}
			mMainLeftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.main_left_img) {
						leftViewClick();
					}
				}
			});
			// Showing the right button hides layout_right where it exists, so the two never show
			// together.
			if (mHasRightView) {
				if(layout_right!=null)
					layout_right.setVisibility(GONE);
				mMainRightView.setVisibility(VISIBLE);
			}
			mMainTitleView.setText(mTitle);
		}
	}

	// 判断当前用户是否已经登录
	protected boolean isUserLogin() {
		// A user counts as logged in when the shared userId is non-empty by HelpClass.isEmpty.
		// AppShareData.userId starts as "".
		return !HelpClass.isEmpty(AppShareData.userId);
	}

}
