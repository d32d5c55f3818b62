/*
 * Four read-only String fields, infoid through logo, that start as null.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 分享 */
public class ShareBean extends TsouBean {
	private String infoid, title, regtime, logo;

	public String getInfoid() { return infoid; }
	public String getTitle() { return title; }
	public String getRegtime() { return regtime; }
	public String getLogo() { return logo; }
}
