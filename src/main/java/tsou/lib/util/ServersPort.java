package tsou.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;

/**
 * 服务器接口的相对路径
 */
public class ServersPort {
	private static ServersPort sInstance = new ServersPort();

	public static ServersPort getInstance() {
		return sInstance;
	}

	/** name?k1=v1&k2=v2, 值 UTF-8 编码 */
	private static String url(String name, Object... kv) {
		StringBuilder sb = new StringBuilder(name).append('?');
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(enc(kv[i + 1]));
		}
		return sb.toString();
	}

	private static String enc(Object v) {
		try {
			return v == null ? "" : URLEncoder.encode(String.valueOf(v), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static String cid() {
		return TsouConfig.APP_CID;
	}

	public String Channel_List(String chid) {
		return url("Channel_List", "cid", cid(), "chid", chid);
	}

	public String AD_List(String chid) {
		return url("AD_List", "cid", cid(), "chid", chid == null ? "0" : chid, "size", TsouConfig.AD_SIZE);
	}

	/** 栏目列表, 按类型选择接口 */
	public String List(String type, String typeId, String chid, int page) {
		String name = HelpClass.isEqual(type, TypeConstant.PRODUCT, TypeConstant.GROUP) ? "Pro_List"
				: TypeConstant.COMPANY.equals(type) ? "Company_List" : TypeConstant.NEEDS.equals(type) ? "Needs_List"
						: TypeConstant.BLOG.equals(type) ? "Blog_List" : "show".equals(type) ? "Show_List" : "News_List";
		String u = url(name, "cid", cid(), "chid", chid, "page", page);
		return TypeConstant.NEEDS.equals(type) ? u + "&type=" + enc(typeId) : u;
	}

	public String Pro_List(String chid, int page) {
		return url("Pro_List", "cid", cid(), "chid", chid, "page", page);
	}

	/** 详情 */
	public String Detail(String type, String id) {
		String name = HelpClass.isEqual(type, TypeConstant.PRODUCT, TypeConstant.GROUP) ? "Pro_Json"
				: TypeConstant.COMPANY.equals(type) ? "Company_Json" : TypeConstant.NEEDS.equals(type) ? "Needs_Json" : "News_Json";
		return url(name, "id", id);
	}

	public String User_Json(String uid) {
		return url("User_Json", "id", uid);
	}

	public String Book_Channel(String chid) {
		return url("Book_Channel", "chid", chid);
	}

	public String User_Login(String name, String pass) {
		return url("User_Login", "name", name, "pass", pass);
	}

	public String User_Reg(String name, String pass) {
		return url("User_Reg", "name", name, "pass", pass);
	}

	public String Dis_Count(String type, String id) {
		return url("Dis_Count", "cid", cid(), "type", type, "id", id);
	}

	public String Dis_List(String type, String id, int page) {
		return url("Dis_List", "cid", cid(), "type", type, "id", id, "page", page);
	}

	public String Dis_User(String uid, int page) {
		return url("Dis_User", "cid", cid(), "uid", uid, "page", page);
	}

	public String Collection_Add(String uid, String type, String id) {
		return url("Collection_Add", "cid", cid(), "uid", uid, "type", type, "id", id);
	}

	public String Collection_List(String uid, int page) {
		return url("Collection_List", "cid", cid(), "uid", uid, "page", page);
	}

	public String Cart_Add(String uid, String id, String isgroup) {
		return url("Cart_Add", "cid", cid(), "uid", uid, "id", id, "isgroup", isgroup);
	}

	public String Cart_List(String uid, int page) {
		return url("Cart_List", "cid", cid(), "uid", uid, "page", page);
	}

	public String Order_List(String uid, int page) {
		return url("Order_List", "cid", cid(), "uid", uid, "page", page);
	}

	public String Search_List(String key, String type, String chid, int page) {
		return url("Search_List", "cid", cid(), "key", key, "type", type, "chid", chid, "page", page);
	}

	public String Push_List(String id) {
		return url("Push_List", "cid", cid(), "id", id);
	}
}
