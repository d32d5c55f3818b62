/*
 * A read-only title plus a value that callers can replace through setValue.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 预订扩展字段 */
public class BookChannelBean extends TsouBean {
	private String title, value;

	public String getTitle() { return title; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
