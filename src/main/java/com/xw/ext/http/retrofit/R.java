package com.xw.ext.http.retrofit;

public final class R {
	private R() {
	}

	public static final class string {
		public static final int http__network_loading_hint = 2131689565;

		private string() {
		}
	}
}
