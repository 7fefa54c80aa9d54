/*
 * Holds a time value read from JSON under the key "Time".
 */
package com.zalvino.student.api.data.timing;

import com.google.gson.annotations.SerializedName;

public class ServerTime
{

	/**
	 * SerializedName makes Gson read and write the JSON key "Time" instead of the field name.
	 */
	@SerializedName("Time")
	public long time;
}
