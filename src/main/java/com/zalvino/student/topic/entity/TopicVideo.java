/*
 * Serializable holder of one topic video: ids, summary, index, mode and URL in public fields.
 */
package com.zalvino.student.topic.entity;

import java.io.Serializable;

public class TopicVideo implements Serializable {
	private static final long serialVersionUID = 638030054303361901L;
	public String id;
	public String summary;
	public int index;
	public String video_id;
	public int mode;
	public String video_url;
}
