/*
 * Details held in one shared static instance. Every field starts as an empty string, so a fresh
 * instance returns "" rather than null.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 本应用的公司信息 */
public class CompanyInfo extends TsouBean {
	private static CompanyInfo sInfo = new CompanyInfo();
	private String title = "", address = "", tel = "", maplat = "", maplng = "";

	public static CompanyInfo getCompanyInfo() { return sInfo; }

	public String getTitle() { return title; }
	public String getAddress() { return address; }
	public String getTel() { return tel; }
	public String getMaplat() { return maplat; }
	public String getMaplng() { return maplng; }
}
