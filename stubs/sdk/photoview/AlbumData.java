// Stand-in for the photoview library's AlbumData: an album's pictures, start index and title.
package photoview;

import java.io.Serializable;
import java.util.List;

public class AlbumData implements Serializable {
	private List<AlbumPic> albumPics;
	private int index;
	private String title;

	public List<AlbumPic> getAlbumPics() {
		return albumPics;
	}

	public void setAlbumPics(List<AlbumPic> albumPics) {
		this.albumPics = albumPics;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
