/*
 * Holds app-wide mutable state as public static fields that any screen can read or overwrite, such
 * as the logged-in user, the selected area, channel and weather data, and search flags. Nothing
 * here synchronizes or resets them.
 */
package tsou.lib.base;

import java.util.List;

import org.apache.http.cookie.Cookie;

import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.WeatherBean;
import tsou.lib.bean.WeatherJsonBean;

/**
 * 公共的临时参数
 */
public class AppShareData {  
	//app内页面选择文字
	public static String area="";
	public static int g2ValueCode;
	public static String g2UpdateName;

	//login user info
	public static String userId = "";
	public static String userName;
	public static String passWord;
	
	//当前栏目的类型:menu or tab
	public static String currentType;
	
	//当前首页帖子id
	public static String contentSign = "";
	public static String km = "100";
	public static int currentGridPos = -1;
	
	public static String str = "";
	
	public static List<ChannelBean> channelList;
	/**
	 * weatherBean is created eagerly, so readers get an empty bean rather than null;
	 * weatherJsonBean, channelList and cookies stay null until something assigns them.
	 */
	public static WeatherBean weatherBean = new WeatherBean();
	public static WeatherJsonBean weatherJsonBean ;

	//登录
	public static List<Cookie> cookies;
	
	//是否是商圈的搜索
	public static boolean isMainSearch=false;
	public static int mHomePosition;
	public static String search_child = "";
	public static String search_type = "";
	public static String area2 = "";
	
    
}
