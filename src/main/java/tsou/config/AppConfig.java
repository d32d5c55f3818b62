package tsou.config;

import android.view.Gravity;

import tsou.lib.config.TsouConfig;
import tsou.view.LineView;
import tsou.view.MainHomeTitleView;
import tsou.view.OtherView;

/**
 * APP相关配置属性
 *
 */
public class AppConfig extends TsouConfig {
	/**
	 * Assigns the shared TsouConfig fields. It must run before anything reads them, because each
	 * field keeps whatever value it held before this call until it is reassigned here.
	 */
	public static void initConstants(){
		// APP 分类
		APP_CATEGORY = Category.NORMAL;
		// APP 在 Tsou 服务器上的ID
		APP_CID = "2794";
		// APP 分享URL
		APP_SHARE_URL_INDENT = "RD0Ai4";
		// 启动时是否需要启动画面
		BOOT_NEED_SPLASH = false;
		// 首页定制部分
		HOME_DEFINED_TYPE = new HomePart[]{HomePart.OTHER};
		// Bottom Bar Info
		TAB_BOTTOM_TYPE = new BottomType[]{BottomType.PERSEONAL,
				BottomType.COMMENT, BottomType.HOME, BottomType.MAP, BottomType.MORE};
		
		// 首页是否有标题栏
		HOME_HAS_TITLE_BAR = true;
		// 首页是否有天气
		HOME_HAS_WEATHER = false;
		// Banner 是否有标题
		AD_HAS_TITLE = false;
		// Banner 是否有索引
		AD_HAS_POINTS = true;
		// Banner 索引位置
		AD_POINTS_POSITION = Gravity.CENTER|Gravity.BOTTOM;
		// Banner 是否自动滚动
		AD_AUTO_SCROLL = true;
		// Banner 显示的条数
		AD_SIZE = 10;
		// 定制HomePart
		// 首页标题栏
		VIEW_MAIN_TITLE = MainHomeTitleView.class;
		
		// Supplies the view class used for the OTHER home part, which is the only part set in
		// HOME_DEFINED_TYPE.
		VIEW_OTHER = OtherView.class;
		
		VIEW_LINE = LineView.class;
	
		// 自己完成后续话说推荐部分
		SPECIAL_INSIDE = false;
		// 设置中自带的系统消息等功能
		SETTING_IS_PERSONAL_IN_SETTING = false;
		
		// These flags are only assigned here; how they act is decided by the code that reads
		// TsouConfig.
		IS_MENU_SEARCH_ALL =true;
		
		HAS_NOTIFICATION = false;
		
		NEEDS_SEPARATE = true;
	}
}
