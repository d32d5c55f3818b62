/*
 * Hosts the app's bottom tab bar and the activity area above it, and shows a weather strip in the
 * special category's title area. initView builds one RadioButton per TsouConfig.TAB_BOTTOM_TYPE
 * entry and registers an intent per tab index in the TabManager singleton, which loads tab content
 * into mContent. Checking a button stores its tab index in the static position and sends a numeric
 * code to MainHomeActivity.handler. While this activity is resumed, MyBroadcastreceiver takes
 * broadcasts with the action "Map", rewrites the intent at position (login-gated for personal
 * tabs) and restarts that tab. The back key returns to the home tab, or asks whether to quit when
 * the home tab is already shown.
 */
package tsou.lib.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouApplication;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Skip;
import tsou.lib.util.TabManager;
import tsou.lib.util.WeatherUtil;

public class MainTabhostActivity extends ActivityGroup implements CompoundButton.OnCheckedChangeListener {

    /**
     * 天气图片
     */
    private Drawable   mWeatherDrawable;
    /**
     * 天气
     */
    private String     mWeatherTemp1;
    /**
     * 标记位置
     */
    private static int position;
    /**
     * 标记首页位置
     */
    private int        mHomePosition;
    /**
     * Shared by the two show/hide toggles (the cid 2720 bottom_bar2 and the extra button); true
     * while the tab buttons are visible, which is how they are first added.
     */
    private boolean    isShow  = true;
    // 个人 是否自定义初始化了
    private boolean    isPersonalInit = false;
    // 首页
    private boolean    isInit  = true;
    /**
     * 天气文本信息
     */
    private TextView   mWeatherTextView;
    /**
     * 天气图片
     */
    private ImageView  mWeatherImageView;
    /**
     * 隐藏按钮直线
     */
    private ImageView  mLineView;
    /**
     * 天气布局
     */
    private RelativeLayout  mHomeWeatherLayout;
    /**
     * 首页状态布局
     */
    private LinearLayout homeTitleLayout;
    private RelativeLayout layout_maintab;
    public static String   cityName;
    /**
     * Holds the tab buttons in tab order; when TAB_HAS_SHOW_EXTRA_ITEM is set, child 0 is the
     * extra toggle button, so the child index is the tab index plus one.
     */
    private RadioGroup mRadioGroup;
    private Context    mContext;
    /**
     * Container passed to TabManager.setContent; its layout rules and bottom margin are set in
     * initView according to APP_CID.
     */
    private FrameLayout mContent;

    private ImageView mLogoView;

    /**
     * Bound only for cid 1061 (both bars) and cid 2720 (bar2 only); bar1 is shown while layout_bar
     * is hidden and bar2 while it is shown.
     */
    private ImageView bottom_bar1;
    private ImageView bottom_bar2;

    private LinearLayout layout_bar;

    /**
     * Both animation sets are built only by initAnim, which runs for cid 1061.
     */
    private AnimationSet inAnimation;

    private AnimationSet outAnimation;

    /**
     * A new instance is registered in each onResume and unregistered in the matching onPause.
     */
    private MyBroadcastreceiver receiver;

    /**
     * Intent action the receiver filters on.
     */
    public static final String action="Map";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.main_tabhost);
        // Only the special category shows the home title strip, so the logo and weather views are
        // bound only in that case.
        if (TsouConfig.APP_CATEGORY == TsouConfig.Category.SPECIAL) {
            homeTitleLayout = (LinearLayout) findViewById(R.id.in_home_title_layout);
            homeTitleLayout.setVisibility(View.VISIBLE);
            initSpecial1View();
        }

        // Runs for every category and builds the tab bar, so the views it binds must be in
        // main_tabhost whatever the category.
        initView();

    }

    /**
     * Binds the logo and the weather views. When HOME_IS_WEATHER_FIXED is set, it also registers
     * an application callback that reloads the weather once a location is known; onDestroy removes
     * that callback.
     */
    private void initSpecial1View() {

        mLogoView = (ImageView) findViewById(R.id.home_logo);
        mLogoView.setImageResource(R.drawable.logo);
        // 天气
        mHomeWeatherLayout = (RelativeLayout) findViewById(R.id.homeWeatherLayout);
        mWeatherImageView = (ImageView) findViewById(R.id.main_weather_img);
        mWeatherTextView = (TextView) findViewById(R.id.main_weather_text);

        if (TsouConfig.HOME_HAS_WEATHER) {
            mHomeWeatherLayout.setVisibility(View.VISIBLE);
            loadWeatherInfo();
            // Only the fixed-city mode waits for a location callback; otherwise the single load
            // above is the only one.
            if (TsouConfig.HOME_IS_WEATHER_FIXED) {
                ((TsouApplication) getApplication()).setNotifyLocation(new TsouApplication.NotifyLocation() {

                    public void knowLocation() {
                        loadWeatherInfo();
                    }

                });
            }
        } else {
            mHomeWeatherLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the weather on a worker thread and posts the result back through a Handler. The worker
     * fills mWeatherDrawable and mWeatherTemp1 before sending the message, so handleMessage always
     * reads values set for that message.
     */
    private void loadWeatherInfo() {
        // Created on the calling thread, so handleMessage runs on that thread's looper, where the
        // views may be updated.
        final Handler handler = new Handler() {

            public void handleMessage(Message msg) {
                // Fields written by the worker before sendToTarget; the text shows the temperature
                // on the first line and the city from msg.obj on the second.
                mWeatherImageView.setBackgroundDrawable(mWeatherDrawable);
                // The city name is read on the worker and sent with the message, so another thread
                // that swaps or clears AppShareData.weatherBean in between does not reach this line.
                mWeatherTextView.setText(mWeatherTemp1 + "\n" + msg.obj);
                super.handleMessage(msg);
            }
        };
        // The fetch and image lookup run off the calling thread, and only the view updates go
        // through the handler.
        new Thread(new Runnable() {

            public void run() {
                String city = null;

                // Fetches only when there is no cached bean or its temp1 is null or empty.
                // Otherwise the bean cached in AppShareData is reused, even if a later
                // knowLocation call would give another city.
                if (AppShareData.weatherBean == null || AppShareData.weatherBean.getTemp1() == null || "".equals(AppShareData.weatherBean.getTemp1())) {
                    if (TsouConfig.HOME_IS_WEATHER_FIXED) {
                        city = StaticConstant.city;
                    } else {
                        city = getString(R.string.tsou_city_tianqi);
                    }

                    // An empty city (for example StaticConstant.city not yet set in fixed mode)
                    // falls back to the configured city string resource.
                    AppShareData.weatherBean = WeatherUtil.getWeatherJosn(HelpClass.isEmpty(city) ? getString(R.string.tsou_city_tianqi) : city, mContext);
                }

                try {
                    // If the fetch gave null or an empty temp1, no message is sent and the views
                    // keep their layout content. An exception from the image lookup is caught
                    // below with the same result.
                    if (AppShareData.weatherBean != null && !"".equals(AppShareData.weatherBean.getTemp1()) && AppShareData.weatherBean.getTemp1() != null) { // 判断天气对象是否为空，和天气类型json是否为空
                        mWeatherDrawable = WeatherUtil.getWeatherImgId(AppShareData.weatherBean.getWeather(), mContext);
                        mWeatherTemp1 = AppShareData.weatherBean.getTemp1();
                        handler.obtainMessage(0, AppShareData.weatherBean.getCityName()).sendToTarget();
                    }
                } catch (Exception e) {
                }

            }
        }).start();

    }

    /**
     * Loads the slide-out and slide-in sets for the cid 1061 bar and hooks their visibility
     * changes. The shown code does not start either animation.
     */
    private void initAnim() {
        //移出来
        outAnimation = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
        // setFillAfter keeps the end state of the slide after it finishes instead of snapping
        // back.
        outAnimation.setFillAfter(true);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After sliding out, the bar is removed from layout and bar1 becomes the handle to
                // reopen it.
                bottom_bar1.setVisibility(View.VISIBLE);
                layout_bar.setVisibility(View.GONE);
                bottom_bar2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //显示
        inAnimation = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
        inAnimation.setFillAfter(true);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is switched at the start, because layout_bar must be visible for the
                // slide-in to be seen.
                bottom_bar1.setVisibility(View.GONE);
                bottom_bar2.setVisibility(View.VISIBLE);
                layout_bar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Binds the main layout, places mContent for the configured APP_CID, sets up the TabManager,
     * and adds one RadioButton and one TabSpac per tab type. The radio buttons must be added to
     * mRadioGroup before setChecked is called on them, because onCheckedChanged relies on their
     * tags.
     */
    private void initView() {
        layout_maintab = (RelativeLayout)findViewById(R.id.layout_maintab);
        mContent = (FrameLayout) findViewById(R.id.layout_content); // 装在tab的布局
        layout_bar = (LinearLayout)findViewById(R.id.layout_bar);
        // For cid 1061 the two image buttons swap with each other and open or close layout_bar
        // directly, without the animations.
        if (TsouConfig.APP_CID.equals("1061")) {
            bottom_bar1 = (ImageView)findViewById(R.id.bottom_bar1);
            bottom_bar2 = (ImageView)findViewById(R.id.bottom_bar2);
            bottom_bar1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottom_bar1.setVisibility(View.GONE);
                    bottom_bar2.setVisibility(View.VISIBLE);
                    layout_bar.setVisibility(View.VISIBLE);
                }
            });
            bottom_bar2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottom_bar1.setVisibility(View.VISIBLE);
                    bottom_bar2.setVisibility(View.GONE);
                    layout_bar.setVisibility(View.GONE);
                }
            });

        }
        // The content always fills the parent below the title layout. The default branch and cid
        // 1114 also end it above layout_bar. Cid 1061 and the listed cids set only BELOW, so the
        // content reaches the bottom of the parent.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (TsouConfig.APP_CID.equals("1061")) {
            bottom_bar1.setVisibility(View.VISIBLE);
            bottom_bar2.setVisibility(View.GONE);
            layout_bar.setVisibility(View.GONE);
            initAnim();//动画
            params1.addRule(RelativeLayout.BELOW, layout_maintab.getId());
            mContent.setLayoutParams(params1);
        } else if (TsouConfig.APP_CID.equals("1114")){
            params1.addRule(RelativeLayout.BELOW, layout_maintab.getId());
            params1.addRule(RelativeLayout.ABOVE, layout_bar.getId());
            mContent.setLayoutParams(params1);
        } else if (HelpClass.isEqual(TsouConfig.APP_CID,
               "1763","1823","1941","1970","785","2278","2739","2794","2806", "2757")){
            params1.addRule(RelativeLayout.BELOW, layout_maintab.getId());
            mContent.setLayoutParams(params1);
        } else {
            params1.addRule(RelativeLayout.BELOW, layout_maintab.getId());
            params1.addRule(RelativeLayout.ABOVE, layout_bar.getId());
            mContent.setLayoutParams(params1);
        }

        // For cid 2720, bottom_bar2 becomes a toggle sized 203 x 44 in 640-wide units. On a
        // 1080-pixel screen lengthConvert makes that 342 x 74. Each tap hides or shows every child
        // of mRadioGroup, including child 0.
        if(TsouConfig.APP_CID=="2720"){
            bottom_bar2 = (ImageView)findViewById(R.id.bottom_bar2);
            bottom_bar2.setVisibility(View.VISIBLE);
            setParams(bottom_bar2, 203,
                    44);
            bottom_bar2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int count = mRadioGroup.getChildCount();
                    if (isShow) {

                        isShow = false;
                        for (int i = count - 1; i >= 0; i--) {
                            View shortView = mRadioGroup.getChildAt(i);
                            shortView.setVisibility(View.GONE);
                        }
                    } else {

                        isShow = true;
                        for (int i = 0; i < count; i++) {
                            View shortView = mRadioGroup.getChildAt(i);
                            shortView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        mLineView = (ImageView) findViewById(R.id.user_defined_line);
        if (TsouConfig.TAB_HAS_TOP) {
            // Ten units on a 640-wide scale: with StaticConstant.sWidth 1080 this gives 1080 / 640
            // * 10 = 16.875, which is cast to 16 pixels.
            mLineView.getLayoutParams().height = (int) (StaticConstant.sWidth / 640.0f * 10);
            mLineView.setVisibility(View.VISIBLE);
        }
        // 获取屏幕宽度(像素)；
        DisplayMetrics metric = new DisplayMetrics();
        if(TsouConfig.IS_BACKGROUND_DIFFENT){
            layout_maintab.setBackgroundResource(R.drawable.bg_inbody);
        } else {
            layout_maintab.setBackgroundResource(R.drawable.bg_body);
        }
        // This local sWidth comes from the display metrics and sizes the tab buttons, while
        // lengthConvert and the line height use StaticConstant.sWidth.
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int sWidth = metric.widthPixels;

        // 中部布局高度
        ViewGroup.LayoutParams p = mContent.getLayoutParams();
        // The margin is applied only when mContent's params support margins, which holds for the
        // RelativeLayout params set above. Cid 2278 replaces the dimension with a width-based
        // value, for example sWidth 720: 720 / 5 = 144, * 111 / 128 = 124, * 5 / 6 = 103 pixels.
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) p).setMargins(0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.tsou_bottomMargin));
            if (HelpClass.isEqual(TsouConfig.APP_CID, "2278")) {
                ((ViewGroup.MarginLayoutParams) p).setMargins(0, 0, 0, sWidth / 5 * 111/128 * 5 / 6);
            }
        }

        // 底部按钮单选按钮初始化；
        TabManager tm = TabManager.instance();
        // The singleton must know the host and the content frame before any startTabActivity call.
        // initTabSpac is sized to the tab types only, so the extra button never gets a spec.
        tm.setTabHost(this);
        tm.setContent(mContent);
        tm.initTabSpac(TsouConfig.TAB_BOTTOM_TYPE.length);
        mRadioGroup = (RadioGroup) findViewById(R.id.buttom_radioGroup);
        int size;
        // size counts the extra button too, so it takes the same width share as a tab: 4 tabs plus
        // the extra button on a 720-pixel screen gives 720 / 5 = 144 pixels each.
        if (TsouConfig.TAB_HAS_SHOW_EXTRA_ITEM) {
            size = TsouConfig.TAB_BOTTOM_TYPE.length+1;
        } else {
            size = TsouConfig.TAB_BOTTOM_TYPE.length;
        }

        // The extra button sits at child 0 and toggles the visibility of all the tab buttons after
        // it, swapping its own background to show the state.
        if (TsouConfig.TAB_HAS_SHOW_EXTRA_ITEM) {
            // 自定义按钮隐藏；
            Button btn = new Button(mContext);
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnParams.weight = 1;
            btn.setBackgroundResource(R.drawable.bt_show);
            btn.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                public void onClick(View v) {
                    int count = mRadioGroup.getChildCount();
                    if (isShow) {
                        btn.setBackgroundResource(R.drawable.bt_show2);
                        isShow = false;
                        // Both loops skip child 0, which is this button, so it stays available to
                        // show the tabs again. INVISIBLE keeps each button's space, so the row
                        // does not reflow.
                        for (int i = count - 1; i > 0; i--) {
                            View shortView = mRadioGroup.getChildAt(i);
                            shortView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        btn.setBackgroundResource(R.drawable.bt_show);
                        isShow = true;
                        for (int i = 1; i < count; i++) {
                            View shortView = mRadioGroup.getChildAt(i);
                            shortView.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
            // Height follows the configured tab aspect ratio: width 144 with TAB_HEIGHT /
            // TAB_WIDTH of 1 / 2 gives 72.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( sWidth / size, 0);
            params.height = params.width * TsouConfig.TAB_HEIGHT / TsouConfig.TAB_WIDTH;
            mRadioGroup.addView(btn, params);
        }


        // For each tab type, builds its button and the intent TabManager will start at the same
        // index.
        for (int i = 0; i < TsouConfig.TAB_BOTTOM_TYPE.length; i++) {
            RadioButton rb = (RadioButton) View.inflate(this, R.layout.main_tabhost_radio, null);
            rb.setBackgroundResource(getBottomImgId(TsouConfig.TAB_BOTTOM_TYPE[i]));
            rb.setOnCheckedChangeListener(this);
            // The plain tag holds the BottomType for the switch in onCheckedChanged. The tag keyed
            // by the radio group id holds the tab index i, which becomes position.
            rb.setTag(TsouConfig.TAB_BOTTOM_TYPE[i]);
            rb.setTag(R.id.buttom_radioGroup, i);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(sWidth / size, 0);
            params.height = params.width * TsouConfig.TAB_HEIGHT / TsouConfig.TAB_WIDTH;
            if (HelpClass.isEqual(TsouConfig.APP_CID, "2278")) {
                // Cid 2278 uses a fixed ratio instead: width 144 gives 144 * 111 / 128 = 124.
                params.height = params.width * 111 / 128;
            }
            mRadioGroup.addView(rb, params);
            // The intent starts from getClassByType; the branches below may add extras or replace
            // it entirely.
            Intent intent = new Intent(this, getClassByType(TsouConfig.TAB_BOTTOM_TYPE[i]));
            if (TsouConfig.TAB_BOTTOM_TYPE[i] == TsouConfig.BottomType.HOME) {
                intent.putExtra("ExtraTitleBarAble", false);
            }else if(TsouConfig.TAB_BOTTOM_TYPE[i] == TsouConfig.BottomType.COMMENT){
            }else if(TsouConfig.TAB_BOTTOM_TYPE[i] == TsouConfig.BottomType.SHARE){
                // SHARE tabs open the share list built by Skip instead of the class from
                // getClassByType.
                intent = new  Skip(this).getListIntent(
                        TypeConstant.SHARE,
                        TypeConstant.ID_0, "", getString(R.string.my_share));
            }else if(TsouConfig.TAB_BOTTOM_TYPE[i] == TsouConfig.BottomType.SHOPPING){
            } else if (TsouConfig.TAB_BOTTOM_TYPE[i] == TsouConfig.BottomType.SPECIAL0) {
                if (HelpClass.isEqual(TsouConfig.APP_CID, "85")) {
                    intent = new Skip(mContext).getListIntent(TypeConstant.NEWS, TypeConstant.ID_0, "", "折扣");
                } else if (HelpClass.isEqual(TsouConfig.APP_CID, "158")) {
                    // Checking here fires onCheckedChanged before this tab's spec is registered at
                    // i; for SPECIAL0 that handler only sends code 11.
                    rb.setChecked(true);
                    intent = new Skip(mContext).getListIntent(TypeConstant.NEWS, TypeConstant.ID_0, "3941", "");
                } else {
                    // SPECIAL0, SPECIAL1 and SPECIAL2 read indexes 0, 1 and 2 of
                    // SPECIAL_POS_ARRAY, so that array needs at least as many entries as the
                    // special tabs used.
                    intent=getSpecialIntent(TsouConfig.SPECIAL_POS_ARRAY[0]);
                }
            } else if (TsouConfig.TAB_BOTTOM_TYPE[i] == TsouConfig.BottomType.SPECIAL1) {
                if (HelpClass.isEqual(TsouConfig.APP_CID, "85")) {
                    intent = new Skip(mContext).getListIntent(TypeConstant.MENU, TypeConstant.ID_1, "", "便民");
                } else if (HelpClass.isEqual(TsouConfig.APP_CID, "158")) {
                    intent = new Skip(mContext).getListIntent(TypeConstant.MENU, TypeConstant.ID_0, "3942", "");
                } else {
                    intent=getSpecialIntent(TsouConfig.SPECIAL_POS_ARRAY[1]);
                }
            } else if (TsouConfig.TAB_BOTTOM_TYPE[i] == TsouConfig.BottomType.SPECIAL2) {
                if (HelpClass.isEqual(TsouConfig.APP_CID, "158")) {
                    intent = new Skip(mContext).getListIntent(TypeConstant.NEEDS, TypeConstant.ID_0, "3944", "");
                } else {
                    intent=getSpecialIntent(TsouConfig.SPECIAL_POS_ARRAY[2]);
                }
            }
            // Every tab intent, including replaced ones, carries ExtraHasBack false.
            intent.putExtra("ExtraHasBack", false);
            tm.setTabSpac(i, tm.new TabSpac("item", intent));

            // For cid 158 the SPECIAL0 tab is treated as home for the back key, and
            // TAB_DEFAULT_CHECKED is ignored. A HOME tab later in the loop would still overwrite
            // mHomePosition at the check below.
            if (HelpClass.isEqual(TsouConfig.APP_CID, "158")) {
                if (TsouConfig.TAB_BOTTOM_TYPE[i] == TsouConfig.BottomType.SPECIAL0) {
                    mHomePosition = i;
                    AppShareData.mHomePosition = i;
                }
            } else if (TsouConfig.TAB_BOTTOM_TYPE[i] == TsouConfig.TAB_DEFAULT_CHECKED) {
                // Checked only after the spec at i is registered. If this is a HOME tab,
                // onCheckedChanged sees isInit true, replaces the spec with the Extra="home"
                // intent and starts the first tab.
                rb.setChecked(true);
            }
            if (TsouConfig.TAB_BOTTOM_TYPE[i] == TsouConfig.BottomType.HOME) {
                // 标记首页位置；
                mHomePosition = i;
                AppShareData.mHomePosition = i;
            }
        }
    }

    /**
     * 缩放比例
     */
    private int lengthConvert(int length) {
        // Scales a length given on a 640-wide layout to StaticConstant.sWidth, for example 203 on
        // 1080 pixels gives 219240 / 640 = 342 after integer division.
        return StaticConstant.sWidth * length / 640;
    }

    /**
     * 设置图片的宽高
     */
    private void setParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Non-positive values such as MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through
        // unscaled.
        params.width = width > 0 ? lengthConvert(width) : width;
        params.height = height > 0 ? lengthConvert(height) : height;
        view.setLayoutParams(params);
    }

    /**
     * Builds the intent for a special tab from the channel list index i. When IS_PRODUCT_BY_SELECT
     * is set, the index is ignored and the category menu list is opened.
     */
    private Intent getSpecialIntent(int i) {
        Intent intent;
        if (TsouConfig.IS_PRODUCT_BY_SELECT) {//通过选择
            intent = new Skip(mContext).getListIntent(TypeConstant.MENU, TypeConstant.ID_1, "", "分类");
        } else {
            // -1 selects the last channel: with 6 channels in AppShareData.channelList, i becomes
            // 5. Other values are used as given.
            if(i==-1){
                i=AppShareData.channelList.size()-1;
            }
            ChannelBean bean = AppShareData.channelList.get(i);
            intent = new Skip(mContext).getListIntent(bean.getType(), bean.getTypeid(), bean.getChid(), bean.getTitle());
            // SPECIAL_INSIDE decides whether the opened list hides its own title bar.
            if(TsouConfig.SPECIAL_INSIDE){
                intent.putExtra("ExtraTitleBarAble", false);
            }else{
                intent.putExtra("ExtraTitleBarAble", true);
            }
        }
        return intent;
    }

    /**
     * 获取底部类型对应的图片id
     */
    private int getBottomImgId(TsouConfig.BottomType type) {
        // A type without a case leaves id at 0, so the button gets no background resource.
        int id = 0;
        switch (type) {
            case HOME:
                id = R.drawable.bottom_home;
                break;
            case PERSEONAL:
                id = R.drawable.bottom_personal;
                break;
            case COLLECTION:
                id = R.drawable.bottom_collection;
                break;
            case MAP:
                id = R.drawable.bottom_map;
                break;
            case SET:
                id = R.drawable.bottom_set;
                break;
            case MORE:
                id = R.drawable.bottom_more;
                break;
            case SEARCH:
                if(TsouConfig.APP_CID=="2427"){
                    id = R.drawable.bottom_special0;
                } else {
                    id = R.drawable.bottom_search;
                }
                break;
            case COMMENT:
                id = R.drawable.bottom_comment;
                break;
            case SHARE:
                id = R.drawable.bottom_share;
                break;
            case SHOPPING:
                id = R.drawable.bottom_shopping;
                break;
            case OTHER:
                if(TsouConfig.APP_CID=="2707"){
                    id = R.drawable.bottom_jing;
                }else{
                    id = R.drawable.bottom_other;
                }
                break;
            case SPECIAL0:
                id = R.drawable.bottom_special0;
                break;
            case SPECIAL1:
                id = R.drawable.bottom_special1;
                break;
            case SPECIAL2:
                id = R.drawable.bottom_special2;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * 获取底部类型对应的Class
     */
    private Class<?> getClassByType(TsouConfig.BottomType type) {
        // SPECIAL0, SPECIAL1 and SPECIAL2 reach the default here, but initView replaces the intent
        // for each of them. MAP shares MainHomeActivity with HOME, and the receiver's code 6 tells
        // them apart with Extra="map".
        Class c = null;
        switch (type) {
            case HOME:
                c = MainHomeActivity.class;
                break;
            case PERSEONAL:
                c = PersonalCenterActivity.class;
                break;
            case COLLECTION:
                c = MainCollectionActivity.class;
                break;
            case MAP:
                c = MainHomeActivity.class;
                break;
            case SET:
                c = MainSettingActivity.class;
                break;
            case MORE:
                if (TsouConfig.APP_CATEGORY == TsouConfig.Category.SPECIAL) {
                    c = SpecialMoreActivity.class;
                } else {
                    c = MainSettingActivity.class;
                }
                break;
            case SEARCH:
                c = MainSearchActivity.class;
                break;
            case COMMENT:
                c = MainCommentActivity.class;
                break;
            case SHARE:
                c = TypeOtherActivity.class;
                break;
            case SHOPPING:
                c = MainShopcartActivity.class;
                break;
            case OTHER:
                // The configured class for the OTHER tab; the receiver's code 5 uses the same
                // class once the user is logged in.
                c = TsouConfig.TAB_OTHER_CLASS;
                break;
            default:
                c = PersonalCenterActivity.class;
                break;
        }
        return c;
    }

    /**
     * An empty AppShareData.userId counts as logged out; any other value counts as logged in.
     */
    public boolean isUserLogin() {
        if(AppShareData.userId.equals(""))
            return false;
        else
            return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and paired with the unregister in onPause, so "Map"
        // broadcasts are handled only while this activity is in the foreground.
        IntentFilter filter = new IntentFilter(action);
        receiver = new MyBroadcastreceiver();
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the instance created in the last onResume; unregistering a receiver that is
        // not registered throws, so the two calls must stay paired.
        mContext.unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        // Drops the location callback set in initSpecial1View, so the application no longer calls
        // loadWeatherInfo on this finished activity.
        super.onDestroy();
        ((TsouApplication) getApplication()).setNotifyLocation(null);
    }


    /**
     * Runs for every state change of the tab buttons. Only the newly checked button is acted on:
     * its tab index goes into the static position, and its type picks a code for
     * MainHomeActivity.handler. The same codes 0 to 8 and 14 appear as cases in
     * MyBroadcastreceiver.onReceive, which reads position.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TabManager tm = TabManager.instance();
        // RadioGroup also delivers false for the button losing its check; those calls are ignored.
        if (isChecked) {
            TsouConfig.BottomType type = (TsouConfig.BottomType) buttonView.getTag();
            // The keyed tag holds the Integer set in initView; going through toString and parseInt
            // turns it back into an int.
            position = Integer.parseInt(buttonView.getTag(R.id.buttom_radioGroup).toString());
            switch (type) {
                case HOME://返回首页
                    // The first HOME selection builds and starts the home tab directly, because
                    // there is nothing yet to send a message to. isInit then switches later
                    // selections to code 8.
                    if (isInit) {
                        Intent intenthome = new Intent(this, MainHomeActivity.class);
                        intenthome.putExtra("Extra", "home");
                        tm.setTabSpac(position, tm.new TabSpac("item", intenthome));
                        tm.startTabActivity(position);

                        isInit = false;
                    } else {
                        MainHomeActivity.handler.sendEmptyMessage(8);
                    }
                    break;

                case PERSEONAL:
                    MainHomeActivity.handler.sendEmptyMessage(0);
                    break;
                case COLLECTION:
                    MainHomeActivity.handler.sendEmptyMessage(1);
                    break;
                case MAP:
                    MainHomeActivity.handler.sendEmptyMessage(6);
                    break;
                case SET://设置
                    MainHomeActivity.handler.sendEmptyMessage(7);
                    break;
                case MORE://更多
                    MainHomeActivity.handler.sendEmptyMessage(9);
                    break;
                case SEARCH:
                    if (TsouConfig.APP_CID == "2427"){
                        MainHomeActivity.handler.sendEmptyMessage(14);
                    }
                    else {
                        // A bottom-bar search resets the search channel and type so the search
                        // covers everything.
                        TsouConfig.IS_MENU_SEARCH_ALL = true;
                        StaticConstant.searchChid="";
                        StaticConstant.searchType="";
                        MainHomeActivity.handler.sendEmptyMessage(10);
                    }
                    break;
                case COMMENT://评论
                    MainHomeActivity.handler.sendEmptyMessage(2);
                    break;
                case SHARE:
                    MainHomeActivity.handler.sendEmptyMessage(4);
                    break;
                case SHOPPING://购物车
                    MainHomeActivity.handler.sendEmptyMessage(3);
                    break;
                case OTHER:
                    MainHomeActivity.handler.sendEmptyMessage(5);
                    break;
                case SPECIAL0:
                    MainHomeActivity.handler.sendEmptyMessage(11);
                    break;
                case SPECIAL1:
                    MainHomeActivity.handler.sendEmptyMessage(12);
                    break;
                case SPECIAL2:
                    MainHomeActivity.handler.sendEmptyMessage(13);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Intercepts BACK key-down to drive tab navigation and the quit dialog; every other key event
     * goes to the ActivityGroup.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatch = true;
        // Returning true for BACK down consumes it, so child activities never see it. The matching
        // key-up still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            TabManager tm = TabManager.instance();
            if (tm.getCurPosition() != mHomePosition) {
                tm.startTabActivity(mHomePosition);
                // With the extra button at child 0, the home tab's button is one child further
                // along: home at tab index 0 is child 1.
                if (TsouConfig.TAB_HAS_SHOW_EXTRA_ITEM) {
                    ((RadioButton) mRadioGroup.getChildAt(mHomePosition + 1)).setChecked(true);
                } else {
                    ((RadioButton) mRadioGroup.getChildAt(mHomePosition)).setChecked(true);
                }
            } else {
                // Already on the home tab, so BACK asks for confirmation before finishing the
                // activity group.
                AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(
                        getString(R.string.quit)).setMessage(getString(R.string.isQuit));
                b.setPositiveButton(
                        getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                MainTabhostActivity.this.finish();
                                // For the listed cids, quitting also clears the user id, so
                                // isUserLogin reports logged out afterwards.
                                if (HelpClass.isEqual(TsouConfig.APP_CID, "1537", "1723", "1678", "1777", "1839", "1843", "1868", "1891", "1897", "1972", "2213")) {
                                    AppShareData.userId = "";
                                }
                            }

                        }).setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }

                }).show();
            }
        } else {
            dispatch = super.dispatchKeyEvent(event);
        }
        return dispatch;
    }

    /**
     * Rewrites the tab spec at the static position for the code in the "tag" extra and restarts
     * that tab. Personal tabs are gated on isUserLogin: when logged out, the spec opens
     * LoadOrRegister with the intended class as DATA.
     */
    public class MyBroadcastreceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without a "tag" extra takes code 8 and reloads the home intent at
            // position.
            TabManager tm = TabManager.instance();
            Intent intent2 = null;
            // Codes without a case, such as 9 to 13, leave the existing spec unchanged, and the
            // tab at that position is still restarted.
            int type = intent.getIntExtra("tag", 8);
            switch (type) {
                case 0://首页个人
                    // isPersonalInit records whether the personal tab was last set up for a
                    // logged-in user.
                    if (isUserLogin()) {
                        tm.setTabSpac(position, tm.new TabSpac("item", new Intent(MainTabhostActivity.this, PersonalCenterActivity.class)));
                        isPersonalInit = true;
                    } else {
                        // LoadOrRegister receives the target class in DATA together with the
                        // TASK_CHANGE_MAIN_TAB_BY_CLASS task.
                        intent2 = new Intent(MainTabhostActivity.this, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS).putExtra("DATA", PersonalCenterActivity.class);
                        tm.setTabSpac(position, tm.new TabSpac("item", intent2));
                        isPersonalInit = false;
                    }

                    break;
                case 1://个人收藏
                    if (isUserLogin()) {
                        Intent intentCOLLECTION = new Intent(MainTabhostActivity.this, MainCollectionActivity.class);
                        intentCOLLECTION.putExtra("ExtraTitle", getString(R.string.collection_title));
                        tm.setTabSpac(position, tm.new TabSpac("item", intentCOLLECTION));

                    } else {
                        Intent intentCOLLECTION2 = new Intent(MainTabhostActivity.this, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS).putExtra("DATA", MainCollectionActivity.class);
                        tm.setTabSpac(position, tm.new TabSpac("item", intentCOLLECTION2));
                    }
                    break;
                case 2://我的评论
                    if (isUserLogin()) {
                        Intent intentCOMMENT = new Intent(MainTabhostActivity.this, MainCommentActivity.class);
                        intentCOMMENT.putExtra("ExtraTitle", "我的评论");
                        tm.setTabSpac(position, tm.new TabSpac("item", intentCOMMENT));

                    } else {
                        Intent intentCOMMENT2 = new Intent(MainTabhostActivity.this, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS);
                        intentCOMMENT2.putExtra("DATA", MainCommentActivity.class);
                        tm.setTabSpac(position, tm.new TabSpac("item", intentCOMMENT2));
                    }
                    break;
                case 3://我的购物车
                    // Cid 2757 opens a company list here with no login gate, under the "yuding"
                    // label instead of "item".
                    if (TsouConfig.APP_CID == "2757") {
                        Intent intentwyb = new Skip(MainTabhostActivity.this.mContext).getListIntent(TypeConstant.COMPANY, TypeConstant.ID_2501, "115400", "在线预订");
                        intentwyb.putExtra("Extra", "home");
                        tm.setTabSpac(position, tm.new TabSpac("yuding", intentwyb));
                    } else {
                        if (isUserLogin()) {
                            Intent intentSHOPPING = new Intent(MainTabhostActivity.this, MainShopcartActivity.class);
                            intentSHOPPING.putExtra("ExtraTitle", "购物车");
                            tm.setTabSpac(position, tm.new TabSpac("item", intentSHOPPING));

                        } else {
                            Intent intentSHOPPING2 = new Intent(MainTabhostActivity.this, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS);
                            intentSHOPPING2.putExtra("DATA", MainShopcartActivity.class);
                            tm.setTabSpac(position, tm.new TabSpac("item", intentSHOPPING2));
                        }
                    }
                    break;
                case 4:
                    if (isUserLogin()) {
                        Intent intentSHARE = new Skip(MainTabhostActivity.this).getListIntent(TypeConstant.SHARE, TypeConstant.ID_0, "", getString(R.string.my_share));
                        tm.setTabSpac(position, tm.new TabSpac("item", intentSHARE));
                    } else {
                        // Logged-out users get LoadOrRegister with TASK_CHANGE_MAIN_BY_TYPE and
                        // the SHARE type instead of a target class, and the search-all flag is set
                        // first.
                        TsouConfig.IS_MENU_SEARCH_ALL = true;
                        Intent intentSHARE2 = new Intent(MainTabhostActivity.this, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_CHANGE_MAIN_BY_TYPE).putExtra("ExtraType", TypeConstant.SHARE);
                        tm.setTabSpac(position, tm.new TabSpac("item", intentSHARE2));
                    }

                    break;
                case 5:
                    // Cids 2767 and 2757 get fixed lists without a login check; other cids open
                    // TAB_OTHER_CLASS or the login screen.
                    if (TsouConfig.APP_CID == "2767" || TsouConfig.APP_CID == "2757") {
                        if (TsouConfig.APP_CID == "2757") {
                            Intent intentwyb = new Skip(MainTabhostActivity.this.mContext).getListIntent(TypeConstant.COMPANY, TypeConstant.ID_0, "119263", "一键拨打");
                            intentwyb.putExtra("Extra", "home");
                            tm.setTabSpac(position, tm.new TabSpac("yuding", intentwyb));
                        } else {
                            Intent intentwyb = new Skip(MainTabhostActivity.this.mContext).getListIntent(TypeConstant.MENU, TypeConstant.ID_0, "115475", "互联");
                            intentwyb.putExtra("Extra", "home");
                            tm.setTabSpac(position, tm.new TabSpac("yuding", intentwyb));
                        }
                    } else {
                        if (isUserLogin()) {
                            tm.setTabSpac(position, tm.new TabSpac("item", new Intent(MainTabhostActivity.this, TsouConfig.TAB_OTHER_CLASS).putExtra("ExtraHasBack", false)));
                        } else {
                            Intent intentOTHER = new Intent(MainTabhostActivity.this, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_OTHER).putExtra("ExtraType", TypeConstant.TXT);
                            tm.setTabSpac(position, tm.new TabSpac("item", intentOTHER));
                        }
                    }

                    break;
                case 6://地图界面
                    Intent intentMAP;
                    // Cid 1941 shows MainNearActivity for the map code; every other cid reuses
                    // MainHomeActivity with Extra="map".
                    if (TsouConfig.APP_CID.equals("1941"))
                        intentMAP = new Intent(MainTabhostActivity.this, MainNearActivity.class);
                    else
                        intentMAP = new Intent(MainTabhostActivity.this, MainHomeActivity.class);
                    intentMAP.putExtra("Extra", "map");
                    tm.setTabSpac(position, tm.new TabSpac("item", intentMAP));
                    break;
                case 7://设置界面
                    Intent intentset = new Intent(MainTabhostActivity.this, MainSettingActivity.class);
                    intentset.putExtra("Extra", "setting");
                    intentset.putExtra("ExtraTitle", "设置");
                    tm.setTabSpac(position, tm.new TabSpac("item", intentset));
                    break;
                case 8:   //首页
                    // Same home intent as the first HOME selection in onCheckedChanged, so a later
                    // reselection rebuilds the tab the same way.
                    Intent intenthome = new Intent(MainTabhostActivity.this, MainHomeActivity.class);
                    intenthome.putExtra("Extra", "home");
                    tm.setTabSpac(position, tm.new TabSpac("item", intenthome));
                    break;
                case 14:   //定制
                    Intent intentyuding = new Skip(MainTabhostActivity.this.mContext).getListIntent(TypeConstant.COMPANY, TypeConstant.ID_2501, "98043", "婚庆定制");
                    intentyuding.putExtra("Extra", "home");
                    tm.setTabSpac(position, tm.new TabSpac("yuding", intentyuding));
                    break;

            }
            // Runs for every code, so the tab at position restarts even when no case changed its
            // spec.
            tm.startTabActivity(position);
        }
    }

}
