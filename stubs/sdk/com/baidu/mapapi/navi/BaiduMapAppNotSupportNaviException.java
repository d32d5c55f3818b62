// Stand-in for the Baidu map SDK's exception thrown when no Baidu Map app can navigate.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
	public BaiduMapAppNotSupportNaviException() {
		super("Baidu Map app not installed");
	}
}
