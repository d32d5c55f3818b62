/*
 * Shows the detail page for one content item. onCreate reads the intent extras and picks one of
 * two layouts by channel id. initView must assign the views before initData loads the item's HTML
 * into the WebView and before PhotoView is built, and BeanAsyncTask then fetches the ContentBean,
 * which detailHandler writes into the header views. Page script reaches imageIndex through
 * "js2java", which goes through photoHandler to ImagePickTask and on to AlbumActivity. The booking
 * dialog built in onClick reads list, filled by BookChannelTask, and StaticConstant.isShowPic is
 * shared by the back button and onKeyDown to close the picture preview instead of the page.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import photoview.AlbumActivity;
import photoview.AlbumData;
import photoview.AlbumPic;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.BookChannelBean;
import tsou.lib.bean.CompanyInfo;
import tsou.lib.bean.ContentBean;
import tsou.lib.common.Async;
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
import tsou.lib.util.ToastShow;
import tsou.lib.util.UpdateSoft;
import tsou.lib.util.Utils;
import tsou.lib.view.PhotoView;
import tsou.share.UMShareUtil;
import tsou.widget.XImageView;

/**
 * 企业详情页，部分栏目使用不同布局，并支持快捷预约
 */
@SuppressLint({ "DefaultLocale", "NewApi" })
public class TsouCompanyDetailsActivity extends TsouProtocolActivity implements
		View.OnClickListener {
	// Shows the server page built in initData from sPortServe(), a mapped type name and mID; its
	// client and script interfaces depend on mChid.
	private WebView mWebView;
	/**
	 * 导航、预约、电话
	 */
	private LinearLayout layout_guide, line_book, layout_call;
	private TextView text_main_title_news, text_company_address,
			text_company_tel, text_needs_constact;
	private Button btn_news_back, btn_news_share, btn_news_collection,
			btn_express;
	private RelativeLayout rl_image, rl_comments, rl_book, rl_share;
	private Boolean isOpen = false;
	private UMShareUtil mUMShareUtil;
	/**
	 * 图层
	 */
	private XImageView img_logo_news;
	// Booking dialog, created in the rl_book branch of onClick only when the user is logged in;
	// the dialog's own buttons cancel it.
	private AlertDialog dialog;
	// Built in onCreate from rl_image, gallery and text_title, so it has to be created after
	// initView has assigned them.
	private PhotoView photoView;
	/**
	 * 评论输入框
	 */
	private EditText edit_text_comment;
	// Read from the intent in onCreate; mID and mType key the WebView URL and the detail, comment,
	// collection and image requests, and mChid picks the layout and the channel-specific
	// behaviour.
	private String mID, mType, mTitle, mPageUrl, mTypeId, mExtra, mChid;
	/**
	 * 页面bean
	 */
	private ContentBean bean;
	private TextView text_title_company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUMShareUtil = new UMShareUtil(this, TsouConfig.HAS_WX_SHARE,
				TsouConfig.HAS_WX_CIRCLE_SHARE, TsouConfig.HAS_QQ_SHARE,
				TsouConfig.HAS_QQ_SPACE_SHARE, TsouConfig.APP_WX_ID,
				TsouConfig.APP_WX_KEY, TsouConfig.APP_QQ_ID,
				TsouConfig.APP_QQ_KEY);
		// mID is read through getExtras(), so the starting intent has to carry extras.
		Intent mIntent = getIntent();
		bean = (ContentBean) mIntent.getSerializableExtra("ExtraContentBean");
		mID = mIntent.getExtras().getString("ExtraID");
		mType = mIntent.getStringExtra("ExtraType");
		mTitle = mIntent.getStringExtra("ExtraTitle");
		mPageUrl = mIntent.getStringExtra("ExtraPageURL");
		mTypeId = mIntent.getStringExtra("ExtraTypeID");
		mExtra = mIntent.getStringExtra("Extra");
		mChid = mIntent.getStringExtra("ExtraChid");
		// With no channel extra, the channel comes from the passed bean; the catch covers a
		// missing bean and leaves mChid as it was.
		if (mChid == null || mChid.equals("")) {
			try {
				mChid = bean.getChid();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// These channel ids use the special layout; the same set is checked again in detailHandler
		// to fill text_title with the description.
		if (HelpClass.isEqual(mChid, "112023", "112024", "112025", "112026",
				"112027", "112028", "112029")) {
			// The special layout has its own collection button, which setParams sizes to 133 by
			// 102 units of the 640-wide design.
			setContentView(R.layout.company_detail_activity_special);
			btn_news_collection = (Button) this
					.findViewById(R.id.btn_news_collection);
			setParams(btn_news_collection, 133, 102);
		} else {
			setContentView(R.layout.company_detail_activity);
		}
		// The inherited header is hidden; the layout's own title bar and back, share and
		// collection buttons are wired in initView instead.
		mHeaderView.setVisibility(View.GONE);
		// Order matters: initView assigns every view field, initData needs mWebView, initProgress
		// creates the dialog used by btn_save, and PhotoView needs rl_image, gallery and
		// text_title.
		initView();
		initData();
		initProgress();
		photoView = new PhotoView(this, mType, mID, rl_image, gallery,
				text_title, bean);
		// Fetches the full detail; only a successful result replaces bean and refreshes the header
		// views through detailHandler.
		new BeanAsyncTask().execute();
		// The same channel set as in initData and detailHandler; keep the three lists identical,
		// since it controls comment count, text recolouring and the demand-contact text together.
		if (HelpClass.isEqual(mChid, "101104", "101105", "101106", "101107",
				"101108", "101109", "101110", "101111", "101112", "101113",
				"101114", "101115", "101116", "101117", "101118", "101119",
				"101120", "101121")) {
			// Requests the comment count; the number is shown through commentCountHandler.
			getAllCounts();
		}
	}

	// 按640宽度的设计稿换算为屏幕尺寸
	private int lengthConvert(int length) {
		// Integer arithmetic truncates: with a 720-pixel-wide screen, 133 gives 720*133/640 =
		// 95760/640 = 149.
		return StaticConstant.sWidth * length / 640;
	}

	// Values of 0 or 1, and the negative MATCH_PARENT and WRAP_CONTENT constants, are kept as they
	// are; only sizes above 1 are scaled, e.g. 133 by 102 on a 720-wide screen becomes 149 by 114.
	private void setParams(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		if (width > 1) {
			params.width = lengthConvert(width);
		}
		if (height > 1) {
			params.height = lengthConvert(height);
		}
		view.setLayoutParams(params);
	}

	// Looks up every view this activity uses and decides whether the booking row is visible;
	// mTypeId must be non-null, since equals is called on it.
	private void initView() {
		text_needs_constact = (TextView) findViewById(R.id.text_needs_constact);
		text_title_company = (TextView) findViewById(R.id.text_title_company);
		text_company_address = (TextView) findViewById(R.id.text_company_address);
		text_company_tel = (TextView) findViewById(R.id.text_company_tel);
		layout_guide = (LinearLayout) findViewById(R.id.layout_guide);
		layout_call = (LinearLayout) findViewById(R.id.layout_call);
		rl_comments = (RelativeLayout) findViewById(R.id.rl_comments);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_share.setOnClickListener(this);
		edit_text_comment = (EditText) findViewById(R.id.edit_text_comment);
		btn_express = (Button) findViewById(R.id.btn_express);
		text_main_title_news = (TextView) findViewById(R.id.text_main_title_news);
		btn_news_back = (Button) findViewById(R.id.btn_news_back);

		btn_news_share = (Button) findViewById(R.id.btn_news_share);
		btn_news_collection = (Button) findViewById(R.id.btn_news_collection);
		img_logo_news = (XImageView) findViewById(R.id.img_logo_news);
		mWebView = (WebView) findViewById(R.id.news_webview);
		rl_image = (RelativeLayout) findViewById(R.id.rl_image);
		gallery = (MyGallery) findViewById(R.id.gallery_view);
		text_title = (TextView) findViewById(R.id.text_title);
		btn_save = (Button) findViewById(R.id.btn_save);
		line_book = (LinearLayout) findViewById(R.id.ll_book);
		rl_book = (RelativeLayout) findViewById(R.id.rl_book);
		// Only for this type id does setListData start the request that fills list with the
		// booking fields that the dialog reads when it opens.
		if (mTypeId.equals(TypeConstant.ID_2501)) {
			setListData();
			line_book.setVisibility(View.VISIBLE);
			rl_book.setVisibility(View.VISIBLE);
			rl_book.setOnClickListener(this);
		} else {
			line_book.setVisibility(View.GONE);
			rl_book.setVisibility(View.GONE);
		}
		// This channel shows the booking row without loading fields, so unless the type id above
		// also matched, list stays empty and the dialog shows no extra inputs and no date row.
		if (HelpClass.isEqual(mChid, "114588")) {
			line_book.setVisibility(View.VISIBLE);
			rl_book.setVisibility(View.VISIBLE);
			rl_book.setOnClickListener(this);
		}
		btn_news_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_news_share.setOnClickListener(this);
		btn_news_collection.setOnClickListener(this);
		btn_express.setOnClickListener(this);
		layout_guide.setOnClickListener(this);
		layout_call.setOnClickListener(this);
		rl_comments.setOnClickListener(this);
	}

	// Sets up the WebView and loads the content page; javascript stays enabled because both script
	// interfaces and the paragraph recolouring need it.
	private void initData() {
		mWebView.setBackgroundColor(Color.TRANSPARENT); // 透明背景，可去除WebView加载时的白色背景
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		/**
		 * 不保存密码
		 */
		webSettings.setSavePassword(false);
		/**
		 * 设置支持访问本地文件
		 */
		webSettings.setAllowFileAccess(true);
		/**
		 * 设置webview是否支持缩放
		 */
		webSettings.setBuiltInZoomControls(false);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Exposes imageIndex to page script as "js2java"; the page reports a tapped image index
		// through it.
		mWebView.addJavascriptInterface(new JavascriptInterface(this), "js2java");
		// A WebView keeps a single client, so for the 101104–101121 channels this CallClient is
		// replaced by MyWebViewClient a few lines below.
		mWebView.setWebViewClient(new CallClient(this,
				(ViewSwitcher) findViewById(R.id.viewSwitcherWebLayout)));
		mWebView.requestFocus();

		// IMAGE is requested as NEWS and PRODUCT as "pro", and any other type is used as is, then
		// passed through firstLetterToUpper; e.g. a product gives sPortServe() +
		// firstLetterToUpper("pro") + "_Content?id=" + mID.
		String url = NetworkConstant.sPortServe()
				+ HelpClass
						.firstLetterToUpper(mType.equals(TypeConstant.IMAGE) 
								? TypeConstant.NEWS : mType.equals(TypeConstant.PRODUCT) 
										? "pro" : mType)
				+ "_Content?id=" + mID;
		mWebView.loadUrl(url);
		// 页面加载完成后改变文字颜色
		if (HelpClass.isEqual(mChid, "101104", "101105", "101106", "101107",
				"101108", "101109", "101110", "101111", "101112", "101113",
				"101114", "101115", "101116", "101117", "101118", "101119",
				"101120", "101121")) {
			// Registers a second script interface under the name "textColor".
			mWebView.addJavascriptInterface(
					new JavascriptInterfaceImage(this), "textColor");
			mWebView.setWebViewClient(new MyWebViewClient());
		}

	}

	// Parses the array text by hand: drops the first and last characters, removes backslashes,
	// splits on commas and strips each item's first and last character, so
	// ["img\/a.jpg","img\/b.jpg"] yields img/a.jpg and img/b.jpg. Each item is appended to pics,
	// and the album gets the tapped index and the bean's title.
	private void setArray(String array) {
		String[] urls = array.substring(1, array.length() - 1).replace("\\", "")
				.split(",");
		for (int i = 0; i < urls.length; i++) {
			AlbumPic pic = new AlbumPic();
			pic.setContent("");
			pic.setUrl(urls[i].substring(1, urls[i].length() - 1));
			pics.add(pic);
		}
		albumData.setAlbumPics(pics);
		albumData.setIndex(index);
		albumData.setTitle(bean.getTitle());
	}

	// 显示图片集列表
	private void showGallery(int position) {
		// The flag tells btn_news_back and onKeyDown to close the preview instead of finishing the
		// activity.
		StaticConstant.isShowPic = true;
		rl_image.setVisibility(View.VISIBLE);
		if (StaticConstant.isShowPic) {
			btn_news_collection.setVisibility(View.INVISIBLE);
			btn_news_share.setVisibility(View.INVISIBLE);
			text_main_title_news.setText("预览");
		}
		if (TsouConfig.APP_CID == "2679") {
			btn_news_share.setVisibility(View.GONE);
		}
		// PhotoView fills the gallery overlay starting at the given position.
		photoView.initGalleryView(position);
	}

	// Runs a script that colours every p element #969696; MyWebViewClient calls it after each page
	// finishes loading.
	private void addTextColorListener() {
		mWebView.loadUrl("javascript:(function(){"
				+ "for(var i=0;i<document.getElementsByTagName(\"p\").length;i++){"
				+ "document.getElementsByTagName(\"p\")[i].style.color=\"#969696\";"
				+ "}})()");
	}

	// The dialog is handed to saveBitMap when btn_save is clicked.
	private void initProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(
				R.string.text_dialog_wait));
		progressDialog
				.setMessage(getResources().getString(R.string.text_is_save));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {

			// Saves the image currently shown in the preview, then asks the media scanner to scan
			// the external storage root so the saved file can appear in gallery apps.
			TsouConstants.asynImageLoaderCouponList.saveBitMap(StaticConstant.currentImageUrl,
					1000, progressDialog, mToastShow);
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));

		} else if (v.getId() == R.id.btn_news_back) {
			// Same handling as the back key in onKeyDown: close an open preview and restore the
			// buttons and title, otherwise leave the page.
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
		} else if (v.getId() == R.id.rl_share) {
			share();
		} else if (v.getId() == R.id.btn_news_collection) {
			collect();
		} else if (v.getId() == R.id.btn_express) {
		} else if (v.getId() == R.id.rl_comments) {
			// The comment page gets the item id mID under the key "ExtraChid", together with the
			// type and the bean's title.
			Intent mIntent = new Intent(mContext, DetailCommentActivity.class);
			mIntent.putExtra("ExtraType", mType);
			mIntent.putExtra("ExtraChid", mID);
			mIntent.putExtra("isShowKb", 1);
			mIntent.putExtra("beanTitle", bean.getTitle());
			startActivity(mIntent);
		} else if (v.getId() == R.id.layout_guide) {
			guide();
		} else if (v.getId() == R.id.layout_call) {
			call();
		} else if (v.getId() == R.id.rl_book) {
			// Builds the booking form; the extra inputs come from list, and each one is kept in
			// edits in list order so bt_book can read them back in that order.
			final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					this)
					.setTitle("填写预约单");
			View bookView = View.inflate(mContext, R.layout.dialog_book_detail,
					null);
			LinearLayout book_linear = (LinearLayout) bookView
					.findViewById(R.id.book_linear);
			final EditText name = (EditText) bookView
					.findViewById(R.id.book_name);
			final EditText tel = (EditText) bookView.findViewById(R.id.book_tel);
			book_time = (TextView) bookView.findViewById(R.id.book_time);
			final EditText bookAdd = (EditText) bookView
					.findViewById(R.id.book_add);
			final EditText bookNote = (EditText) bookView.findViewById(R.id.book_note);
			final LinearLayout linear1 = (LinearLayout) bookView
					.findViewById(R.id.linear1);
			final LinearLayout linear2 = (LinearLayout) bookView
					.findViewById(R.id.linear2);
			final LinearLayout linear3 = (LinearLayout) bookView
					.findViewById(R.id.linear3);

			RelativeLayout linear_time = (RelativeLayout) bookView
					.findViewById(R.id.linear_time);
			final RelativeLayout linear_add = (RelativeLayout) bookView
					.findViewById(R.id.linear_add);
			final RelativeLayout linear_note = (RelativeLayout) bookView
					.findViewById(R.id.linear_note);
			TextView loadAdd = (TextView) bookView.findViewById(R.id.load_add);
			// 将输入框加入到集合
			final List<View> edits = new ArrayList<View>();
			// 添加输入布局
			if (list != null) {
				// titles records every "预订时间" entry; those entries get no input of their own and
				// use the fixed date row instead.
				titles = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					String title = list.get(i).getTitle();
					if (title.equals("预订时间")) {
						/**
						 * 屏蔽预订时间输入框
						 */
						titles.add(title);

					} else {
						// Each other field gets an inflated row with its title as the label and a
						// "请填写" hint, and its input is added both to edits and to the form.
						View bookItem = View.inflate(mContext,
								R.layout.book_item, null);
						TextView text_add = (TextView) bookItem
								.findViewById(R.id.load_add);
						EditText edit_add = (EditText) bookItem
								.findViewById(R.id.book_add);
						text_add.setText(list.get(i).getTitle() + ": ");
						// 控制格式只能输入数字
						if (HelpClass.isEqual(list.get(i).getTitle(), "价格", "预定数量", "人数")) {
							// Price, quantity and head-count fields accept only digits and '.'; a
							// decimal typed here is still rejected by the check after submission.
							edit_add.setKeyListener(new NumberKeyListener() {
								@Override
								public int getInputType() {
									return InputType.TYPE_CLASS_NUMBER;
								}

								@Override
								protected char[] getAcceptedChars() {
									return new char[] { '.', '0', '1', '2', '3', '4',
											'5', '6', '7', '8', '9' };
								}
							});
						}
						edit_add.setHint("请填写" + list.get(i).getTitle());
						edits.add(edit_add);
						book_linear.addView(bookItem);
					}
				}
				// 当有些扩展信息加载屏蔽掉输入框
				if (titles.size() > 0) {
					// With a date entry present, the date row is shown and book_time is appended
					// last to edits, which is why bt_book reads date values from the final
					// element.
					linear_time.setVisibility(View.VISIBLE);
					linear1.setVisibility(View.VISIBLE);
					edits.add(book_time);

				} else {
					linear_time.setVisibility(View.GONE);
					linear1.setVisibility(View.GONE);
				}

			} else {
				// A null list means the field request came back empty, as "[]", or failed, so
				// every optional row is hidden and only name and phone remain.
				linear_time.setVisibility(View.GONE);
				linear_add.setVisibility(View.GONE);
				linear_note.setVisibility(View.GONE);
				linear1.setVisibility(View.GONE);
				linear2.setVisibility(View.GONE);
				linear3.setVisibility(View.GONE);
			}
			final Button bt_book = (Button) bookView.findViewById(R.id.bt_book);
			final Button bt_book_cancel = (Button) bookView
					.findViewById(R.id.bt_book_cancel);
			dialogBuilder.setView(bookView);

			// Without a login the form is not shown and the login screen opens instead; the
			// listeners below are still attached to the unshown view.
			if (!isUserLogin()) {
				// 弹出登录界面
				Intent mIntent = new Intent();
				mIntent.setClass(this, LoadOrRegister.class);
				mIntent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
				mIntent.putExtra("ExtraHasBack", true);
				startActivity(mIntent);
			} else {
				dialog = dialogBuilder.create();
				dialog.show();
			}

			// Copies every extra value into list before any validation, then checks name and
			// phone, then the numeric fields, and calls book only when all pass.
			bt_book.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					String uname = name.getText().toString();
					String utel = tel.getText().toString();
					if (list != null) {
						// The other fields are in edits in list order and the date field is
						// appended last, so each "预订时间" entry reads the last edit and every
						// other entry the next edit in turn, whatever the order of list.
						int next = 0;
						for (int i = 0; i < list.size(); i++) {
							String title = list.get(i).getTitle();
							// 接收输入的扩展内容
							String value;
							if (title.equals("预订时间")) {
								value = ((TextView) edits.get(edits.size() - 1))
										.getText().toString();
								list.get(i).setValue(value);

							} else {
								value = ((TextView) edits.get(next++)).getText()
										.toString();
								list.get(i).setValue(value);
							}

						}
					}
					// The first failing check focuses its field, shows the error and keeps the
					// dialog open: the name must be 1 to 20 characters and the phone 6 to 13, so
					// "12345" fails the six-character check.
					if (uname.equals("")) {
						name.requestFocus();
						name.setFocusable(true);
						name.setError("姓名不能为空");
						return;
					}
					if (uname.length() > 20) {
						name.requestFocus();
						name.setFocusable(true);
						name.setError("姓名长度不得多于20位");
						return;
					}
					if (utel.equals("")) {
						tel.requestFocus();
						tel.setFocusable(true);
						tel.setError("电话不能为空");
						return;
					}
					if (utel.length() < 6) {
						tel.requestFocus();
						tel.setFocusable(true);
						tel.setError("电话号码长度不得少于6位");
						return;
					}
					if (utel.length() > 13) {
						tel.requestFocus();
						tel.setFocusable(true);
						tel.setError("电话号码长度不得多于13位");
						return;
					}
					// The dialog closes here, before the numeric checks, so a rejected number
					// shows only a toast.
					dialog.cancel();
					if (list != null) {
						List<Integer> nums = new ArrayList<Integer>();
						for (int i = 0; i < list.size(); i++) {
							String title = list.get(i).getTitle();
							String value = list.get(i).getValue();
							if (HelpClass.isEqual(title, "价格", "预定数量", "人数")) {
								// 非整数（空、小数）按0提示
								int num = value.matches("-?\\d{1,9}") ? Integer.parseInt(value) : 0;
								// The first zero or negative value is recorded in nums, reported
								// in a toast, and ends the loop; a non-empty nums cancels the
								// booking.
								if (num < 0 || num == 0) {
									nums.add(num);
									ToastShow
											.getInstance(mContext)
											.show(title
													+ "不能填写0或负数");
									break;
								}
							}
						}
						if (nums.size() > 0) {
							return;
						}
						book(uname, utel, list);
					} else {
						book(uname, utel, null);
					}
				}

			});
			bt_book_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}

			});
			book_time.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The picker opens at cal, which holds the date last chosen, or the creation
					// time before any choice.
					new DatePickerDialog(TsouCompanyDetailsActivity.this,
							listener, cal.get(Calendar.YEAR), cal
									.get(Calendar.MONTH), cal
									.get(Calendar.DAY_OF_MONTH)).show();

				}
			});

		}

	}

	// Set when the activity is created and changed only by the date listener, so it keeps the last
	// chosen date between openings of the form.
	private Calendar cal = Calendar.getInstance();// 获取当前时间
	private SimpleDateFormat df;
	private TextView book_time;

	/**
	 * 当前点击的图片下标
	 */
	private int index;

	// Writes cal into the date field as a four-digit year, two-digit month and two-digit day
	// separated by hyphens.
	private void updateDate() {
		df = new SimpleDateFormat("yyyy-MM-dd");
		book_time.setText(df.format(cal.getTime()));
	}

	// 设置时间监听
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker arg0, int year, int monthOfYear,
							  int dayOfMonth) {
			// DatePicker months are zero-based like Calendar.MONTH, so the value is stored without
			// adjustment.
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateDate();
		}
	};
	// guide reads its coordinates from here when AppShareData.contentSign is "baidumap".
	private CompanyInfo mCompanyInfo = CompanyInfo.getCompanyInfo();
	// Starts empty; BookChannelTask refills it or sets it to null, and the booking form treats
	// null and empty differently.
	private List<BookChannelBean> list = new ArrayList<BookChannelBean>();
	/**
	 * 存放扩展字段
	 */
	private List<String> titles;
	// Runs on the main thread after BeanAsyncTask succeeds and fills the title, address, phone and
	// logo from bean.
	Handler detailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			text_title_company.setText(bean.getTitle());
			if (HelpClass.isEqual(mChid, "112023", "112024", "112025",
					"112026", "112027", "112028", "112029")) {
				TextView companyText = (TextView) findViewById(R.id.text_title);
				companyText.setText(bean.getDes());
			}
			text_main_title_news.setText(getResources().getString(R.string.text_detail_info));
			text_company_address.setText(bean.getAddress());
			text_company_tel.setText(bean.getTel());
			if (HelpClass.isEqual(mChid, "101104", "101105", "101106",
					"101107", "101108", "101109", "101110", "101111", "101112",
					"101113", "101114", "101115", "101116", "101117", "101118",
					"101119", "101120", "101121")) {
				text_needs_constact.setText(bean.getDes());// 需求联系
			}
			// 显示logo
			if (bean.getLogo().equals("0.gif")) {
				// A logo named "0.gif" hides the logo view; any other value loads it, so getLogo
				// must be non-null.
				img_logo_news.setVisibility(View.GONE);
			} else {
				img_logo_news.setVisibility(View.VISIBLE);
				// 宽高比 4:3
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) img_logo_news.getLayoutParams();
				p.width = StaticConstant.sWidth;
				p.height = p.width * 3 / 4;
				p.width = LinearLayout.LayoutParams.MATCH_PARENT;
				img_logo_news.setBackgroundURL(bean.getLogo(), true);
			}
		}

	};

	// Any status other than SUCCESS shows "0".
	private void getAllCounts() {
		mCommonAsyncTask.taskGetAllCommentCount(mType, mID, new Async.TaskStatusListener<AsyncResult<Integer>>() {

			@Override
			public void onResult(AsyncResult.ResultType status, AsyncResult<Integer> t,
								 Async.LoadedFrom loadedFrom) {
				String count = "0";
				if (status == AsyncResult.ResultType.SUCCESS) {
					count = String.valueOf(t.getT());
				}
				Message msg = new Message();
				msg.obj = count;
				// The callback may arrive off the UI thread, so the text is set through
				// commentCountHandler.
				commentCountHandler.sendMessage(msg);
			}
		});
	}

	// Runs on the main thread and writes the count into the text_comment_count view.
	Handler commentCountHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String count = (String) msg.obj;
			TextView commentCount = (TextView) findViewById(R.id.text_comment_count);
			commentCount.setText(count);
		}
	};
	// Loads the booking field definitions for mChid through TaskManager.
	class BookChannelTask extends Task {

		public BookChannelTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				// Null, empty or "[]" responses and any exception set list to null, which makes
				// the form hide every optional row.
				String newsListString = mProtocol.getJsonData(mServersPort
						.Book_Channel(mChid));
				if (newsListString != null && !newsListString.equals("")
						&& !newsListString.equals("[]")) {
					Type listType = new TypeToken<ArrayList<BookChannelBean>>() {
					}.getType();
					Gson gson = new Gson();
					// Clearing and refilling keeps the same list object the activity already
					// holds.
					list.clear();
					list.addAll(gson.fromJson(
							newsListString, listType));

				} else {
					list = null;
				}

			} catch (Exception e) {
				list = null;
				e.printStackTrace();
			}
		}

	}

	// Submits the booking, then reads the shared Async.myResult and cancels the dialog when its
	// type is SUCCESS.
	private void book(String name, String tel, List<BookChannelBean> list) {

		mCommonAsyncTask.taskBook(name, tel, list, mID,mChid,null);
		if (Async.myResult.type == AsyncResult.ResultType.SUCCESS) {
			dialog.cancel();
		}

	}

	// With no connection the task is not submitted and list stays empty.
	public void setListData() {
		if (Utils.isConnect(mContext)) {
			TaskManager.getInstance().submit(new BookChannelTask(Task.TASK_PRIORITY_HEIGHT));
		}
	}

	// Picks coordinates from mCompanyInfo or from bean; a value that is null or does not parse
	// throws and shows the can-not-guide toast, as does a (0, 0) position. TsouConfig.MAP_TYPE
	// then chooses the route: 0 for Baidu navigation, 1 or 2 for a map activity showing the
	// address; any other value does nothing.
	private void guide() {
		double lat;
		double lng;
		try {
			if (AppShareData.contentSign.equals("baidumap")) {
				lat = Double.valueOf(mCompanyInfo.getMaplat());
				lng = Double.valueOf(mCompanyInfo.getMaplng());
			} else {
				lat = Double.valueOf(bean.getMaplat());
				lng = Double.valueOf(bean.getMaplng());
			}
		} catch (Exception e) {
			mToastShow.show(getResources().getString(R.string.text_can_not_guide));
			return;
		}
		if (lat == 0 && lng == 0) {
			mToastShow.show(getResources().getString(R.string.text_can_not_guide));
			return;
		} else if (TsouConfig.MAP_TYPE == 0) {
			try {
				BaiduMapNavigation.openBaiduMapNavi(createBaiduNavi(lat,
						lng), this);
			} catch (Exception e) {
				// When Baidu navigation throws, a dialog offers yes, which starts
				// UpdateSoft.downAppFile1, or no, which closes it.
				AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(getResources().getString(
						R.string.text_load_notice)).setMessage(getResources().getString(
								R.string.text_load_map));
				b.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								mToastShow.show(getResources().getString(
										R.string.text_load_wait));
								UpdateSoft update = new UpdateSoft(
										TsouCompanyDetailsActivity.this, false);
								update.downAppFile1();
							}

						})
						.setNeutralButton(getString(R.string.no),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}

								}).show();

			}
			return;
		} else if (TsouConfig.MAP_TYPE == 1) {

			// The map activities receive the address text, not the parsed coordinates.
			Intent intent = new Intent(mContext, BaiduMapActivity.class);
			intent.putExtra("ExtraTitle", bean.getTitle());
			intent.putExtra("ExtraPosition", bean.getAddress());
			startActivity(intent);

			return;

		} else if (TsouConfig.MAP_TYPE == 2) {
			Intent intent = new Intent(mContext, BaiduMapActivity2.class);
			intent.putExtra("ExtraPosition", bean.getAddress());
			startActivity(intent);
			return;
		}

	}

	private NaviPara createBaiduNavi(double lat, double lng) {
		// The route starts at StaticConstant.latitude and longitude and ends at the target, with
		// start and end names from string resources.
		LatLng pt1 = new LatLng(StaticConstant.latitude,
				StaticConstant.longitude);
		LatLng pt2 = new LatLng(lat, lng);
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = getResources().getString(R.string.text_start);
		para.endPoint = pt2;
		para.endName = getResources().getString(R.string.text_end);
		return para;
	}

	private void call() {
		if (bean.getTel() != null && !bean.getTel().equals("")) {
			// ACTION_DIAL only opens the dialer with the number filled in; a null or empty number
			// does nothing.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ bean.getTel()));
			startActivity(intent);
		}
	}

	// Collecting needs a login; otherwise the login screen opens with a back button.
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

	private void share() {
		// Hides an open keyboard first, using the focused view's window token.
		if (Utils.isKeyboardOpen(mContext)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (!isUserLogin()) {
			startActivity(new Intent(this, LoadOrRegister.class).putExtra(
					"ExtraHasBack", true).putExtra("Extra",
					LoadOrRegister.TASK_FINISH));
		} else {
			// The share text is the text_share_info string, the title, three spaces and
			// sPortServe() + mPageUrl + mID; sharing happens only when DETAIL_SHARE_TYPE is 1.
			String strShare = getResources().getString(R.string.text_share_info)
					+ bean.getTitle() + "   " + NetworkConstant.sPortServe() + mPageUrl + mID;
			if (TsouConfig.DETAIL_SHARE_TYPE == 1) {
				mUMShareUtil.share(strShare, NetworkConstant.sPortServe() + mPageUrl + mID);
			}
		}
	}

	// Maps the detail response: null or "" gives FAILED, "[]" gives EMPTY, any exception gives
	// ERROR, and anything else is parsed into result.t while keeping the type the result was
	// constructed with.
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
						// The parsed bean is stamped with the requested type.
						result.t.setType(mType);
					} else if (JSONString.equals("[]")) {
						result.type = AsyncResult.ResultType.EMPTY;
					} else {
						result.type = AsyncResult.ResultType.FAILED;
					}
				} else {
					result.type = AsyncResult.ResultType.FAILED;
				}
			} catch (Exception e) {
				result.type = AsyncResult.ResultType.ERROR;
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncResult<ContentBean> result) {
			super.onPostExecute(result);
			// Only SUCCESS replaces bean and refreshes the views; every other outcome keeps the
			// intent's bean and the layout's default texts.
			if (result.type == AsyncResult.ResultType.SUCCESS) {
				bean = result.t;
				detailHandler.sendEmptyMessage(1);
			} else if (result.type == AsyncResult.ResultType.EMPTY) {
			} else if (result.type == AsyncResult.ResultType.FAILED) {

			} else if (result.type == AsyncResult.ResultType.ERROR) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops list and titles and clears both logo drawables.
		super.onDestroy();
		// 内存清理要注意（list 与 图片）
		list = null;
		titles = null;
		img_logo_news.setBackground(null);
		img_logo_news.setImageBitmap(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back closes an open preview and otherwise goes to super; every other key returns false
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StaticConstant.isShowPic) {
				rl_image.setVisibility(View.GONE);
				StaticConstant.isShowPic = false;
				btn_news_collection.setVisibility(View.VISIBLE);
				btn_news_share.setVisibility(View.VISIBLE);
				text_main_title_news.setText("详情");
			} else
				handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	// Used only for the 101104–101121 channels so each loaded page has its paragraphs recoloured.
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is re-enabled on each page start and finish so addTextColorListener's
			// script can run.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			addTextColorListener();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	// Its imageIndex method is the one page script calls through "js2java".
	class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Called from page JavaScript through "js2java"; may run off the UI thread, hence the
		 * message to photoHandler.
		 */
		public void imageIndex(int index) {

			// The index travels in msg.what to photoHandler.
			Message msg = new Message();
			msg.what = index;
			photoHandler.sendMessage(msg);

		}
	}

	// Stores the tapped index for setArray and starts ImagePickTask.
	Handler photoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			index = msg.what;

			new ImagePickTask().execute();
		}
	};

	public class JavascriptInterfaceImage {
		private Context context;

		public JavascriptInterfaceImage(Context context) {
			this.context = context;
		}

		public void openImage(String arg) {
		}
	}
	// Shows a wait dialog, fetches the image list for mType and mID, and opens AlbumActivity with
	// it.
	public class ImagePickTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			Utils.onCreateDialog(mContext);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// albumData and pics are rebuilt on each run, so an empty or "[]" response leaves
				// an album with no pictures set.
				albumData = new AlbumData();
				String returns = Protocol.getInstance(mContext)
						.getJsonData("ImagePick?type=" + mType + "&id=" + mID);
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
			// Starts the album whether or not the fetch worked, passing albumData and the share
			// settings from TsouConfig.
			Intent intent = new Intent(mContext, AlbumActivity.class);
			intent.putExtra("EXTRA_ALBUM_DATA", albumData);
			intent.putExtra("APP_WX_ID", TsouConfig.APP_WX_ID);
			intent.putExtra("APP_WX_KEY", TsouConfig.APP_WX_KEY);
			intent.putExtra("HAS_WX_SHARE", TsouConfig.HAS_WX_SHARE);
			intent.putExtra("HAS_WX_CIRCLE_SHARE",
					TsouConfig.HAS_WX_CIRCLE_SHARE);
			intent.putExtra("APP_QQ_ID", TsouConfig.APP_QQ_ID);
			intent.putExtra("APP_QQ_KEY", TsouConfig.APP_QQ_KEY);
			intent.putExtra("HAS_QQ_SHARE", TsouConfig.HAS_QQ_SHARE);
			intent.putExtra("HAS_QQ_SPACE_SHARE",
					TsouConfig.HAS_QQ_SPACE_SHARE);
			startActivity(intent);
		}

	}
	// Filled by ImagePickTask and setArray and sent to AlbumActivity.
	private AlbumData albumData;
	private List<AlbumPic> pics;
	// Assigned in initView and passed to PhotoView; the special-layout channels also set the
	// bean's description here.
	private TextView text_title;
	private Button btn_save;
	private MyGallery gallery;
	// Created in initProgress and used while the preview image is saved.
	private ProgressDialog progressDialog = null;
}
