package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 广告 */
public class ADBean extends TsouBean {
	private String id, title, logo, type, typeid, chid;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getLogo() { return logo; }
	public String getType() { return type; }
	public String getTypeid() { return typeid; }
	public String getChid() { return chid; }
}
