/*
 * Holds mock exam settings: a duration, a passing mark, counts per question type and a list of
 * sections. Both this class and Section implement Serializable with fixed ids, so a whole setting,
 * sections included, can be serialized.
 */
package com.zalvino.student.api.data.training;

import java.io.Serializable;
import java.util.List;

public class ExamSimulationSetting implements Serializable{
	private static final long serialVersionUID = 6369685983022174120L;
	
	public long duration;
	public int passingmark;
	public int trueorfalse;
	public int singlechoice;
	public int multiplechoice;
	public List<Section> sections;
	
	/**
	 * Static nested, so a Section holds no reference to an outer setting and can be built alone
	 * through its constructor.
	 */
	public static class Section implements Serializable {
		private static final long serialVersionUID = 4416678638621024732L;
		
		public String id;
		public int amount;
		public Section(String id, int amount) {
			this.id = id;
			this.amount = amount;
		}
	}
}
