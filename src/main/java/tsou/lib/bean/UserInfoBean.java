/*
 * Five read-only String fields that start as null, kept Serializable through TsouBean.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 用户信息 */
public class UserInfoBean extends TsouBean {
	private String uid, username, realname, address, tel;

	public String getUid() { return uid; }
	public String getUsername() { return username; }
	public String getRealname() { return realname; }
	public String getAddress() { return address; }
	public String getTel() { return tel; }
}
