/*
 * Pairs a long pot_life value with an availability flag.
 */
package com.zalvino.student.api.data.training;

public class CluePermission {
	public long pot_life;
	public boolean available;
}
