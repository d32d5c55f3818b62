// Stand-in for the Baidu map SDK's BaiduMapNavigation: opens navigation in the Baidu Map app.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviPara para, Context context) {
		String uri = "baidumap://map/direction?origin=" + point(para.startPoint, para.startName)
				+ "&destination=" + point(para.endPoint, para.endName) + "&mode=driving";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		if (context.getPackageManager().resolveActivity(intent, 0) == null)
			throw new BaiduMapAppNotSupportNaviException();
		context.startActivity(intent);
	}

	private static String point(LatLng p, String name) {
		return "latlng:" + p.latitude + "," + p.longitude + "|name:" + Uri.encode(name == null ? "" : name);
	}
}
