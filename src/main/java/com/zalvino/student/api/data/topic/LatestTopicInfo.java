/*
 * Pairs an int status with a url string, with no logic attached.
 */
package com.zalvino.student.api.data.topic;

public class LatestTopicInfo
{
	public int	status;
	public String	url;

}
