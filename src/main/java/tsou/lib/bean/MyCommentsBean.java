/*
 * Nine read-only String fields that start as null; the Serializable form comes from TsouBean.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 评论 */
public class MyCommentsBean extends TsouBean {
	private String id, linkid, type, title, content, logo, regtime, uid, uname;

	public String getId() { return id; }
	public String getLinkid() { return linkid; }
	public String getType() { return type; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public String getLogo() { return logo; }
	public String getRegtime() { return regtime; }
	public String getUid() { return uid; }
	public String getUname() { return uname; }
}
