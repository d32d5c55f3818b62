/*
 * Seven read-only String fields that start as null; price2 and num are text, so any total needs
 * parsing first.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 购物车/订单项 */
public class ShoppingBean extends TsouBean {
	private String id, proid, title, regtime, logo, price2, num;

	public String getId() { return id; }
	public String getProid() { return proid; }
	public String getTitle() { return title; }
	public String getRegtime() { return regtime; }
	public String getLogo() { return logo; }
	public String getPrice2() { return price2; }
	public String getNum() { return num; }
}
