/*
 * Pairs a user id with a topic id and records two flags, browsed and collected, both false unless
 * set through the constructor or setters.
 */
package com.zalvino.student.topic.entity;

public class TopicExtra {

	public TopicExtra() {
	}

	public TopicExtra(Long _id, long userId, String topicId, boolean browsed, boolean collected) {
		this._id = _id;
		this.userId = userId;
		this.topicId = topicId;
		this.browsed = browsed;
		this.collected = collected;
	}

	public Long _id;
	public long userId;
	/**
	 * topicId is a String, matching the type of Topic.id rather than Topic._id.
	 */
	public String topicId;
	public boolean browsed = false;
	public boolean collected = false;

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public boolean getBrowsed() {
		return this.browsed;
	}

	public void setBrowsed(boolean browsed) {
		this.browsed = browsed;
	}

	public boolean getCollected() {
		return this.collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}
}
