// Stand-in for the photoview library's AlbumPic: one picture of an album.
package photoview;

import java.io.Serializable;

public class AlbumPic implements Serializable {
	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
