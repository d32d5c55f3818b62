package tsou.lib.config;

import tsou.lib.activity.PersonalCenterActivity;
import tsou.lib.view.BaseView;

/**
 * 框架配置, AppConfig 继承并赋值
 */
public class TsouConfig {
	public enum Category {
		NORMAL, SPECIAL
	}

	public enum BottomType {
		HOME, PERSEONAL, COLLECTION, MAP, SET, MORE, SEARCH, COMMENT, SHARE, SHOPPING, OTHER, SPECIAL0, SPECIAL1, SPECIAL2
	}

	public enum HomePart {
		OTHER, LINE
	}

	public static Category APP_CATEGORY = Category.NORMAL;
	public static String APP_CID = "";
	public static String APP_SHARE_URL_INDENT = "";
	public static String APP_WX_ID = "", APP_WX_KEY = "", APP_QQ_ID = "", APP_QQ_KEY = "";
	// 启动
	public static boolean BOOT_NEED_SPLASH, BOOT_NEED_GUIDE, BOOT_HAS_MULTI_SPLASH;
	public static int BOOT_SPLASH_TIME = 0, BOOT_SPLASH_MULTI_NUM = 0;
	// 首页
	public static boolean HOME_HAS_BOTTOM_TAB = true, HOME_HAS_TITLE_BAR, HOME_HAS_WEATHER, HOME_IS_WEATHER_FIXED;
	public static HomePart[] HOME_DEFINED_TYPE = {};
	// 广告
	public static boolean AD_HAS_TITLE, AD_HAS_POINTS, AD_AUTO_SCROLL, AD_COMPATIBLE = true, AD_NAV_ABLE;
	public static int AD_POINTS_POSITION = 0, AD_SIZE = 0;
	// 其他
	public static boolean SPECIAL_INSIDE, SETTING_IS_PERSONAL_IN_SETTING, IS_MENU_SEARCH_ALL, HAS_NOTIFICATION,
			NEEDS_SEPARATE, IS_BACKGROUND_DIFFENT, IS_PRODUCT_BY_SELECT;
	public static int MAP_TYPE = 0, DETAIL_SHARE_TYPE = 1;
	public static int[] SPECIAL_POS_ARRAY = {};
	// 分享
	public static boolean HAS_WX_SHARE, HAS_WX_CIRCLE_SHARE, HAS_QQ_SHARE, HAS_QQ_SPACE_SHARE;
	// 底部菜单
	public static BottomType[] TAB_BOTTOM_TYPE = {};
	public static BottomType TAB_DEFAULT_CHECKED = BottomType.HOME;
	public static boolean TAB_HAS_SHOW_EXTRA_ITEM, TAB_HAS_TOP;
	public static int TAB_WIDTH = 128, TAB_HEIGHT = 98;
	public static Class<?> TAB_OTHER_CLASS = PersonalCenterActivity.class;
	// 首页定制视图
	public static Class<? extends BaseView> VIEW_MAIN_TITLE, VIEW_OTHER, VIEW_LINE;
}
