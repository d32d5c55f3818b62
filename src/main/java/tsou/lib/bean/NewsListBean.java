/*
 * Nine read-only String fields that start as null; it shares several field names with
 * ImageListBean but is a separate TsouBean subclass.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 新闻列表项 */
public class NewsListBean extends TsouBean {
	private String id, iid, proid, title, regtime, logo, des, content, chid;

	public String getId() { return id; }
	public String getIid() { return iid; }
	public String getProid() { return proid; }
	public String getTitle() { return title; }
	public String getRegtime() { return regtime; }
	public String getLogo() { return logo; }
	public String getDes() { return des; }
	public String getContent() { return content; }
	public String getChid() { return chid; }
}
