/*
 * Serializable holder for one topic image; the constructor sets only the URL, leaving id, index
 * and summary at their defaults.
 */
package com.zalvino.student.topic.entity;

import java.io.Serializable;

public class TopicImage implements Serializable {

	private static final long serialVersionUID = -4711775249774427819L;
	public String id;
	public String image_url;
	public int image_index;
	public String summary;

	public TopicImage(String url) {
		this.image_url = url;
	}
}
