/*
 * Lazily builds one shared SchemeSDK bound to the application instance and wires in an
 * ActivityProvider preloaded with three page names; getSdk creates it on first call and returns
 * the same object afterwards.
 */
package com.eldavik.gmp.zhxy.scheme;

import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.eldavik.gmp.zhxy.scheme.sdk.PageProvider;
import com.eldavik.gmp.zhxy.scheme.sdk.SchemeSDK;

public class SchemeHelper {

	private static SchemeSDK sdk;
	
	
	/**
	 * These keys are the values a URL's page parameter must carry for resolve to find an Activity
	 * class.
	 */
	private static PageProvider createPageProvider() {
		ActivityProvider ap = new ActivityProvider();
		ap.register("webBrowser", "com.eldavik.gmp.zhxy.webview.WebViewActivity");
		ap.register("share", "com.eldavik.gmp.zhxy.share.ShareActivity");
		ap.register("scanCheckUrl", "com.eldavik.gmp.zhxy.scan.ScanBracodeActivity");
		return ap;
	}

	public static SchemeSDK getSdk() {
		if (sdk == null) {
			PageProvider pp = createPageProvider();
			sdk = new SchemeSDK(SystemApplication.getInstance());
			sdk.setPageProvider(pp);
		}
		return sdk;
	}
}
