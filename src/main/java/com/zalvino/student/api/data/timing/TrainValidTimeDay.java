/*
 * Holds daily and theory time counters; Gson maps one field to a renamed JSON key.
 */
package com.zalvino.student.api.data.timing;

import com.google.gson.annotations.SerializedName;

public class TrainValidTimeDay
{

	public int trainValidTimeOneDay;
	/**
	 * The JSON key "RemotePeriod" fills day_theory, while the other fields use their own names as
	 * keys.
	 */
	@SerializedName("RemotePeriod")
	public int day_theory;
	public int limit_theory;
	public int balance_theory;

}
