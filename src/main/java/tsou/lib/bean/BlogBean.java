/*
 * Read-only String fields that start as null; the class is Serializable through TsouBean.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 论坛帖子 */
public class BlogBean extends TsouBean {
	private String bid, title, regtime, logo, content, chid, uid;

	public String getBid() { return bid; }
	public String getTitle() { return title; }
	public String getRegtime() { return regtime; }
	public String getLogo() { return logo; }
	public String getContent() { return content; }
	public String getChid() { return chid; }
	public String getUid() { return uid; }
}
