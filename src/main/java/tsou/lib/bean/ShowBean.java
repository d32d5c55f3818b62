/*
 * Nine read-only String fields that start as null; starttime, endtime and status stay as text, so
 * any comparison must parse them.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 展会 */
public class ShowBean extends TsouBean {
	private String id, title, regtime, logo, master, starttime, endtime, address, status;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getRegtime() { return regtime; }
	public String getLogo() { return logo; }
	public String getMaster() { return master; }
	public String getStarttime() { return starttime; }
	public String getEndtime() { return endtime; }
	public String getAddress() { return address; }
	public String getStatus() { return status; }
}
