/*
 * Serializable view model that turns several kinds of list-item beans into one shape. The
 * two-argument constructor finds the source type with instanceof and copies the matching fields.
 * Along the way it picks id fallbacks and, for most sources, a detail-page URL prefix. If obj is
 * null or of an unhandled type, only type is set, plus empty map coordinates. The map coordinates
 * always end up non-null. getLogo rewrites bare logo file names into full upload paths for blog
 * and needs items.
 */
package tsou.lib.bean;

import java.io.Serializable;

import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;

public class ContentBean implements Serializable {
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Changing this value stops instances serialized under the old value from deserializing.
	 */
	private static final long serialVersionUID = -6342933211085218566L;
	private String id;
	private String title;
	private String regtime;
	private String content;
	private String address;
	private String score;
	private String describe;
	private String tel;
	private String maplat = "";
	private String maplng = "";


	private String chid;
	private String type;
	/**
	 * Holds a page name ending in "id=", so callers append the id to build the detail request.
	 */
	private String pageUrl;	
	private String master;//展会主办方

	private String groupPrice1;//团购价格1
	private String groupPrice2;
	private String starttime;
	private String endtime;
	private String logo;
	private String des;
	private String status;
	/**
	 * The constructor never sets these; they stay 0 unless a setter is used. Group prices from
	 * ImageListBean go into the groupPrice strings instead.
	 */
	private float price1;
	private float price2;
	public ContentBean() {

	}

	public ContentBean(String type, Object obj) {
		// Stored first; the MyCommentsBean branch later replaces it with the comment's own type.
		this.type = type;
		if (obj != null) {
			if (obj instanceof NewsListBean) {
				NewsListBean newsListBean = (NewsListBean) obj;
				id = newsListBean.getId();
				// The id falls back in order from id to iid to proid. For example, with an empty
				// id, iid "12" and proid "7", the result is "12".
				if(HelpClass.isEmpty(id)){
					id = newsListBean.getIid();
				}
				if(HelpClass.isEmpty(id)){
					id = newsListBean.getProid();
				}
				title = newsListBean.getTitle();
				regtime = newsListBean.getRegtime();
				logo = newsListBean.getLogo();
				describe = newsListBean.getDes();
				des = newsListBean.getDes();
				content = newsListBean.getContent();
				chid = newsListBean.getChid();
				pageUrl = "News_Page?id=";
			} else if (obj instanceof ImageListBean) {
				ImageListBean proListBean = (ImageListBean) obj;
				// Here type picks both the id source and the page prefix. Because type.equals is
				// called on it, type must be non-null when obj is an ImageListBean.
				if(type.equals(TypeConstant.PRODUCT)){
					id = proListBean.getProid();
					pageUrl = "Pro_Page?id=";
				}else if(type.equals(TypeConstant.GROUP)){
					id = String.valueOf(proListBean.getGid());
					pageUrl = "Group_Page?id=";
				}else if(type.equals(TypeConstant.COMPANY)){
					id = proListBean.getId();
					pageUrl = "Company_Page?id=";
				}else{
					id = proListBean.getId();
					pageUrl = "News_Page?id=";
				}
				// For every ImageListBean branch, an empty id falls back to iid.
				id = HelpClass.isEmpty(id)?proListBean.getIid():id;
				title = proListBean.getTitle();
				address = proListBean.getAddress();
				regtime = proListBean.getRegtime();
				score = proListBean.getScore();
				logo = proListBean.getLogo();
				describe = proListBean.getDes();
				des = proListBean.getDes();
				content = proListBean.getContent();
				tel = proListBean.getTel();
				// These may be null here; the lines after the branches replace null with "".
				maplat = proListBean.getMaplat();
				maplng = proListBean.getMaplng();
				chid = proListBean.getChid();
				// For ImageListBean items, starttime is copied from regtime, not from a separate
				// start field.
				starttime = proListBean.getRegtime();
				endtime = proListBean.getEndtime();
				groupPrice1 = proListBean.getPrice1();
				groupPrice2 = proListBean.getPrice2();
			}else if (obj instanceof BlogBean) {
				BlogBean lifeListBean = (BlogBean) obj;
				id = lifeListBean.getBid();
				title = lifeListBean.getTitle();
				regtime = lifeListBean.getRegtime();
				logo = lifeListBean.getLogo();
				content = lifeListBean.getContent();
				chid = lifeListBean.getChid();
				pageUrl = "News_Page?id=";
			}
			else if (obj instanceof MyCommentsBean) {
				MyCommentsBean lifeListBean = (MyCommentsBean) obj;
				id = lifeListBean.getLinkid();
				title = lifeListBean.getTitle();
				regtime = lifeListBean.getRegtime();
				logo = lifeListBean.getLogo();
				content = lifeListBean.getContent();
				// Overrides the type passed in, so getLogo and callers see the comment's own
				// content type.
				this.type = lifeListBean.getType();
				pageUrl = "News_Page?id=";
			}
			else if (obj instanceof NeedsBean) {
				NeedsBean needsBean = (NeedsBean) obj;
				id = needsBean.getId();
				title = needsBean.getTitle();
				address = needsBean.getAddress();
				regtime = needsBean.getRegtime();
				logo = needsBean.getLogo();
				content = needsBean.getContent();
				tel = needsBean.getTel();
				chid = needsBean.getChid();
				pageUrl = "Needs_Page?id=";
			}
			else if(obj instanceof ShareBean){
				// The ShareBean, ShoppingBean and ShowBean branches set no pageUrl, so getPageUrl
				// returns null for them.
				ShareBean shareBean = (ShareBean)obj;
				id = shareBean.getInfoid();
				title = shareBean.getTitle();
				regtime = shareBean.getRegtime();
				logo = shareBean.getLogo();
			} 
			else if(obj instanceof ShoppingBean){
				ShoppingBean shopBean = (ShoppingBean)obj;
				id = shopBean.getProid();
				title = shopBean.getTitle();
				regtime = shopBean.getRegtime();
				logo = shopBean.getLogo();
			}
			else if(obj instanceof ShowBean){
				ShowBean showBean = (ShowBean)obj;
				id = showBean.getId();
				title = showBean.getTitle();
				regtime = showBean.getRegtime();
				logo = showBean.getLogo();
				master = showBean.getMaster();
				starttime=showBean.getStarttime();
				endtime=showBean.getEndtime();
				address=showBean.getAddress();
				status=showBean.getStatus();
			}
		}
		// Runs on every path, including a null obj, so the map getters never return null after
		// this constructor.
		maplat = maplat == null ? "" : maplat;
		maplng = maplng == null ? "" : maplng;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getGroupPrice1() {
		return groupPrice1;
	}

	public void setGroupPrice1(String groupPrice1) {
		this.groupPrice1 = groupPrice1;
	}

	public String getGroupPrice2() {
		return groupPrice2;
	}

	public void setGroupPrice2(String groupPrice2) {
		this.groupPrice2 = groupPrice2;
	}
	public String getMaster() {
		return master;
	}

	public void setMaster(String master) {
		this.master = master;
	}
	
	public String getAddress() {
		return address;
	}

	public String getChid() {
		return chid;
	}

	public String getContent() {
		return content;
	}

	public String getDescribe() {
		return describe;
	}

	public String getId() {
		return id;
	}

	public String getLogo() {
		// blog and needs logos are bare file names on the upload server
		if(!HelpClass.isEmpty(logo)&&!logo.equals("0.gif")){
			if(TypeConstant.BLOG.equals(type)||TypeConstant.NEEDS.equals(type)){
				return "http://appserver.example/MobiSoft/upload/"+logo;
			}
		}
		return logo;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}

	public String getType() {
		return type;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getScore() {
		return score;
	}

	/**
	 * Returns 0 when score is null or not numeric. For example, "4.5" gives 4.5f and "abc" gives
	 * 0f; the exception from Float.parseFloat is caught and ignored.
	 */
	public float getScoreFloat() {
		float i = 0;
		try {
			i = Float.parseFloat(score);
		} catch (Exception e) {
		}
		return i;
	}

	public String getTel() {
		return tel;
	}

	public String getTitle() {
		return title;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMaplat(String maplat) {
		this.maplat = maplat;
	}

	public void setMaplng(String maplng) {
		this.maplng = maplng;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public float getPrice1() {
		return price1;
	}

	public void setPrice1(float price1) {
		this.price1 = price1;
	}

	public float getPrice2() {
		return price2;
	}

	public void setPrice2(float price2) {
		this.price2 = price2;
	}

}
