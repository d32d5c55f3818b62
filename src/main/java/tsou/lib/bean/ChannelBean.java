/*
 * The home screen stores a list of these in AppShareData.channelList. Its eight String fields are
 * read-only here and start as null.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 频道 */
public class ChannelBean extends TsouBean {
	private String chid, chid1, chstep, title, type, typeid, logo, parentid;

	public String getChid() { return chid; }
	public String getChid1() { return chid1; }
	public String getChstep() { return chstep; }
	public String getTitle() { return title; }
	public String getType() { return type; }
	public String getTypeid() { return typeid; }
	public String getLogo() { return logo; }
	public String getParentid() { return parentid; }
}
