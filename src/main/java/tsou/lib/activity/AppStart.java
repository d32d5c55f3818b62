/*
 * Startup activity that records the screen size and scale factors, then leads the user to the home
 * screen. It asks the server in the background whether push is enabled for the app's ID and stores
 * the answer in MyPreference; the task then posts an empty message to handler, which starts the
 * notification service when the stored flag is true. TsouConfig flags choose a fading or
 * frame-by-frame splash, a swipeable first-run guide, or an immediate skip(). init() must run
 * before flash() or guide(), because both draw into logoImage from the loading layout. skip()
 * opens the next activity and finishes this one two seconds later.
 */
package tsou.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import luki.base.AppException;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.lib.R;
import tsou.lib.base.NetworkChangeBroadcastReceiver;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouRescourse;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.MyPreference;
import tsou.lib.util.Utils;
import tsou.notification.TsouNotificationService;

public class AppStart extends Activity {

	/**
	 * Set only by init(), so it stays null when onCreate goes straight to skip(); onDestroy checks
	 * for that.
	 */
	private ImageView logoImage;
	/**
	 * Current guide page; onFling keeps it within 0..count-1.
	 */
	private int index = 0;
	private GestureDetector gd;
	private static int guid_count; // 页数

	private int originalW = 640; // 原始版本的图片的宽
	private int orignalBtnH = 790; // 原始版本图片开始按钮相对的高度
	/**
	 * Static and filled by getScreenMatrix, so other classes can read them once this activity has
	 * started.
	 */
	public static int screenWidth, screenHeight;
	/**
	 * scaleRate compares the screen height with 960 and scaleRate_W compares the width with
	 * originalW.
	 */
	public static double scaleRate, scaleRate_W;

	private int count;

	private MyPreference firstSP;
	PackageInfo info ;
	private boolean isopenpush ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen size goes into StaticConstant first, because guide() reads sWidth from there.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		StaticConstant.sWidth = metric.widthPixels; // 屏幕宽度
		StaticConstant.sHeight = metric.heightPixels; // 屏幕高度
		getScreenMatrix();
		
		firstSP = new MyPreference(this);
		// Offline, no request is made, and the stored ispushopen value stays as it was.
		if(Utils.isConnect(this)){
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... params) {
					try {
						Protocol protocol = Protocol.getInstance(AppStart.this);
						String path = "Function_Json?cid="+TsouConfig.APP_CID ;
						String jsonStr = protocol.getJsonData(path);
						
						// A null reply or the literal text "null" counts as push disabled, as does
						// any openpush value other than 1.
						if(jsonStr == null || jsonStr.equals("null")){
							firstSP.editor.putBoolean("ispushopen", false).commit();
						}else{
							JSONObject object = new JSONObject(jsonStr);
							int openpush = object.getInt("openpush");
							if(openpush == 1){
								firstSP.editor.putBoolean("ispushopen", true).commit();
							}else{
								firstSP.editor.putBoolean("ispushopen", false).commit();
							}
						}

					} catch (AppException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {	
					// The message carries no data; it only tells handler that the request has
					// finished.
					Message message = new Message();
					handler.sendMessage(message);
				}
			}.execute();
		}
		if(isopenpush){
			saveObject(NetworkChangeBroadcastReceiver.sIntentData, "NotifyData");
			startService(TsouNotificationService.getPendingIntentNew(AppStart.this , NetworkChangeBroadcastReceiver.sIntentData));
		}
		// The splash takes precedence, and the guide runs only without one; otherwise no layout is
		// set and skip() runs at once.
		if (TsouConfig.BOOT_NEED_SPLASH) {
			init();
			flash();
		} else if (TsouConfig.BOOT_NEED_GUIDE) {
			init();
			guide();
		} else {
			skip();
		}
	}
	
	/**
	 * Built when the activity is constructed on the UI thread, so handleMessage also runs there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The service starts only when the ispushopen value that the AsyncTask above just stored
			// is true, so it is read again here rather than from firstSP.
			if(new MyPreference(AppStart.this).ispushopen){
				saveObject(NetworkChangeBroadcastReceiver.sIntentData, "NotifyData");
				startService(TsouNotificationService.getPendingIntentNew(AppStart.this , NetworkChangeBroadcastReceiver.sIntentData));
			}
		}
	} ;
	/**
	 * Writes ser with Java serialization into an app-private file, replacing any earlier content,
	 * and returns false on any exception. Each close has its own try, so a null stream left by a
	 * failed openFileOutput cannot throw out of finally.
	 */
	public boolean saveObject(Serializable ser, String file) {
	    FileOutputStream fos = null;
	    ObjectOutputStream oos = null;
	    try {
	        fos = openFileOutput(file, Context.MODE_PRIVATE);
	        oos = new ObjectOutputStream(fos);
	        oos.writeObject(ser);
	        oos.flush();
	        return true;
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    } finally {
	        try {
	            oos.close();
	        } catch (Exception e) {}
	        try {
	            fos.close();
	        } catch (Exception e) {}
	    }
	}

	private void getScreenMatrix() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕信息
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		/**
		 * 根据原始版本的图片调整屏幕分辨率比对图片的大小
		 */

		scaleRate_W = (screenWidth * 1.0) / originalW;
		// Example: a 720x1280 screen gives scaleRate_W 1.125 and scaleRate about 1.33.
		scaleRate = (screenHeight * 1.0) / 960;
		System.out.println("screenW=" + screenWidth + " screenH="
				+ screenHeight + " scaleRate_W=" + scaleRate_W
				+ " scaleRate_H=" + scaleRate);
	}

	private void init() {
		// Window features must be requested before setContentView, or Android throws, so this
		// order matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The loading layout supplies both the logo view and the ivStart button used by guide().
		setContentView(R.layout.loading);
		logoImage = (ImageView) findViewById(R.id.logo);
	}

	@Override
	protected void onDestroy() {
		if (logoImage != null)
			logoImage.setImageBitmap(null);
		super.onDestroy();
	}

	private void guide() {
		// isFirst defaults to true and becomes false only when the start button is tapped, so the
		// guide returns on each launch until then.
		final SharedPreferences pre = this.getSharedPreferences("myfile",
				MODE_PRIVATE);
		boolean isFirst = pre.getBoolean("isFirst", true);
		if (isFirst) {
			/** 根据原始版本的图片调整屏幕分辨率比对图片的大小 **/
			float scale = StaticConstant.sWidth * 1.0f / originalW;
			int btnHeight = (int) (orignalBtnH * scale);

			final ImageView ivStart = (ImageView) this.findViewById(R.id.ivStart);
			ivStart.setVisibility(TsouRescourse.drawable.GUARD_ARRAY.length == 1 ? View.VISIBLE : View.GONE);
			ivStart.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is cleared before leaving, so later launches pass through guide()
					// straight to skip().
					pre.edit().putBoolean("isFirst", false).commit();
					skip();

				}
			});
			// Page count and position are reset each time the guide is shown.
			count = TsouRescourse.drawable.GUARD_ARRAY.length;
			index = 0;
			// A GUARD_ARRAY with zero entries throws here. With exactly one entry, the start
			// button shows from the start, as that page is also the last.
			logoImage.setImageResource(TsouRescourse.drawable.GUARD_ARRAY[index]);

			SimpleOnGestureListener gdListener = new SimpleOnGestureListener() {

				@Override
				public boolean onDown(MotionEvent downEvent) {
					return true;
				}

				@Override
				public void onShowPress(MotionEvent pressEvent) {
				}

				@Override
				public boolean onScroll(MotionEvent startEvent, MotionEvent moveEvent,
						float distanceX, float distanceY) {
					return false;
				}

				@Override
				public void onLongPress(MotionEvent pressEvent) {
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					final int FLING_MIN_DISTANCE = 10;
					// A positive distance means a swipe to the left, which moves to the next page.
					// Example: from x=300 to x=200 gives 100, which is over 10, so index rises by
					// one, capped at count-1. A move of 10 pixels or less changes nothing.
					float dis = e1.getX() - e2.getX();
					if (Math.abs(dis) > FLING_MIN_DISTANCE) {
						if (dis > 0) {
							index = index + 1;
							index = index < count ? index : count - 1;
						} else {
							index = index - 1;
							index = index >= 0 ? index : 0;
						}
						logoImage.setImageResource(TsouRescourse.drawable.GUARD_ARRAY[index]);
						// The start button shows only on the last page.
						if (index == count - 1) {
							ivStart.setVisibility(View.VISIBLE);
						} else {
							ivStart.setVisibility(View.GONE);
						}
					}
					return true;
				}
			};
			gd = new GestureDetector(this, gdListener);

			// Touches on the guide image are passed to the gesture detector.
			logoImage.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return gd.onTouchEvent(event);
				}
			});

		} else {
			// The guide was already completed, so it goes straight on.
			skip();
		}
	}

	private void flash() {
				
		// Both splash kinds end through this listener: the guide if configured, otherwise skip().
		final AnimationListener listener = new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (TsouConfig.BOOT_NEED_GUIDE) {
					guide();
				} else {
					skip();
				}
			}
		};
		if (TsouConfig.BOOT_HAS_MULTI_SPLASH) {
			// The drawable is cast to AnimationDrawable below, so this resource must be a frame
			// animation. The 500 ms delay gives the view time to settle before the frames start.
			logoImage.setImageResource(R.drawable.loding_multi);
			logoImage.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					AnimationDrawable aDrawable = (AnimationDrawable)logoImage.getDrawable();
					aDrawable.start();
					final Timer timer = new Timer();
					TimerTask tt = new TimerTask() {

						@Override
						public void run() {
							// Once the frames have played, the splash goes on as the fading one
							// does, on the UI thread, and the timer's thread ends.
							timer.cancel();
							runOnUiThread(new Runnable() {
								public void run() {
									listener.onAnimationEnd(null);
								}
							});
						}
					};  
					// Timer.schedule takes milliseconds, so with values of 1000 and 3 the splash
					// ends after 3000 ms.
					timer.schedule(tt,TsouConfig.BOOT_SPLASH_TIME*TsouConfig.BOOT_SPLASH_MULTI_NUM); 
				}
			}, 500);
		}else{
			// Fades the logo from 10% to full opacity over BOOT_SPLASH_TIME milliseconds. The
			// listener is attached right after starting, and its onAnimationEnd moves on when the
			// fade finishes.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
			alphaAnimation.setDuration(TsouConfig.BOOT_SPLASH_TIME);
			logoImage.startAnimation(alphaAnimation);
			alphaAnimation.setAnimationListener(listener);
		}
	}

	protected void skip() {
		// Both targets receive ExtraTitleBarAble set to false.
		if(TsouConfig.HOME_HAS_BOTTOM_TAB){			
			startActivity(new Intent(this, MainTabhostActivity.class).putExtra("ExtraTitleBarAble", false));
		}else{
			startActivity(new Intent(this, MainHomeActivity.class).putExtra("ExtraTitleBarAble", false));
		}
		end();
	}

	private void end() {
		// Finishing is delayed two seconds so the new activity is on screen first. The Handler is
		// created on the calling thread, which here is the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}
}
