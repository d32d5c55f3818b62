/*
 * Keeps app-wide mutable state in public static fields that any class reads and writes directly,
 * with no synchronization. It holds the Tencent login object, the current and destination
 * coordinates, the navigation mode, the screen size, search filters and the current user's
 * details. Each value starts at 0, false, an empty string or null, and stays that way until some
 * code assigns it.
 */
package tsou.lib.config;

import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.tencent.tauth.Tencent;

import tsou.lib.base.TsouBean;
import tsou.widget.XImageView;

/**
 * 
 * 静态变量
 */
public class StaticConstant {
	/**
	 * 腾讯登录应用ID
	 */
	public static final String APP_ID = "YOUR_TENCENT_APP_ID";

	/**
	 * 腾讯的登录主体
	 */
	public static Tencent mTencent;
	/**
	 * Stays 0 until a position is stored.
	 */
	public static double latitude = 0;
	public static double longitude = 0;

	/**
	 * Null until assigned, so readers must check before use.
	 */
	public static BDLocation location;
	public static String city;
	// 终点坐标
	public static double endLatitude = 0;
	public static double endLongitude = 0;

	/**
	 * The three mode fields are not final, and each one's value equals its own name.
	 */
	public static String SELF_DRIVING = "SELF_DRIVING";
	public static String WALK = "WALK";
	public static String TRANSIT = "TRANSIT";

	/**
	 * Holds one of the three mode values above and starts as self-driving.
	 */
	public static String NAVIGATION_TYPE = SELF_DRIVING;
	/**
	 * 保存屏幕的宽
	 */
	public static int sWidth = 0;
	/**
	 * 保存屏幕的高
	 */
	public static int sHeight = 0;
	/**
	 * 是否显示图片
	 */
	public static boolean isShowPic = false;

	/**
	 * 广告数据
	 */
	public static TsouBean adbean;
	/**
	 * 当前图片地址
	 */
	public static String currentImageUrl = "";

	public static XImageView currentImageLogo;
	public static boolean isBuying = false;

	/**
	 * 查询类型
	 */
	public static String searchType = "";

	/**
	 * Defaults to "0", while searchType and searchChid default to empty strings.
	 */
	public static String searchTypeId = "0";
	/**
	 * 子频道的父ID
	 */
	public static String searchChid = "";

	/**
	 * 是否显示加载
	 */
	public static boolean isShowLoading = true;

	/**
	 * The view and currentUserName are set separately, so changing one does not update the other.
	 */
	public static TextView currentUser;
	public static String currentUserName = "";

	// 是否加入购物车
	public static boolean cartAdd = true;
	// 后台回传的包名
	public static String packageName = "";
	/**
	 * Both are empty strings until code assigns them.
	 */
	public static String userID = "";
	public static String userPass = "";

}
