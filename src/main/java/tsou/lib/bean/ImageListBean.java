/*
 * Item data extended by ADBean. All twenty fields are Strings exposed only through getters, and
 * each starts as null, so reading a field that a given item leaves unset returns null. Prices,
 * score and sale count are text as well and need parsing before any arithmetic.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 图文列表项 (产品/团购/企业) */
public class ImageListBean extends TsouBean {
	private String id, iid, proid, gid, title, address, regtime, score, logo, des, content, tel, maplat,
			maplng, chid, endtime, price1, price2, numsale, type;

	public String getId() { return id; }
	public String getIid() { return iid; }
	public String getProid() { return proid; }
	public String getGid() { return gid; }
	public String getTitle() { return title; }
	public String getAddress() { return address; }
	public String getRegtime() { return regtime; }
	public String getScore() { return score; }
	public String getLogo() { return logo; }
	public String getDes() { return des; }
	public String getContent() { return content; }
	public String getTel() { return tel; }
	public String getMaplat() { return maplat; }
	public String getMaplng() { return maplng; }
	public String getChid() { return chid; }
	public String getEndtime() { return endtime; }
	public String getPrice1() { return price1; }
	public String getPrice2() { return price2; }
	public String getNumsale() { return numsale; }
	public String getType() { return type; }
}
