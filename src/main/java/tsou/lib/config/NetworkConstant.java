/*
 * Holds the app's server addresses and endpoint strings as constants, so callers read them from
 * one place instead of hard-coding them. The two base addresses are private and reachable only
 * through sPortServe and sPortNewServe. The score endpoints are built once, at class load, by
 * appending paths and query actions to Web_Login. Some entries, such as PasswordSettings and
 * NewsDis_Add, are only relative fragments ending in a question mark rather than full addresses.
 */
package tsou.lib.config;

/**
 * 服务端地址
 * 
 */
public class NetworkConstant {
	/**
	 * =====================================不同的项目更改下端口信息
	 * =============================================
	 */
	private static final String debug_port_serve = "http://192.168.18.200:100/MobiSoft/";// 调试地址，测试后发布时必须更换地址！

	/**
	 * External base address that sPortServe returns; changing it moves every caller of that method
	 * to another server.
	 */
	private static final String port_serve = "http://api.example/MobiSoft/";// 外网地址

	/**
	 * =====================================不同的项目更改下端口信息
	 * =============================================
	 */

	public final static String sPortServe() {

		// The field is private, so this method is the only way other classes can read the base
		// address.
		return port_serve;
	}

	/**
	 * Returns NEW_SERVER_URL, which is declared further down; a method body may refer to a later
	 * static field.
	 */
	public final static String sPortNewServe() {

		// This currently holds the same string as port_serve, but it is a separate constant, so
		// the two base addresses can be changed independently.
		return NEW_SERVER_URL;
	}

	/*
	 * 图片地址信息
	 */
	public final static String url_image_native = "http://192.168.18.200:100/MobiSoftManage/upload/";// 服务器调试地址
	/**
	 * Upload folder under the management path.
	 */
	public final static String url_image = "http://api.example/MobiSoftManage/upload/";
	/**
	 * Same host as url_image, but the upload folder sits under the MobiSoft path instead of the
	 * management path.
	 */
	public final static String url_image2 = "http://api.example/MobiSoft/upload/";

	/*
	 * 积分信息
	 */
	public final static String Web_Login = "http://score.example/Score/";

	// 积分首页
	public final static String URL_INTEGRAL = Web_Login + "Home.do";
	// 积分查看
	public final static String URL_HEAD = Web_Login + "Home.do?Action=view";

	// 积分兑换券记录
	public final static String URL_COUPON = Web_Login + "ScoresUserVoucherHistory.do?Action=list";
	// 积分兑换
	public final static String URL_SWAP = Web_Login + "ScoresExchange.do?Action=view";
	// 积分抽奖
	public final static String URL_LOTTERY = Web_Login + "ScoresAwardRule.do?Action=view";
	/*
	 * 打折商城 网址地址
	 */
	public static final String shuaima_grabble = "http://shop.example/goods_goodsListUI?searchWord=";// 商品列表

	public static final String weibo = "http://www.company.example";

	// 修改密码地址
	public final static String PasswordSettings = "User_Pass?";

	// 新闻评论 发表
	public final static String NewsDis_Add = "BlogRe_Local?";

	// 百度地址
	public final static String URL_BAIDU = "http://map.baidu.com/mobile/webapp/index/index";

	// 0参地址
	public final static String TELURL = "http://api.example/IMEI/saveImei?imei=";
	// 天气根据ID
	public final static String urlWeather_id = "http://api.example/Weather/?id=";
	// 天气根据城市
	public final static String urlWeather_str = "http://api.example/Weather/?str=";

	// 百度地图下载地址
	public static final String DownloadBaiduMap_ZH_URL = "http://bcs.baidu.com/lbsapp/map/BaiduMaps_Android_6-8-0_3052.apk";
	// 谷歌地图下载地址
	public static final String DownloadGoogle_ZH_URL = "http://www.shendu.com/upload/news/editor/file/20120425/20120425170147_56585.apk";

	/*
	 * 新的后台接口
	 */
	private final static String NEW_SERVER_URL = "http://api.example/MobiSoft/";

}
