/*
 * Plain data holder with two public long interval fields and no behaviour.
 */
package com.zalvino.student.api.data;

public class AdInterval {
	public long jp3interval;
	public long jp5interval;
}
