/*
 * Static helpers for quiz topics that share no state. They format a topic's HTML title, join the
 * tags of correct answers and check file suffixes. convertOptions maps answer items to options,
 * and checkRightWithOptions compares two such option lists.
 */
package com.zalvino.student.topic.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;

import java.util.ArrayList;
import java.util.List;

public class TopicUtil {
	public static void updateTopicContent(TextView tvTitle, int position, Topic topicItem) {
		CharSequence allTitle = Html.fromHtml(topicItem.content);
		Spannable span = new SpannableStringBuilder(allTitle);
		// The suffix（提示：N个答案）with a single digit is 9 characters long, so the last 9 are shrunk to
		// 12dp. matches needs the whole string and "." skips line breaks, so a multi-line title
		// keeps its size.
		if (span.toString().matches(".*（提示：\\d个答案）$")) {
			span.setSpan(new AbsoluteSizeSpan(12, true), allTitle.length() - 9, allTitle.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		TextViewUtils.setTextOrEmpty(tvTitle, span);
	}

	/**
	 * 返回正确答案列表字符串<br>
	 * 
	 * @param li
	 *            答案集合
	 *            <nobr>如果传入的分隔符为null，则使用空字符串作为分隔符</>
	 *            <nobr>如果传入的分隔符为空字符串""，则使用空字符串作为分隔符</>
	 *            <nobr>如果传入的集合为null或者空集合，则返回空字符串</>
	 *            <nobr>如果传入了分隔符，则返回字符串不以此分隔符为结尾</>
	 * @return 返回正确答案列表字符串
	 */
	public static String getRightsString(ArrayList<TopicAnswerItem> li, String addon) {
		if (li == null || li.isEmpty()) {
			return "";
		}
		if (addon == null) {
			addon = "";
		}
		StringBuilder result = new StringBuilder();
		for (TopicAnswerItem item : li) {
			if (item.isRight()) {
				result.append(item.tag);
				result.append(addon);
			}
		}
		// 返回的字符串不包含结尾的分隔符
		if (result.length() >= addon.length()) {
			return result.toString().substring(0, result.length() - addon.length());
		} else {
			return result.toString();
		}
	}

	/**
	 * 是否时gif文件
	 * 
	 * @param path
	 *            路径或者文件名
	 * @return 大写后缀名是否为GIF
	 */
	public static boolean isGif(String path) {
		// The suffix check ignores case; a null path throws NullPointerException.
		String pathTemp = path.toUpperCase();
		return pathTemp.endsWith(".GIF");
	}

	public static boolean isMp4(String path) {
		String pathTemp = path.toUpperCase();
		return pathTemp.endsWith(".MP4");
	}

	/**
	 * 将TopicAnswerItem的列表转换为Option的列表
	 * 
	 * @param anwserList
	 *            TopicAnswerItem的列表
	 * @return Option的列表
	 */
	public static List<Option> convertOptions(List<TopicAnswerItem> anwserList) {
		List<Option> tempList = new ArrayList<Option>();
		if (anwserList != null) {
			for (TopicAnswerItem item : anwserList) {
				tempList.add(Option.valueOf(item.getOptionIndex()));
			}
		}
		return tempList;
	}

	public static boolean checkRightWithOptions(List<Option> temp, List<Option> optionsSelectedAnwser) {
		// Null or unequal-size lists fail at once. Two empty lists also fail, because removeAll
		// then reports no change.
		if (temp != null && optionsSelectedAnwser != null && temp.size() == optionsSelectedAnwser.size()) {
			// 选用答案
			List<Option> allAnwsers = new ArrayList<Option>(optionsSelectedAnwser.size());
			allAnwsers.addAll(optionsSelectedAnwser);

			List<Option> rightAnwsers = new ArrayList<Option>(temp.size());
			rightAnwsers.addAll(temp);
			// 删掉正确答案，原来的值已经是所有答案的所有值。此时剩余值是错误答案
			boolean iscontanis1 = allAnwsers.removeAll(temp);
			// 删掉所有答案，原来的值已经是所有正确的选项。此时剩余值是漏选的选项
			boolean iscontanis2 = rightAnwsers.removeAll(optionsSelectedAnwser);
			// 有剩余表示没有删除干净，表示有遗漏的选项或者错误的选项
			if (iscontanis1 && iscontanis2) {
				// 如果长度为0,则表示是相等的选项
				if (allAnwsers.size() == 0 && rightAnwsers.size() == 0) {
					return true;
				}
			}
		}
		return false;
	}

	public static String highLightKeywordAsHtml(String content, String keyword) {
		return content;
	}
}
