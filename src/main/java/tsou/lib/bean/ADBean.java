/*
 * Advertisement item with every ImageListBean field plus a typeid.
 */
package tsou.lib.bean;

/** 广告 */
public class ADBean extends ImageListBean {
	private String typeid;

	public String getTypeid() { return typeid; }
}
