package nl.ralvetec.mobile.library.http;

import nl.ralvetec.mobile.library.T4CBaseApplication;

/**
 * Stand-in for the maker's base library: puts the service address setting in place of
 * _IPADDRESS_.
 */
public class HttpHelper {

	private final String mUrl;

	public HttpHelper(String url) {
		mUrl = url;
	}

	public String refreshUrl() {
		return mUrl.replace("_IPADDRESS_", T4CBaseApplication.getInstance().getSetting("service_address"));
	}
}
