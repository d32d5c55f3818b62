/*
 * Shows the detail screen for one content item whose ContentBean, id, type and channel arrive as
 * Intent extras. A WebView renders the server's content page while BeanAsyncTask fetches the bean
 * again, detailHandler fills the title, phone, address and logo, and UserInfo loads the publisher
 * whose name and address feed the contact row and navigation. Background results reach the views
 * through Handlers, and the fields bean, result, point and list are written by those tasks and
 * read by click handlers. When the bean's chid is 101127 the screen also loads a star score and a
 * list of booking fields that drive the booking dialog built in onClick. Comments, collecting,
 * sharing and booking need a logged-in user and otherwise open LoadOrRegister, while navigation
 * geocodes the publisher address, caches the point and hands it to Baidu map navigation.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import luki.base.AppException;

import tsou.lib.R;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.AsyncResult.ResultType;
import tsou.lib.bean.BookChannelBean;
import tsou.lib.bean.ContentBean;
import tsou.lib.bean.NeedsBean;
import tsou.lib.bean.UserInfoBean;
import tsou.lib.common.Async;
import tsou.lib.common.Async.LoadedFrom;
import tsou.lib.common.Async.TaskStatusListener;
import tsou.lib.common.CallClient;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.task.Task;
import tsou.lib.task.TaskManager;
import tsou.lib.tools.MyGallery;
import tsou.lib.tools.TsouConstants;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyDialog;
import tsou.lib.util.ToastShow;
import tsou.lib.util.UpdateSoft;
import tsou.lib.util.Utils;
import tsou.lib.view.PhotoView;
import tsou.share.UMShareUtil;
import tsou.widget.XImageView;

/**
 * 需求类详情页
 */
@SuppressLint("DefaultLocale")
public class TsouNeedsDetailsActivity extends TsouProtocolActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
	private TextView text_title, text_title_show, text_main_title_news;
	private TextView text_needs_constact, text_needs_tel, text_needs_address;
	private TextView text_comment_count;
	private Button btn_save, btn_express, btn_news_back, btn_news_share, btn_news_collection;
	private LinearLayout layout_needs_call, layout_guide;
	private FrameLayout frame_show_comments;
	private EditText edit_text_comment;
	private XImageView img_logo_news;
	private RelativeLayout rl_image, rl_comments;
	private MyGallery gallery;
	private UMShareUtil mUMShareUtil;
	private NeedsBean needsBean;
	private ContentBean bean;
	private WebView mWebView;
	private AlertDialog dialog;
	private PhotoView photoView;
	/**
	 * Intent extras read once in onCreate; userId may be replaced by the NeedsBean uid when its
	 * extra is empty, and the value "1" makes detailHandler skip the user lookup.
	 */
	private String commentStr, mID, mType, mTitle, mPageUrl, mTypeId, mExtra, mChid, mExtra2, userId;
	private TextView text_comment_count1;
	/**
	 * Created in onCreate and released in onDestroy; its geocode answers come back to
	 * onGetGeoCodeResult.
	 */
	private GeoCoder mSearch = null;
	/**
	 * Geocoded destination; null until the first geocode succeeds, after which guide reuses it
	 * instead of querying again.
	 */
	private LatLng point;
	/**
	 * Holds the booking date: the picker opens at its current value, and onDateSet writes the
	 * chosen day back before updateDate shows it.
	 */
	private Calendar cal = Calendar.getInstance();
	private SimpleDateFormat df;
	/**
	 * Publisher profile filled by UserInfo and read by contactHandler and guide; getT() stays null
	 * until that task parses a profile.
	 */
	private AsyncResult<UserInfoBean> result = new AsyncResult<UserInfoBean>();
	/**
	 * JavaScript bridge calls do not arrive on the UI thread, so the image index is posted here as
	 * msg.what and the gallery is opened on the main thread.
	 */
	Handler photoHandler = new Handler() {
		public void handleMessage(Message msg) {
			int index = msg.what;
			photoView.setIndex(index);
			showGallery(index);
		};
	};
	/** 评论的数量 **/
	Handler commentCountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The count arrives as a String already defaulted to "0" by getAllCounts, and both the
			// bottom-bar counter and the rl_comments counter show it.
			String count = (String) msg.obj;
			text_comment_count.setText(count);
			text_comment_count1.setText(count);
		};
	};
	/** 联系人 **/
	Handler contactHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Falls back to an empty name when UserInfo produced no profile.
			String name = "";
			if (result.getT() != null)
				name = result.getT().getRealname();
			text_needs_constact.setText(name);
		};
	};
	private ProgressDialog progressDialog = null;
	private TextView book_time;
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		// 绑定监听器
		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateDate();
		}
	};
	/**
	 * Booking fields loaded by BookChannelTask; it starts empty, and the task sets it to null on
	 * an empty or failing response, which makes the booking dialog hide its optional rows.
	 */
	private List<BookChannelBean> list = new ArrayList<BookChannelBean>();
	/**
	 * Rebuilt each time the booking form opens; it only ever collects 预订时间 titles.
	 */
	private List<String> titles;
	/**
	 * Cities with three-character names, so guide cuts three characters before 市 instead of the
	 * default two.
	 */
	String[] city3s = {"石家庄", "秦皇岛", "张家口", "葫芦岛", "阿拉善", "哈尔滨", "佳木斯", "双鸭山", "七台河", "牡丹江", "连云港", "马鞍山", "景德镇",
			"平顶山", "驻马店", "三门峡", "张家界", "防城港", "攀枝花", "六盘水", "嘉峪关", "石嘴山" };
	/**
	 * Four-character city names; checked after city3s, so a match here overrides a three-character
	 * cut.
	 */
	String[] city4s = {"呼和浩特", "鄂尔多斯", "呼伦贝尔", "巴彦淖尔", "锡林郭勒", "乌兰察布", "乌鲁木齐", "克拉玛依" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUMShareUtil = new UMShareUtil(this, TsouConfig.HAS_WX_SHARE, TsouConfig.HAS_WX_CIRCLE_SHARE, TsouConfig.HAS_QQ_SHARE,
				TsouConfig.HAS_QQ_SPACE_SHARE, TsouConfig.APP_WX_ID, TsouConfig.APP_WX_KEY, TsouConfig.APP_QQ_ID, TsouConfig.APP_QQ_KEY);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		Intent intent = getIntent();
		bean = (ContentBean) intent.getSerializableExtra("ExtraContentBean");
		mChid = intent.getStringExtra("ExtraChid");
		mID = intent.getExtras().getString("ExtraID");
		mType = intent.getStringExtra("ExtraType");
		mTitle = intent.getStringExtra("ExtraTitle");
		mPageUrl = intent.getStringExtra("ExtraPageURL");
		mTypeId = intent.getStringExtra("ExtraTypeID");
		mExtra = intent.getStringExtra("Extra");
		mExtra2 = intent.getStringExtra("Extra2");
		userId = intent.getStringExtra("userId");
		// bean must be present in the extras, since getChid() is called on it at once. Chid 101127
		// selects the layout with the star score and booking button and starts loading the score;
		// other chids use the plain layout.
		if (bean.getChid().equals("101127")) {
			setContentView(R.layout.needs_detail_activity_new);
			new StarGet().execute();
		} else {
			setContentView(R.layout.needs_detail_activity);
		}
		mHeaderView.setVisibility(View.GONE);
		// 设置对象和初始化状态
		initView();
		// initView must run first: initData uses mWebView, and PhotoView below needs rl_image,
		// gallery and text_title looked up there.
		initData();
		initProgress();
		// PhotoView gets the gallery views and the bean from the Intent; showGallery later asks it
		// to open the preview at a given image.
		photoView = new PhotoView(this, mType, mID, rl_image, gallery, text_title, bean);
		// Without a userId extra, the publisher id is taken from the NeedsBean extra when one is
		// present.
		if (TextUtils.isEmpty(userId)) {
		    needsBean = (NeedsBean) intent.getSerializableExtra("needsBean");
		    if(needsBean!=null){
		        userId = needsBean.getUid();
		    }
		}
		// Reloads the bean from the server; a successful result replaces the Intent copy and
		// triggers detailHandler.
		new BeanAsyncTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the count is refreshed after returning from the comment list as
		// well as on first display.
		getAllCounts();// 获得评论的数量
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		text_needs_constact = (TextView) findViewById(R.id.text_needs_constact);
		text_needs_tel = (TextView) findViewById(R.id.text_needs_tel);
		text_needs_address = (TextView) findViewById(R.id.text_needs_address);
		layout_needs_call = (LinearLayout) findViewById(R.id.layout_needs_call);
		frame_show_comments = (FrameLayout) findViewById(R.id.frame_show_comments);
		text_comment_count = (TextView) findViewById(R.id.text_comment_count);
		edit_text_comment = (EditText) findViewById(R.id.edit_text_comment);
		btn_express = (Button) findViewById(R.id.btn_express);
		text_main_title_news = (TextView) findViewById(R.id.text_main_title_news);
		btn_news_back = (Button) findViewById(R.id.btn_news_back);
		btn_news_share = (Button) findViewById(R.id.btn_news_share);
		btn_news_collection = (Button) findViewById(R.id.btn_news_collection);
		text_title_show = (TextView) findViewById(R.id.text_title_show);
		img_logo_news = (XImageView) findViewById(R.id.img_logo_news);
		mWebView = (WebView) findViewById(R.id.news_webview);
		rl_image = (RelativeLayout) findViewById(R.id.rl_image);
		gallery = (MyGallery) findViewById(R.id.gallery_view);
		text_title = (TextView) findViewById(R.id.text_title);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_news_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_news_share.setOnClickListener(this);
		btn_news_collection.setOnClickListener(this);
		btn_express.setOnClickListener(this);
		frame_show_comments.setOnClickListener(this);
		layout_needs_call.setOnClickListener(this);
		edit_text_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// For APP_CID 1843 the bottom bar is left as it is; otherwise focusing the input
				// swaps the comment-list frame for the send button, and losing focus swaps them
				// back.
				if (!HelpClass.isEqual(TsouConfig.APP_CID, "1843")) {
					if (hasFocus) {
						frame_show_comments.setVisibility(View.GONE);
						btn_express.setVisibility(View.VISIBLE);
					} else {
						frame_show_comments.setVisibility(View.VISIBLE);
						btn_express.setVisibility(View.GONE);
					}
				}
			}
		});
		layout_guide = (LinearLayout) findViewById(R.id.layout_guide);
		layout_guide.setOnClickListener(this);

		rl_comments = (RelativeLayout) findViewById(R.id.rl_comments);
		text_comment_count1 = (TextView) findViewById(R.id.text_comment_count1);
		rl_comments.setOnClickListener(this);
		// 预约
		if (bean.getChid().equals("101127")) {
			// Sizes are in units of a 640-wide design and scaled by setParams; on a 1080-pixel
			// screen, 128 becomes 216 pixels.
			setParams(img_logo_news, 128, 128);
			findViewById(R.id.yuyue).setOnClickListener(this);
			setParams(findViewById(R.id.yuyue), 640, 94);
			// Starts loading the booking fields now so that list is filled before the booking
			// button is tapped.
			setListData();
		} else {
			setParams(img_logo_news, 640, 480);
		}
		text_main_title_news.setText("详情");
		// 预定、购买
		if (bean.getChid().equals("113936") || bean.getChid().equals("113937")) {
			// For these two chids the rl_comments entry is shown and the bottom bar with the
			// comment input is hidden.
			rl_comments.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_bottom).setVisibility(View.GONE);
		}
		// 是否展示分享按钮
		if (HelpClass.isEmpty("111931", "111932"))
			btn_news_share.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript must be on for the page to call the js2java bridge registered below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Pages call js2java.imageIndex(n) to open the native gallery at image n.
		mWebView.addJavascriptInterface(new JavascriptInterface(this), "js2java");
		mWebView.setWebViewClient(new CallClient(this, (ViewSwitcher) findViewById(R.id.viewSwitcherWebLayout)));
		mWebView.requestFocus();
		// Builds the content page URL from the type: IMAGE reuses the news page, PRODUCT maps to
		// "pro", and any other type is used as is, with its first letter uppercased; for PRODUCT
		// and id 42 the path ends in Pro_Content?id=42.
		String url = NetworkConstant.sPortServe()
				+ HelpClass.firstLetterToUpper(mType.equals(TypeConstant.IMAGE) ? TypeConstant.NEWS : (mType.equals(TypeConstant.PRODUCT) ? "pro" : mType))
				+ "_Content?id=" + mID;
		mWebView.loadUrl(url);
	}

	/**
	 * Bridge object registered as js2java; it only forwards the image index to photoHandler,
	 * because the gallery views must be changed on the UI thread.
	 */
	class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		public void imageIndex(int index) {
			Message msg = new Message();
			msg.what = index;
			photoHandler.sendMessage(msg);
		}
	}

	/**
	 * 显示图集
	 * 
	 * @param index
	 */
	private void showGallery(final int index) {
		// The back button and the back key both read this static flag to close the preview instead
		// of leaving the screen.
		StaticConstant.isShowPic = true;
		rl_image.setVisibility(View.VISIBLE);
		if (StaticConstant.isShowPic) {
			btn_news_collection.setVisibility(View.INVISIBLE);
			btn_news_share.setVisibility(View.INVISIBLE);
			text_main_title_news.setText("预览");
		}
		// PhotoView positions the gallery at the tapped image.
		photoView.initGalleryView(index);
	}

	/**
	 * 初始化下载图片文件的进度条
	 */
	private void initProgress() {
		// Created once and handed to saveBitMap, which uses it while an image is being saved.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.text_dialog_wait));
		progressDialog.setMessage(getResources().getString(R.string.text_is_save));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {// 下载图片
			// Saves the image currently shown in the preview, identified by
			// StaticConstant.currentImageUrl, then asks the media scanner to rescan external
			// storage so gallery apps see the file.
			TsouConstants.asynImageLoaderCouponList.saveBitMap(StaticConstant.currentImageUrl, 1000, progressDialog, mToastShow);
			// 刷新相册
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		} else if (v.getId() == R.id.btn_news_back) {
			// While the preview is open, back closes it and restores the share and collect buttons
			// and the title; otherwise the screen closes with RESULT_CANCELED.
			if (StaticConstant.isShowPic) {
				rl_image.setVisibility(View.GONE);
				StaticConstant.isShowPic = false;
				btn_news_collection.setVisibility(View.VISIBLE);
				btn_news_share.setVisibility(View.VISIBLE);
				text_main_title_news.setText("详情");
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		} else if (v.getId() == R.id.btn_news_share) {// 分享
			share();
		} else if (v.getId() == R.id.btn_news_collection) {// 收藏
			collect();
		} else if (v.getId() == R.id.btn_express) {// 提交评论
			comment();
		} else if (v.getId() == R.id.frame_show_comments) {// 查看评论列表
			// ExtraChid carries the item id here, not the channel id.
			Intent intent = new Intent(mContext, DetailCommentActivity.class);
			intent.putExtra("ExtraType", mType);
			intent.putExtra("ExtraChid", mID);
			intent.putExtra("nowchid", bean.getChid());
			intent.putExtra("isShowKb", 1);
			intent.putExtra("beanTitle", bean.getTitle());
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.rl_comments) {// 查看评论列表
			Intent intent;
			// Chid 101127 opens the scored comment list; both variants get the item id as
			// ExtraChid and the channel id as ExtraID.
			if (bean.getChid().equals("101127"))
				intent = new Intent(mContext, DetailCommentActivityScore.class);
			else
				intent = new Intent(mContext, DetailCommentActivity.class);
			intent.putExtra("ExtraType", mType);
			intent.putExtra("ExtraChid", mID);
			intent.putExtra("nowchid", bean.getChid());
			intent.putExtra("ExtraID", mChid);
			intent.putExtra("ExtraTypeID", mTypeId);
			intent.putExtra("Extra", "Score");
			intent.putExtra("isShowKb", 1);
			intent.putExtra("beanTitle", bean.getTitle());
			startActivity(intent);
		} else if (v.getId() == R.id.layout_needs_call) {// 打电话
			call();
		} else if (v.getId() == R.id.layout_guide) // 导航 (无发布人资料时提示无法导航)
			guide(result.getT() == null ? null : result.getT().getAddress());
		else if (v.getId() == R.id.yuyue) {
			// Builds the booking form: each field in list other than 预订时间 becomes an inflated row
			// whose EditText is added to edits in list order, while 预订时间 turns on the fixed date
			// row whose TextView is appended last.
			AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("填写预约单");
			View bookView = View.inflate(mContext, R.layout.dialog_book_detail, null);
			LinearLayout book_linear = (LinearLayout) bookView.findViewById(R.id.book_linear);
			final EditText name = (EditText) bookView.findViewById(R.id.book_name);
			final EditText tel = (EditText) bookView.findViewById(R.id.book_tel);
			book_time = (TextView) bookView.findViewById(R.id.book_time);
			EditText addEdit = (EditText) bookView.findViewById(R.id.book_add);
			EditText noteEdit = (EditText) bookView.findViewById(R.id.book_note);
			LinearLayout linear1 = (LinearLayout) bookView.findViewById(R.id.linear1);
			LinearLayout linear2 = (LinearLayout) bookView.findViewById(R.id.linear2);
			LinearLayout linear3 = (LinearLayout) bookView.findViewById(R.id.linear3);
			RelativeLayout linear_time = (RelativeLayout) bookView.findViewById(R.id.linear_time);
			RelativeLayout linear_add = (RelativeLayout) bookView.findViewById(R.id.linear_add);
			RelativeLayout linear_note = (RelativeLayout) bookView.findViewById(R.id.linear_note);
			TextView loadAddText = (TextView) bookView.findViewById(R.id.load_add);
			final List<View> edits = new ArrayList<View>();
			// A null list means loading failed or returned nothing, so all optional rows are
			// hidden and only name and phone remain.
			if (list != null) {
				titles = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					String title = list.get(i).getTitle();
					if (title.equals("预订时间"))
						titles.add(title);
					else {
						View itemView = View.inflate(mContext, R.layout.book_item, null);
						TextView text_add = (TextView) itemView.findViewById(R.id.load_add);
						EditText edit_add = (EditText) itemView.findViewById(R.id.book_add);
						text_add.setText(list.get(i).getTitle() + ": ");
						// Numeric fields accept only digits and a decimal point.
						if (HelpClass.isEqual(list.get(i).getTitle(), "价格", "预定数量", "人数")) {
							edit_add.setKeyListener(new NumberKeyListener() {
								@Override
								protected char[] getAcceptedChars() {
									return new char[] { '.', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
								}

								@Override
								public int getInputType() {
									return InputType.TYPE_CLASS_NUMBER;
								}
							});
						}
						edit_add.setHint("请填写" + list.get(i).getTitle());
						edits.add(edit_add);
						book_linear.addView(itemView);
					}
				}
				// titles only collects 预订时间 entries, so a non-empty list means a date is wanted;
				// the submit handler relies on book_time being the last entry of edits.
				if (titles.size() > 0) {
					linear_time.setVisibility(View.VISIBLE);
					linear1.setVisibility(View.VISIBLE);
					edits.add(book_time);
				} else {
					linear_time.setVisibility(View.GONE);
					linear1.setVisibility(View.GONE);
				}
			} else {
				linear_time.setVisibility(View.GONE);
				linear_add.setVisibility(View.GONE);
				linear_note.setVisibility(View.GONE);
				linear1.setVisibility(View.GONE);
				linear2.setVisibility(View.GONE);
				linear3.setVisibility(View.GONE);
			}
			Button book = (Button) bookView.findViewById(R.id.bt_book);
			Button bookcancel = (Button) bookView.findViewById(R.id.bt_book_cancel);
			b.setView(bookView);
			// Without login the form is not shown and the login screen opens instead; the
			// listeners below are still attached to the inflated views.
			if (!isUserLogin()) {
				Intent intent = new Intent();
				intent.setClass(this, LoadOrRegister.class);
				intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
				startActivity(intent);
			} else {
				dialog = b.create();
				dialog.show();
			}

			book.setOnClickListener(new View.OnClickListener() {
				@SuppressLint({ "NewApi", "SimpleDateFormat" })
				@Override
				public void onClick(View v) {
					// Every field value is copied into list before validating, so list keeps the
					// typed values even when validation stops the booking.
					final String userName = name.getText().toString();
					final String usertel = tel.getText().toString();
					if (list != null) {
						// edits holds the other fields in list order, then the date row last
						int next = 0;
						for (int i = 0; i < list.size(); i++) {
							String title = list.get(i).getTitle();
							String value;
							if (title.equals("预订时间")) {
								// Example: titles 人数, 预订时间, 价格 give edits [人数 field, 价格 field,
								// book_time]; 预订时间 reads the last entry, while next walks 0 then 1
								// for the other two.
								value = ((TextView) edits.get(edits.size() - 1)).getText().toString();
								list.get(i).setValue(value);
							} else {
								value = ((TextView) edits.get(next++)).getText().toString();
								list.get(i).setValue(value);
							}

						}
					}
					// Name must be 1 to 20 characters and phone 6 to 13 characters; the first
					// failing rule sets an error on its field and the dialog stays open.
					if (userName.equals("")) {
						name.requestFocus();
						name.setFocusable(true);
						name.setError("姓名不能为空");
					} else if (userName.length() > 20) {
						name.requestFocus();
						name.setFocusable(true);
						name.setError("姓名长度不得多于20位");
					} else if (usertel.equals("")) {
						tel.requestFocus();
						tel.setFocusable(true);
						tel.setError("电话不能为空");
					} else if (usertel.length() < 6) {
						tel.requestFocus();
						tel.setFocusable(true);
						tel.setError("电话号码长度不得少于6位");
					} else if (usertel.length() > 13) {
						tel.requestFocus();
						tel.setFocusable(true);
						tel.setError("电话号码长度不得多于13位");
					} else {
						// The dialog closes before the numeric checks, so a rejected number shows
						// only a toast.
						dialog.cancel();
						if (list != null) {
							List<Integer> zeros = new ArrayList<Integer>();
							for (int i = 0; i < list.size(); i++) {
								String title = list.get(i).getTitle();
								String value = list.get(i).getValue();
								// 价格
								if (HelpClass.isEqual(title, "价格", "预定数量", "人数")) {
									// Values that are not an optional minus followed by 1 to 9
									// digits count as 0, so "12.5" or an empty field is rejected
									// like "0", and "-3" is rejected as negative; the loop stops
									// at the first bad field.
									int num = value.matches("-?\\d{1,9}") ? Integer.parseInt(value) : 0;
									if (num < 0 || num == 0) {
										zeros.add(num);
										ToastShow.getInstance(mContext).show(title + "不能填写0或负数");
										break;
									}
								}
							}
							// Any rejected field cancels the booking request.
							if (zeros.size() > 0)
								return;
							book(userName, usertel, list);
						} else
							book(userName, usertel, null);
					}
				}
			});
			bookcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			book_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the picker at the last chosen date, or today on first use, since cal
					// starts at the current time.
					new DatePickerDialog(TsouNeedsDetailsActivity.this, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH)).show();
				}
			});
		}
	}

	/** 设置预订时间 **/
	private void updateDate() {
		// Formats year-month-day with zero-padded month and day; this text is later read back as
		// the 预订时间 value.
		df = new SimpleDateFormat("yyyy-MM-dd");
		book_time.setText(df.format(cal.getTime()));
	}

	/** 设置列表数据 **/
	public void setListData() {
		// Without a connection list stays empty, which leaves the booking form with no field rows
		// and no date row.
		if (Utils.isConnect(mContext))
			TaskManager.getInstance().submit(new BookChannelTask(Task.TASK_PRIORITY_HEIGHT));
	}

	/** 预约 **/
	@SuppressLint("NewApi")
	private void book(String name, String tel, List<BookChannelBean> beans) {
		// Sends the form with the item id and chid; the dialog is also closed here when the shared
		// Async.myResult reads SUCCESS at this point.
		mCommonAsyncTask.taskBook(name, tel, beans, bean.getId(), bean.getChid(), null);
		if (Async.myResult.type == ResultType.SUCCESS) {
			dialog.cancel();
		}
	}

	/**
	 * 导航
	 * 
	 * @param name
	 *            地址全称
	 */
	private void guide(String name) {
		double lat;
		double lng;
		try {

			// Expects an address with 市 after the city, so the text before the first 市 ends with
			// the city name. A null name throws here and is caught by the outer handler, which
			// shows the cannot-guide toast.
			String[] address = name.split("市");
			if (address == null) {
				mToastShow.show("地址不够详细，无法导航");
				return;
			}
			try {
				// By default takes the two characters before 市, so 浙江省杭州市西湖区 gives 杭州市; a name
				// from city3s or city4s widens the cut, so 江苏省连云港市 gives 连云港市 rather than 云港市. An
				// address[0] shorter than the cut throws and shows the not-detailed toast.
				String city = address[0].substring(address[0].length() - 2, address[0].length()) + "市";
				for (int i = 0; i < city3s.length; i++) {
					String temp = city3s[i];
					if (name.contains(temp))
						city = address[0].substring(address[0].length() - 3, address[0].length()) + "市";
				}
				for (int i = 0; i < city4s.length; i++) {
					String temp = city4s[i];
					if (name.contains(temp))
						city = address[0].substring(address[0].length() - 4, address[0].length()) + "市";
				}
				// 坐标未返回时先查询，结果返回后再导航
				if (point == null) {
					// The city narrows the search for the full address; the answer arrives later
					// in onGetGeoCodeResult, so this call ends here.
					mSearch.geocode(new GeoCodeOption().city(city).address(name));
					return;
				}
			} catch (Exception e1) {
				mToastShow.show("地址不够详细，无法导航");
				return;
			}
			lat = point.latitude;
			lng = point.longitude;
		}catch(Exception e){
		    mToastShow.show(getResources().getString(R.string.text_can_not_guide));
		    return;
		}
		// A 0,0 point is treated as having no location.
		if (lat == 0 && lng == 0) {
			mToastShow.show(getResources().getString(R.string.text_can_not_guide));
		} else {
			try {
				// Routes from the stored current location to the point; if opening Baidu map
				// navigation throws, the user is offered a download through UpdateSoft.
				BaiduMapNavigation.openBaiduMapNavi(createBaiduNavi(lat, lng), this);
			} catch (Exception e) {
				AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.text_load_notice))// 提示
						.setMessage(getResources().getString(R.string.text_load_map));
				b.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mToastShow.show(getResources().getString(R.string.text_load_wait));
						UpdateSoft update = new UpdateSoft(TsouNeedsDetailsActivity.this, false);
						update.downAppFile1();
					}
				}).setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();
			}
		}
	}

	private NaviPara createBaiduNavi(double lat, double lon) {
		// The start point is read from StaticConstant.latitude and longitude.
		LatLng pt1 = new LatLng(StaticConstant.latitude, StaticConstant.longitude);
		LatLng pt2 = new LatLng(lat, lon);
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = this.getResources().getString(R.string.text_start);
		para.endPoint = pt2;
		para.endName = this.getResources().getString(R.string.text_end);
		return para;
	}

	/**
	 * 拨打电话
	 */
	private void call() {
		// Dialing is skipped silently when the item has no phone; ACTION_DIAL only opens the
		// dialer with the number filled in.
		if (null != bean.getTel() && !bean.getTel().equals("")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getTel()));
			startActivity(intent);
		}
	}

	/**
	 * 检查输入信息
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	private boolean checkInformation() {
		String tag = "dialog";
		// Emptiness is checked after trimming, but the 200-character limit counts the untrimmed
		// text.
		if (edit_text_comment.getText().toString().trim().equals("")) {
			edit_text_comment.requestFocus();
			edit_text_comment.setFocusable(true);
			DialogFragment myFragment = MyDialog.newInstance("提示！", getString(R.string.text_no_comment_notice));
			myFragment.show(getFragmentManager(), tag);
			return false;
		} else if (edit_text_comment.getText().toString().length() > 200) {
			edit_text_comment.requestFocus();
			edit_text_comment.setFocusable(true);
			DialogFragment myFragment = MyDialog.newInstance("提示！", "评论长度不得多于200字");
			myFragment.show(getFragmentManager(), tag);
			return false;
		} else
			return true;
	}

	/**
	 * 评论
	 */
	private void comment() {
		if (!isUserLogin()) {// 跳转到登录界面
			Intent intent = new Intent();
			intent.setClass(this, LoadOrRegister.class);
			intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		} else {
			if (Utils.isConnect(mContext)) {
				// The trimmed text is what gets sent, while checkInformation re-reads the field
				// itself.
				commentStr = edit_text_comment.getText().toString().trim();
				if (checkInformation()) {
					// On success the input is cleared and unfocused, the count is reloaded, and
					// the bottom bar returns to the comment-list frame.
					mCommonAsyncTask.taskSendReport(mID, mType, bean.getTitle(), commentStr, null, new TaskStatusListener<AsyncResult<Integer>>() {
						@Override
						public void onResult(ResultType status, AsyncResult<Integer> t, LoadedFrom loadedFrom) {
							if (status == ResultType.SUCCESS) {
								edit_text_comment.setText("");
								edit_text_comment.clearFocus();
								getAllCounts();// 评论完成获取评论数
								showCommentCounts();
							}
						}
					});
				}
			} else {
				// With no connection, mToastShow shows its default message.
				mToastShow.show();
			}
		}
	}

	/**
	 * 评论后显示评论数
	 */
	private void showCommentCounts() {
		// Same APP_CID 1843 exception as in the focus listener.
		if (!HelpClass.isEqual(TsouConfig.APP_CID, "1843")) {
			frame_show_comments.setVisibility(View.VISIBLE);
			btn_express.setVisibility(View.GONE);
		}
	}

	/**
	 * 获得评论的数量
	 */
	private void getAllCounts() {
		mCommonAsyncTask.taskGetAllCommentCount(mType, mID, new TaskStatusListener<AsyncResult<Integer>>() {

			@Override
			public void onResult(ResultType status, AsyncResult<Integer> t, LoadedFrom loadedFrom) {
				// Any non-success result shows 0 rather than keeping the old count.
				String count = "0";
				if (status == ResultType.SUCCESS) {
					count = String.valueOf(t.getT());
				}
				Message msg = new Message();
				msg.obj = count;
				// The count goes through commentCountHandler so the TextViews are set on the main
				// thread.
				commentCountHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * 收藏功能
	 */
	private void collect() {
		// Logged-out users go to login with a back button; otherwise the item is collected by type
		// and id.
		if (!isUserLogin()) {
			// 跳转到登录界面
			Intent intent = new Intent();
			intent.setClass(mContext, LoadOrRegister.class);
			intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		} else
			mCommonAsyncTask.taskCollection(mType, mID, null);
	}

	/**
	 * 分享功能
	 */
	private void share() {
		if (Utils.isKeyboardOpen(mContext)) {
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (!isUserLogin()) {
			this.startActivity(new Intent(TsouNeedsDetailsActivity.this, LoadOrRegister.class).putExtra("ExtraHasBack", true).putExtra("Extra",
					LoadOrRegister.TASK_FINISH));
		} else {
			// The share text is the share-info prefix, the title, and the page URL built from the
			// server root, mPageUrl and mID; sharing happens only when DETAIL_SHARE_TYPE is 1.
			String strShare = this.getResources().getString(R.string.text_share_info) + bean.getTitle() + "   " + NetworkConstant.sPortServe()
					+ mPageUrl + mID;
			if (TsouConfig.DETAIL_SHARE_TYPE == 1) {
				mUMShareUtil.share(strShare, NetworkConstant.sPortServe() + mPageUrl + mID);
			}

		}
	}

	/**
	 * 设置按下back键验证操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the image preview first, and only without a preview does the superclass
		// handle it; the key is consumed after closing the preview, and any other key returns
		// false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StaticConstant.isShowPic) {
				rl_image.setVisibility(View.GONE);
				StaticConstant.isShowPic = false;
				btn_news_collection.setVisibility(View.VISIBLE);
				btn_news_share.setVisibility(View.VISIBLE);
				text_main_title_news.setText("详情");
			} else
				return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * 按640宽度的设计稿换算成屏幕上的像素值
	 * 
	 * @param length
	 */
	private int lengthConvert(int length) {
		// Scales a length from the 640-pixel-wide design to the screen width with integer
		// division; for example, 94 on a 720-pixel screen gives 105.
		return (StaticConstant.sWidth * length) / 640;
	}

	/**
	 * 为view设置初始数据
	 * 
	 * @param view
	 * @param width
	 * @param height
	 */
	private void setParams(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Only positive sizes are scaled, so 0 and the negative MATCH_PARENT and WRAP_CONTENT
		// constants pass through unchanged; the view must already have LayoutParams.
		params.width = width > 0 ? lengthConvert(width) : width;
		params.height = height > 0 ? lengthConvert(height) : height;
		view.setLayoutParams(params);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A failed or empty geocode leaves point null, so the next navigation tap queries again.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		point = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
		// this.result is the publisher profile field, not the geocode parameter; calling guide
		// again now takes the navigation branch, since point is set.
		guide(this.result.getT().getAddress());
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	@Override
	protected void onDestroy() {
		// Releases the GeoCoder created in onCreate.
		mSearch.destroy();
		super.onDestroy();
		list = null;
		titles = null;
	}

	/**
	 * Fetches the item's detail JSON and parses it into a ContentBean tagged with mType; "[]"
	 * yields EMPTY, an empty or null body yields FAILED, and any exception yields ERROR.
	 */
	class BeanAsyncTask extends AsyncTask<Integer, Void, AsyncResult<ContentBean>> {

		@SuppressLint("NewApi")
		@Override
		protected AsyncResult<ContentBean> doInBackground(Integer... params) {
			AsyncResult<ContentBean> result = new AsyncResult<ContentBean>();
			Gson gson = new Gson();
			String httpUrl = mServersPort.Detail(mType, mID);
			Type listType = new TypeToken<ContentBean>() {
			}.getType();
			try {
				String JSONString = mProtocol.getJsonData(httpUrl);
				if (JSONString != null) {
					if (!JSONString.isEmpty() && !JSONString.equals("[]")) {
						result.t = gson.fromJson(JSONString, listType);
						result.t.setType(mType);
					} else {
						if (JSONString.equals("[]"))
							result.type = ResultType.EMPTY;
						else
							result.type = ResultType.FAILED;
					}
				} else {
					result.type = ResultType.FAILED;
				}
			} catch (Exception e) {
				result.type = ResultType.ERROR;
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncResult<ContentBean> result) {
			super.onPostExecute(result);
			// The parse path leaves type at its initial value; the bean replaces the Intent copy
			// only when that value is SUCCESS, and detailHandler then refreshes the views.
			if (result.type == ResultType.SUCCESS) {
				bean = result.t;
				detailHandler.sendEmptyMessage(1);
			}
		}

	}

	Handler detailHandler = new Handler() {
		public void handleMessage(Message msg) {
		    // userId "1" shows the no-name text instead of loading a profile, and any other id
		    // starts UserInfo, which fills the contact name later.
		    if (userId.equals("1")) {
                text_needs_constact.setText(getResources().getString(R.string.text_no_name));
            } else {
                new UserInfo().execute();
            }
			text_needs_tel.setText(bean.getTel());
			text_needs_address.setText(bean.getAddress());
			text_title_show.setText(bean.getTitle());
			text_main_title_news.setText(getResources().getString(R.string.text_detail_info));

			// An empty logo or 0.gif hides the image view.
			if (TextUtils.isEmpty(bean.getLogo()) || bean.getLogo().equals("0.gif")) {
				img_logo_news.setImageURL("http://appserver.example/app/upload/0.gif");
				img_logo_news.setVisibility(View.GONE);
			} else {
				img_logo_news.setImageURL(bean.getLogo());
				img_logo_news.setVisibility(View.VISIBLE);
			}
		};
	};

	/**
	 * Score text fetched by StarGet; it stays 0.0 when the response is empty or "null".
	 */
	String scoreText = "0.0";

	// 显示所有的星级
	public class StarGet extends AsyncTask<Void, Void, Void> {

		/**
		 * The img tags built in onPostExecute carry a drawable resource id as their source, which
		 * this getter parses back to load the drawable at its natural size.
		 */
		Html.ImageGetter imageGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				int id = Integer.parseInt(source); // 根据id从资源文件中获取图片对象
				Drawable drawable = mContext.getResources().getDrawable(id);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		};

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String scoreString = Protocol.getInstance(mContext).getJsonData(
						"http://appserver.example/app/DisAll_Score?type=needs&id=" + mID);
				if (scoreString != null && !scoreString.equals("") && !scoreString.equals("null")) {
					// Strips the first and last characters, so a quoted body such as "3.7" becomes
					// 3.7.
					scoreText = scoreString.substring(1, scoreString.length() - 1);
				} else {
					scoreText = "0.0";
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			TextView txt_star = (TextView) findViewById(R.id.txt_star);
			// 拿到转换数据
			double score = Double.parseDouble(scoreText);
			// Converts the score to half-star units: 3.7 gives 7, drawn below as three full stars,
			// one half star and one empty star, since each of the five slots uses up two units.
			int star = (int) (score * 2);// 满分5分 申明5个star
			txt_star.setText("");
			int count = star;
			for (int i = 0; i < 5; i++) {
				if (count >= 2) {
					txt_star.append(Html.fromHtml("<img src='" + R.drawable.star_full + "'/>", imageGetter, null));
				} else if (count == 1) {
					txt_star.append(Html.fromHtml("<img src='" + R.drawable.star_half + "'/>", imageGetter, null));
				} else {
					txt_star.append(Html.fromHtml("<img src='" + R.drawable.star_empty + "'/>", imageGetter, null));
				}
				count -= 2;
			}

			// A score under 0.5 shows 0.0 beside the stars; otherwise txt_point shows the
			// rounded-down half-star value, so 7 units show 3.5.
			if (star == 0) {
				txt_star.append(" 0.0");
			} else {
				((TextView) findViewById(R.id.txt_point)).setText(" " + String.valueOf(star / 2.0).substring(0, 3));
			}
		}
	}

    /**
     * Loads the publisher profile for userId into the shared result field; on an empty body, "[]"
     * or any error the field keeps its previous content, and contactHandler runs either way.
     */
    public class UserInfo extends AsyncTask<Void, Void, Void> {
        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... params) {
            try {
                String userData = Protocol.getInstance(TsouNeedsDetailsActivity.this).getJsonData(mServersPort.User_Json(userId));// 获取JSON

                if (!userData.isEmpty() && !userData.equals("[]")) {
                    Type listType = new TypeToken<UserInfoBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    result.t = gson.fromJson(userData, listType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            contactHandler.sendEmptyMessage(1);
        }
    }

	/**
	 * Loads the booking field definitions for mChid through the TaskManager; it refills list in
	 * place on success and sets it to null on an empty body or any exception, which the booking
	 * dialog reads as having no fields.
	 */
	class BookChannelTask extends Task {
		public BookChannelTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {

				String newsListString = mProtocol.getJsonData(mServersPort.Book_Channel(mChid));

				if (newsListString != null && !newsListString.equals("") && !newsListString.equals("[]")) {
					Type listType = new TypeToken<ArrayList<BookChannelBean>>() {
					}.getType();
					Gson gson = new Gson();
					list.clear();
					list.addAll(gson.fromJson(newsListString, listType));

				} else {
					list = null;
				}
			} catch (Exception e) {
				list = null;
				e.printStackTrace();
			}
		}
	}
}
