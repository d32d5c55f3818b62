/*
 * Ten read-only String fields, from id to type, that start as null. As a TsouBean it can travel
 * through object streams and intent extras.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 供求信息 */
public class NeedsBean extends TsouBean {
	private String id, title, address, regtime, logo, content, tel, chid, uid, type;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getAddress() { return address; }
	public String getRegtime() { return regtime; }
	public String getLogo() { return logo; }
	public String getContent() { return content; }
	public String getTel() { return tel; }
	public String getChid() { return chid; }
	public String getUid() { return uid; }
	public String getType() { return type; }
}
