/*
 * Shows one product's details. Ids and type come from the launching Intent, and they drive a
 * WebView content page plus a background fetch of a ContentBean that fills in the price, title and
 * logo. Comment posting, collecting, sharing, buying and cart requests each check login first and
 * otherwise open LoadOrRegister. The page's script calls js2java.imageIndex, which goes through
 * photoHandler to ImagePickTask, which fetches the picture list and opens AlbumActivity. The
 * global StaticConstant.isShowPic flag is shared by showGallery, the back button and the back key
 * to decide whether to close the image viewer or the activity.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import luki.base.AppException;

import photoview.AlbumActivity;
import photoview.AlbumData;
import photoview.AlbumPic;

import tsou.lib.R;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.AsyncResult.ResultType;
import tsou.lib.bean.ContentBean;
import tsou.lib.common.Async.LoadedFrom;
import tsou.lib.common.Async.TaskStatusListener;
import tsou.lib.common.CallClient;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.tools.MyGallery;
import tsou.lib.tools.TsouConstants;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyDialog;
import tsou.lib.util.ToastShow;
import tsou.lib.util.Utils;
import tsou.lib.view.PhotoView;
import tsou.share.UMShareUtil;
import tsou.widget.XImageView;

@SuppressLint("DefaultLocale")
public class TsouProductDetailsActivity extends TsouProtocolActivity implements OnClickListener {

	private TextView text_product_price, text_comment_count, text_main_title_news, text_title, text_title_product;
	private Button btn_buy, btn_add_cart, btn_news_share, btn_news_collection, btn_news_back, btn_save, btn_express;
	private EditText edit_text_comment;
	private XImageView img_logo_news;
	private ContentBean bean;
	private FrameLayout frame_show_comments;
	private WebView mWebView;
	private RelativeLayout rl_image, rl_comments;
	private MyGallery gallery;
	private PhotoView photoView;
	/**
	 * mType and mID identify the item and are put into every server path built here; mPageUrl is
	 * joined with mID to form the share link.
	 */
	private String commentStr, mType, mID, mTypeId, mTitle, mPageUrl, mExtra;
	private UMShareUtil mUMShareUtil;
	/**
	 * albumData and pics are rebuilt on each ImagePickTask run; index is the picture position most
	 * recently reported by the page script.
	 */
	private AlbumData albumData;
	private List<AlbumPic> pics;
	private int index;
	RatingBar room_ratingbar;
	RatingBar wyb_ratingbar;
	Button wyb_send;
	
	LinearLayout wyb_trouble;

	/**
	 * Registered on the WebView as "js2java". imageIndex puts the picture position in Message.what
	 * and posts it to photoHandler, so the task is started from the handler's thread rather than
	 * the script bridge's thread.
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
	 * Stores the reported position before starting ImagePickTask, because setArray later reads
	 * index as the album's start picture.
	 */
	Handler photoHandler = new Handler() {
		public void handleMessage(Message msg) {
			index = msg.what;
			new ImagePickTask().execute();
		}
	};
	/**
	 * Expects the count as a String in msg.obj; getAllCounts posts here so the TextView is updated
	 * on the handler's thread whichever thread the callback runs on.
	 */
	Handler commentCountHandler = new Handler() {
		public void handleMessage(Message msg) {
			String count = (String) msg.obj;
			text_comment_count.setText(count);
		};
	};
	/* 按640宽度换算为屏幕尺寸 */
	private int lengthConvert(int length) {
		return (StaticConstant.sWidth * length) / 640;
	}

	/**
	 * Only positive sizes are scaled; zero and negative constants such as MATCH_PARENT (-1) or
	 * WRAP_CONTENT (-2) pass through unchanged. The view must already have layout params from
	 * inflation.
	 */
	private void setParams(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = (width > 0) ? lengthConvert(width) : width;
		params.height = (height > 0) ? lengthConvert(height) : height;
		view.setLayoutParams(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_activity);
		initShare();
		Intent intent = getIntent();
		bean = (ContentBean) intent.getSerializableExtra("ExtraContentBean");
		// ExtraID is read through getExtras(), so the launching Intent must carry an extras
		// bundle.
		mID = intent.getExtras().getString("ExtraID");
		System.out.println(mID);
		mType = intent.getStringExtra("ExtraType");
		mTitle = intent.getStringExtra("ExtraTitle");
		mPageUrl = intent.getStringExtra("ExtraPageURL");
		mTypeId = intent.getStringExtra("ExtraTypeID");
		mExtra = intent.getStringExtra("Extra");
		// The inherited header is hidden because this layout brings its own title bar with back,
		// share and collect buttons.
		mHeaderView.setVisibility(View.GONE);
		// Order matters: initView must bind the views before initData configures mWebView, and
		// PhotoView needs rl_image, gallery and text_title already found.
		initView();
		initData();
		initProgress();
		photoView = new PhotoView(this, mType, mID, rl_image, gallery, text_title, bean);
		// The bean passed in the Intent is replaced by the server copy only if this task returns
		// SUCCESS.
		new BeanAsyncTask().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the comment count every time the screen returns to the front, for example
		// after DetailCommentActivity closes.
		getAllCounts();
	}

	private void initView() {
		text_title_product = (TextView) findViewById(R.id.text_title_product);
		text_product_price = (TextView) findViewById(R.id.text_product_price);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_add_cart = (Button) findViewById(R.id.btn_add_cart);
		// 295x70 on the 640-wide design; for example, on a 720-wide screen this becomes 331x78.
		setParams(btn_buy, 295, 70);
		setParams(btn_add_cart, 295, 70);
		frame_show_comments = (FrameLayout) findViewById(R.id.frame_show_comments);// 显示出所有的评论
		text_comment_count = (TextView) findViewById(R.id.text_comment_count);
		edit_text_comment = (EditText) findViewById(R.id.edit_text_comment);// 输入并发表评论
		btn_express = (Button) findViewById(R.id.btn_express);
		// 新闻详情标题条
		text_main_title_news = (TextView) findViewById(R.id.text_main_title_news);
		btn_news_back = (Button) findViewById(R.id.btn_news_back);
		btn_news_share = (Button) findViewById(R.id.btn_news_share);
		btn_news_collection = (Button) findViewById(R.id.btn_news_collection);
		// 标题图片
		img_logo_news = (XImageView) findViewById(R.id.img_logo_news);
		// 详情内容
		mWebView = (WebView) findViewById(R.id.news_webview);
		// 图集
		rl_image = (RelativeLayout) findViewById(R.id.rl_image);
		gallery = (MyGallery) findViewById(R.id.gallery_view);
		text_title = (TextView) findViewById(R.id.text_title);
		btn_save = (Button) findViewById(R.id.btn_save);

		// 监听事件
		btn_news_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_news_share.setOnClickListener(this);
		btn_news_collection.setOnClickListener(this);
		btn_express.setOnClickListener(this);

		frame_show_comments.setOnClickListener(this);

		btn_add_cart.setOnClickListener(this);
		btn_buy.setOnClickListener(this);

		if (TsouConfig.APP_CID != "2707") {
			// While the comment box has focus, the count frame is hidden and the send button is
			// shown, and the reverse happens when focus leaves. This makes btn_express reachable
			// only while typing.
			edit_text_comment.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						frame_show_comments.setVisibility(View.GONE);
						btn_express.setVisibility(View.VISIBLE);
					} else {
						frame_show_comments.setVisibility(View.VISIBLE);
						btn_express.setVisibility(View.GONE);
					}
				}
			});
		}

		rl_comments = (RelativeLayout) findViewById(R.id.rl_comments);
		rl_comments.setOnClickListener(this);
		// In this app variant, the rating views are bound and the current average score is
		// requested through scoreHandler right away.
		if (TsouConfig.APP_CID == "2707") {
			wyb_ratingbar = (RatingBar) findViewById(R.id.wyb_ratingbar);
			wyb_trouble = (LinearLayout) findViewById(R.id.wyb_trouble);
			room_ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);
			scoreHandler.sendEmptyMessage(1);
			wyb_send = (Button) findViewById(R.id.wyb_send);
			wyb_send.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!isUserLogin()) {
						Intent intent = new Intent();
						intent.setClass(TsouProductDetailsActivity.this, LoadOrRegister.class);
						intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
						intent.putExtra("ExtraHasBack", true);
						startActivity(intent);
					} else {
						/* 有网络 */
						if (Utils.isConnect(mContext)) {
							commentStr = edit_text_comment.getText().toString().trim();
							if (checkInformation()) {
								// Rounds the star rating to the nearest whole number: 3.5 becomes
								// 4.0 and then 4, while 3.4 becomes 3.9 and then 3.
								int starnum = (int) (room_ratingbar.getRating()+0.5);
								mCommonAsyncTask.taskSendReport2(mID, mType, bean.getTitle(), commentStr, null,
										new TaskStatusListener<AsyncResult<Integer>>() {

											@Override
											public void onResult(ResultType status, AsyncResult<Integer> asyncResult,
													LoadedFrom loadedFrom) {
												if (status == ResultType.SUCCESS) {
													edit_text_comment.setText("");
													edit_text_comment.clearFocus();
													// After a successful report, the average score is
													// reloaded so the read-only rating bar reflects the
													// new vote.
													scoreHandler.sendEmptyMessage(1);
												}
											}
										}, starnum+"");
								System.out.println(mID);
								System.out.println(starnum+"");
							}
						} else {
							mToastShow.show();
						}
					}
					
				}
			});
			}
		
	}

	/**
	 * Only what == 1 is acted on: it builds the DisAll_Score query for the PRODUCT type and the
	 * current mID and runs Async. Any other value is ignored.
	 */
	Handler scoreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 获取评分
			case 1: {
				Params params = new Params();
				params.url = "DisAll_Score" + "?type=" + TypeConstant.PRODUCT + "&id=" + mID;
				new Async().execute(params);
				
			}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Sets up the WebView and loads the server-rendered detail page for the item.
	 */
	private void initData() {
		// 背景设为透明
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = mWebView.getSettings();
		// 启用JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 设置不保存密码
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The js2java bridge only works because JavaScript is enabled above.
		mWebView.addJavascriptInterface(new JavascriptInterface(this), "js2java");
		mWebView.setWebViewClient(new CallClient(TsouProductDetailsActivity.this,
				(ViewSwitcher) findViewById(R.id.viewSwitcherWebLayout)));
		mWebView.requestFocus();
		// IMAGE items use the NEWS page, PRODUCT items use "pro", and any other type uses its own
		// name. The result goes through HelpClass.firstLetterToUpper, and "_Content?id=" plus mID
		// is appended.
		String path = HelpClass
				.firstLetterToUpper(mType.equals(TypeConstant.IMAGE) ? TypeConstant.NEWS : mType.equals(TypeConstant.PRODUCT) ? "pro" : mType);
		// 获取详情数据
		String url = NetworkConstant.sPortServe() + path + "_Content?id=" + mID;
		mWebView.loadUrl(url);
	}

	/**
	 * 将string解析成前台的list
	 * 
	 * @param array
	 */
	private void setArray(String array) {
		// 截取[]
		array = array.substring(1, array.length() - 1).replace("\\", "");
		String[] urls = array.split(",");
		for (int i = 0; i < urls.length; i++) {
			AlbumPic picModel = new AlbumPic();
			picModel.setContent("");
			// 去掉两边的引号(\")
			picModel.setUrl(urls[i].substring(1, urls[i].length() - 1));
			pics.add(picModel);
		}
		albumData.setAlbumPics(pics);
		albumData.setIndex(index);
		albumData.setTitle(bean.getTitle());
	}

	/**
	 * Sets the global flag before the check, so the check always passes here: collect and share
	 * are hidden and the title becomes the preview label before PhotoView shows picture i.
	 */
	private void showGallery(int i) {
		StaticConstant.isShowPic = true;
		rl_image.setVisibility(View.VISIBLE);
		if (StaticConstant.isShowPic) {
			btn_news_collection.setVisibility(View.INVISIBLE);
			btn_news_share.setVisibility(View.INVISIBLE);
			text_main_title_news.setText("预览");
		}
		photoView.initGalleryView(i);
	}

	/**
	 * Passed to saveBitMap so the save shows this waiting dialog.
	 */
	private ProgressDialog progressDialog = null;

	private void initProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.text_dialog_wait));// 设置Title
		progressDialog.setMessage(getResources().getString(R.string.text_is_save));// 设置Message
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {
			// Saves the image currently shown in the viewer, then asks the media scanner to scan
			// the external storage root so gallery apps can see the new file.
			TsouConstants.asynImageLoaderCouponList.saveBitMap(StaticConstant.currentImageUrl, 1000, progressDialog, mToastShow); // 存储下载的图片
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		} else if (v.getId() == R.id.btn_news_back) {
			// Back closes the image viewer first and restores the header; the activity finishes
			// only when no viewer is showing. onKeyDown repeats this for the hardware key.
			if (StaticConstant.isShowPic) {
				rl_image.setVisibility(View.GONE);
				StaticConstant.isShowPic = false;
				btn_news_collection.setVisibility(View.VISIBLE);
				btn_news_share.setVisibility(View.VISIBLE);
				text_main_title_news.setText("详情");
			} else {
				finish();
			}
		} else if (v.getId() == R.id.btn_news_share) {
			share();
		} else if (v.getId() == R.id.btn_news_collection) {
			collect();
		} else if (v.getId() == R.id.btn_express) {// 点击发表的点击事件,有输入焦点才会显示可以点击
			comment();
		} else if (v.getId() == R.id.frame_show_comments) {// 评论和数字框点击事件
			/* 评论的内容 */
			Intent intent = new Intent(mContext, DetailCommentActivity.class);
			intent.putExtra("ExtraType", mType);
			intent.putExtra("ExtraChid", mID);
			intent.putExtra("isShowKb", 1);
			intent.putExtra("beanTitle", bean.getTitle());
			startActivity(intent);
		} else if (v.getId() == R.id.rl_comments) {
			Intent intent = new Intent(mContext, DetailCommentActivity.class);
			intent.putExtra("ExtraType", mType);
			intent.putExtra("ExtraChid", mID);
			intent.putExtra("isShowKb", 1);
			intent.putExtra("beanTitle", bean.getTitle());
			startActivity(intent);
		} else if (v.getId() == R.id.btn_buy) {
			// Buying sets the global isBuying flag; adding to the cart sets cartAdd and clears
			// isBuying. Other screens read these flags.
			StaticConstant.isBuying = true;
			buyProduct();
		} else if (v.getId() == R.id.btn_add_cart) {
			StaticConstant.cartAdd = true;// 标记为加入购物车
			StaticConstant.isBuying = false;
			addToCart();
		}
	}

	/**
	 * Sends isGroup as "1" for GROUP items and "0" otherwise. Once the cart request reports back,
	 * the shopping cart opens whatever the status is.
	 */
	private void buyProduct() {
		if (!isUserLogin()) {
			startActivity(new Intent(TsouProductDetailsActivity.this, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_FINISH).putExtra("ExtraHasBack", true));
		} else {
			int isGroup = 0;
			if (TypeConstant.GROUP.equals(mType)) {
				isGroup = 1;
			}
			mCommonAsyncTask.taskAddToShoppingCart(isGroup + "", mID, new TaskStatusListener<AsyncResult<Integer>>() {

				@Override
				public void onResult(ResultType status, AsyncResult<Integer> asyncResult, LoadedFrom loadedFrom) {
					Intent intent = new Intent(mContext, MainShopcartActivity.class);
					intent.putExtra("ExtraHasBack", true);
					startActivity(intent);
				};
			});
		}
	}

	// 接受返回界面acivity 进入订单界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 100) {
			Intent intent = new Intent(mContext, MainOrderActivity.class);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/* 加入购物车 */
	private void addToCart() {
		if (!isUserLogin()) {
			startActivity(new Intent(TsouProductDetailsActivity.this, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_FINISH).putExtra("ExtraHasBack", true));
		} else {
			if (bean.getPrice2() == 0) {
				mToastShow.show(getResources().getString(R.string.text_no_price));
			} else {
				int isGroup = 0;
				if (TypeConstant.GROUP.equals(mType)) {
					isGroup = 1;
				}
				mCommonAsyncTask.taskAddToShoppingCart(isGroup + "", mID, null);
			}
		}
	}

	@SuppressLint("NewApi")
	private boolean checkInformation() {
		if (edit_text_comment.getText().toString().trim().equals("")) {
			edit_text_comment.requestFocus();
			edit_text_comment.setFocusable(true);
			DialogFragment myFragment = MyDialog.newInstance("提示！", getString(R.string.text_no_comment_notice));
			myFragment.show(getFragmentManager(), "dialog");
			return false;
		} else if (edit_text_comment.getText().toString().length() > 200) {
			edit_text_comment.requestFocus();
			edit_text_comment.setFocusable(true);
			DialogFragment myFragment = MyDialog.newInstance("提示！", "评论长度不得多于200字");
			myFragment.show(getFragmentManager(), "dialog");
			return false;
		}
		return true;
	}

	/* 发布评论 */
	private void comment() {
		if (!isUserLogin()) {
			Intent intent = new Intent();
			intent.setClass(TsouProductDetailsActivity.this, LoadOrRegister.class);
			intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		} else {
			/* 有网络 */
			if (Utils.isConnect(mContext)) {
				commentStr = edit_text_comment.getText().toString().trim();
				if (checkInformation()) {
					mCommonAsyncTask.taskSendReport(mID, mType, bean.getTitle(), commentStr, null, new TaskStatusListener<AsyncResult<Integer>>() {

						@Override
						public void onResult(ResultType status, AsyncResult<Integer> asyncResult, LoadedFrom loadedFrom) {
							if (status == ResultType.SUCCESS) {
								// Clearing focus fires the focus listener, which hides the send
								// button. The count is then reloaded and the count frame is shown
								// explicitly.
								edit_text_comment.setText("");
								edit_text_comment.clearFocus();
								getAllCounts();
								showCommentCounts();
							}
						}
					});
				}
			} else {
				mToastShow.show();
			}
		}
	}

	private void showCommentCounts() {
		frame_show_comments.setVisibility(View.VISIBLE);
		btn_express.setVisibility(View.GONE);
	}

	/**
	 * Any non-SUCCESS status shows "0"; a success shows the Integer returned by the task.
	 */
	private void getAllCounts() {
		mCommonAsyncTask.taskGetAllCommentCount(mType, mID, new TaskStatusListener<AsyncResult<Integer>>() {

			@Override
			public void onResult(ResultType status, AsyncResult<Integer> asyncResult, LoadedFrom loadedFrom) {
				String count = "0";
				if (status == ResultType.SUCCESS) {
					count = asyncResult.getT() + "";
				}
				Message msg = new Message();
				msg.obj = count;
				commentCountHandler.sendMessage(msg);
			}
		});
	}

	/* 收藏 */
	private void collect() {
		if (!isUserLogin()) {
			Intent intent = new Intent();
			intent.setClass(mContext, LoadOrRegister.class);
			intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		} else {
			mCommonAsyncTask.taskCollection(mType, mID, null);
		}
	}

	/**
	 * Share channels and their app ids and keys all come from TsouConfig.
	 */
	private void initShare() {
		mUMShareUtil = new UMShareUtil(this, TsouConfig.HAS_WX_SHARE, TsouConfig.HAS_WX_CIRCLE_SHARE,
				TsouConfig.HAS_QQ_SHARE, TsouConfig.HAS_QQ_SPACE_SHARE, TsouConfig.APP_WX_ID, TsouConfig.APP_WX_KEY,
				TsouConfig.APP_QQ_ID, TsouConfig.APP_QQ_KEY);
	}

	/*
	 * 分享功能
	 */
	private void share() {
		if (Utils.isKeyboardOpen(mContext)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (!isUserLogin()) {
			startActivity(new Intent(TsouProductDetailsActivity.this, LoadOrRegister.class).putExtra("ExtraHasBack", true).putExtra("Extra", LoadOrRegister.TASK_FINISH));
		} else {
			String strShare = getResources().getString(R.string.text_share_info) + bean.getTitle() + "   " + NetworkConstant.sPortServe() + mPageUrl + mID;
			// Sharing happens only when DETAIL_SHARE_TYPE is 1; any other value does nothing after
			// the login check. The text is the share label, title, page URL and mID.
			if (TsouConfig.DETAIL_SHARE_TYPE == 1) {
				mUMShareUtil.share(strShare, NetworkConstant.sPortServe() + mPageUrl + mID);
			}
		}

	}

	/**
	 * Maps the response as follows: null or "" gives FAILED, "[]" gives EMPTY, an exception gives
	 * ERROR, and anything else is parsed into a ContentBean tagged with mType. The success branch
	 * never sets the type, so SUCCESS depends on the type AsyncResult starts with.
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
					if (JSONString.isEmpty() || JSONString.equals("[]")) {
						if (JSONString.equals("[]")) {
							result.type = ResultType.EMPTY;
						} else {
							result.type = ResultType.FAILED;
						}
					} else {
						result.t = gson.fromJson(JSONString, listType);
						result.t.setType(mType);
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
			// Only SUCCESS replaces bean and triggers detailHandler; the other statuses leave the
			// Intent's bean in place.
			if (result.type == ResultType.SUCCESS) {
				bean = result.t;
				detailHandler.sendEmptyMessage(1);
			} else if (result.type == ResultType.EMPTY || result.type == ResultType.FAILED) {
				return;
			} else if (result.type == ResultType.ERROR) {

			}
		}
	}

	/**
	 * Ignores msg.what and fills the header from bean. For one configured app id, a "0" is
	 * appended to the price text.
	 */
	Handler detailHandler = new Handler() {
		public void handleMessage(Message msg) {
			text_product_price.setText("¥" + bean.getPrice2());
			if (TsouConfig.APP_CID == "2736") {
				text_product_price.setText("¥" + bean.getPrice2() + "0");
			}
			text_title_product.setText(bean.getTitle());
			text_main_title_news.setText(getResources().getString(R.string.text_detail_info));
			// An empty logo or "0.gif" hides the image. Otherwise the height is set to three
			// quarters of the screen width (720 gives 540) before the width is switched to
			// MATCH_PARENT.
			if (TextUtils.isEmpty(bean.getLogo()) || bean.getLogo().equals("0.gif")) {
				img_logo_news.setVisibility(View.GONE);
			} else {
				img_logo_news.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) img_logo_news.getLayoutParams();
				linearParams.width = StaticConstant.sWidth;
				linearParams.height = linearParams.width * 3 / 4;
				linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				img_logo_news.setBackgroundURL(bean.getLogo());
			}
		};
	};

	/* 获取图集并打开相册 */
	public class ImagePickTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			Utils.onCreateDialog(mContext);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				albumData = new AlbumData();
				// 根据返回的数据来赋值
				String returns = Protocol.getInstance(mContext).getJsonData("ImagePick?type=" + mType + "&id=" + mID);
				// Created fresh on each run because setArray only appends to it.
				pics = new ArrayList<AlbumPic>();
				if (!TextUtils.isEmpty(returns) && !returns.equals("[]")) {
					setArray(returns);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			Utils.onfinishDialog();
			Intent intent = new Intent(mContext, AlbumActivity.class);
			intent.putExtra("EXTRA_ALBUM_DATA", albumData);
			intent.putExtra("APP_WX_ID", TsouConfig.APP_WX_ID);
			intent.putExtra("APP_WX_KEY", TsouConfig.APP_WX_KEY);
			intent.putExtra("HAS_WX_SHARE", TsouConfig.HAS_WX_SHARE);
			intent.putExtra("HAS_WX_CIRCLE_SHARE", TsouConfig.HAS_WX_CIRCLE_SHARE);
			intent.putExtra("APP_QQ_ID", TsouConfig.APP_QQ_ID);
			intent.putExtra("APP_QQ_KEY", TsouConfig.APP_QQ_KEY);
			intent.putExtra("HAS_QQ_SHARE", TsouConfig.HAS_QQ_SHARE);
			intent.putExtra("HAS_QQ_SPACE_SHARE", TsouConfig.HAS_QQ_SPACE_SHARE);
			startActivity(intent);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StaticConstant.isShowPic) {
				rl_image.setVisibility(View.GONE);
				StaticConstant.isShowPic = false;
				btn_news_collection.setVisibility(View.VISIBLE);
				btn_news_share.setVisibility(View.VISIBLE);
				text_main_title_news.setText("详情");
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		}
		return handled;
	}

	/**
	 * Reads the average score: quotes are stripped, empty or "null" becomes 0, values above 5 are
	 * capped at 5, and the rest is truncated, so "3.7" shows 3 stars. It returns 1 when a response
	 * arrived and -1 otherwise.
	 */
	class Async extends AsyncTask<Params, Void, Integer> {
		Params mParams;

		@SuppressLint("NewApi")
		@Override
		protected Integer doInBackground(Params... pa) {
			mParams = pa[0];
			int result = -1;
			try {
				String JSONString = Protocol.getInstance(mContext).getJsonData(mParams.url);
				if (JSONString != null) {
					String num = JSONString.replace("\"", "");
					System.out.println("获取到的星星数" + num);
					if (TextUtils.isEmpty(num) || num.equals("null")) {
						num="0";
					}
					if (Double.parseDouble(num)>5) {
						num="5";
					}
					
					wyb_ratingbar.setRating((int) Double.parseDouble(num));
					result = 1;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			ToastShow.getInstance(mContext);
		}
	}

	/**
	 * Request holder passed to Async; scoreHandler fills only url.
	 */
	class Params {
		private int check;
		String url;
		int num;
		ResultType type;
		String price;
		String priceDelete;
		int task;
		int position;
	}
}
