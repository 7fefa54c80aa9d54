/*
 * Holds one question with its options and the options the user chose, serializable as a whole.
 * Options are added through addOption, which relies on QuestionOption equality by Option value to
 * drop duplicates. getQuestionOption and getRights read that list, while setSelectedOptions
 * records an answer that hasAnswered then reports.
 */
package com.zalvino.student.topic.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Question implements Serializable {

	public Question() {
	}

	public Question(long id, String resId, QuestionType type, String content, String contentImg, String analsis,
			String score, ChapterType chapter, String catalogId, ArrayList<QuestionOption> optionList,
			ArrayList<Option> selectedOptionList, int difficultLevel, boolean isAnsweredRight) {
		this.id = id;
		this.resId = resId;
		this.type = type;
		this.content = content;
		this.contentImg = contentImg;
		this.analsis = analsis;
		this.score = score;
		this.chapter = chapter;
		this.catalogId = catalogId;
		this.optionList = optionList;
		this.selectedOptionList = selectedOptionList;
		this.difficultLevel = difficultLevel;
		this.isAnsweredRight = isAnsweredRight;
	}

	private static final long serialVersionUID = -1312293841365353495L;

	public long id;
	public String resId;
	public QuestionType type;
	public String content;
	public String contentImg;
	public String analsis;
	public String score;
	public ChapterType chapter;
	public String catalogId;
	public ArrayList<QuestionOption> optionList;
	public ArrayList<Option> selectedOptionList;
	public boolean isAnsweredRight;
	public int difficultLevel = 0;

	/**
	 * Tries the slot at the option's ordinal first, which hits when the list is stored in Option
	 * order, then falls back to a linear scan; returns null when no entry carries that option.
	 */
	public QuestionOption getQuestionOption(Option option) {
		int index = option.ordinal();
		if (optionList.size() > index && optionList.get(index).option.equals(option)) {
			return optionList.get(index);
		}
		for (QuestionOption questionOption : optionList) {
			if (questionOption.option.equals(option)) {
				return questionOption;
			}
		}
		return null;
	}

	/**
	 * Collects the Option of every entry flagged right, in list order; a null list yields an empty
	 * list.
	 */
	public List<Option> getRights() {
		List<Option> options = new ArrayList<Option>();
		if (optionList != null) {
			for (QuestionOption questionOption : optionList) {
				if (questionOption.right) {
					options.add(questionOption.option);
				}
			}
		}
		return options;
	}

	public void addOption(QuestionOption questionOption) {
		if (optionList == null) {
			optionList = new ArrayList<QuestionOption>();
		}
		if (!optionList.contains(questionOption)) {
			optionList.add(questionOption);
		}
	}

	/**
	 * Reuses the existing list when there is one, clearing it first so earlier selections do not
	 * accumulate.
	 */
	public void setSelectedOptions(List<Option> options) {
		if (selectedOptionList == null) {
			selectedOptionList = new ArrayList<Option>();
		} else {
			selectedOptionList.clear();
		}
		selectedOptionList.addAll(options);
	}

	public void setSelectedOptions(List<Option> options, boolean isAnsweredRight) {
		setSelectedOptions(options);
		this.isAnsweredRight = isAnsweredRight;
	}

	/**
	 * True only when at least one option has been selected; an empty selection counts as
	 * unanswered.
	 */
	public boolean hasAnswered() {
		return selectedOptionList != null && selectedOptionList.size() > 0;
	}
}
