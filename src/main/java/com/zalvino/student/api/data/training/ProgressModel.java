/*
 * Pairs an id with an int progress; the SubmitTrainRecord nested classes build on it.
 */
package com.zalvino.student.api.data.training;

import java.io.Serializable;

public class ProgressModel implements Serializable
{
	/**
	 * A fixed id keeps serialized forms readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -4857236127745223825L;

	public long id;
	public int progress;
}
