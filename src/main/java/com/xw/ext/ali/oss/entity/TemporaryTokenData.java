/*
 * A plain holder for temporary storage credentials (access key id, secret, security token and
 * expiration) together with the bucket name and a URL prefix, all kept as strings and exposed
 * through getters and setters.
 */
package com.xw.ext.ali.oss.entity;

public class TemporaryTokenData {

	/**
	 * bucket and preurl are public and can also be set directly; the other four fields are
	 * reachable only through their accessors.
	 */
	public String bucket;
	private String Expiration;
	private String AccessKeyId;
	private String AccessKeySecret;
	private String SecurityToken;
	public String preurl;

	public String getExpiration() {
		return Expiration;
	}
	public void setExpiration(String expiration) {
		Expiration = expiration;
	}
	public String getAccesskeyid() {
		return AccessKeyId;
	}
	public void setAccesskeyid(String accesskeyid) {
		this.AccessKeyId = accesskeyid;
	}
	public String getAccesskeysecret() {
		return AccessKeySecret;
	}
	public void setAccesskeysecret(String accesskeysecret) {
		this.AccessKeySecret = accesskeysecret;
	}
	public String getSecuritytoken() {
		return SecurityToken;
	}
	public void setSecuritytoken(String securitytoken) {
		this.SecurityToken = securitytoken;
	}


	public String getPreurl() {
		return preurl;
	}
	public void setPreurl(String preurl) {
		this.preurl = preurl;
	}
	public String getBucket() {
		return bucket;
	}
	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

}
