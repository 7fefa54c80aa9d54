/*
 * Four public int fields named per period, with no logic of their own.
 */
package com.zalvino.student.api.data.timing;

public class MinutesPerClassHour
{
	public int p1vmin;
	public int p2vmin;
	public int p3vmin;
	public int p4vmin;
}
