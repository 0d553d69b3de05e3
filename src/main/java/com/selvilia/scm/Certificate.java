package com.selvilia.scm;

/**
 * Expertisers whose certificates can be looked up. The url is a format string whose one %s takes
 * the certificate number.
 */
public enum Certificate {
	PSE("https://www.psestamp.com/verify-certificate?cert=%s");

	private final String url;

	Certificate(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
