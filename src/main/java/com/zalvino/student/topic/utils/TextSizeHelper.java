/*
 * Pairs each TextView with a base size in pixels, held at the same index in two lists, so one
 * offset can rescale them all together. add and remove keep both lists aligned. Null or
 * unregistered views are ignored on remove, and a view added twice loses only its first entry.
 */
package com.zalvino.student.topic.utils;

import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按偏移量统一调整一组TextView的字号
 */
public class TextSizeHelper {
	/** 这里的列表，用于存储TextView */
	private final List<TextView> textViewList = new ArrayList<TextView>();
	/** 这里的列表，用于存储TextView初始状态的size */
	private final List<Float> initSizes = new ArrayList<Float>();

	public void add(TextView item, float size) {
		textViewList.add(item);
		initSizes.add(size);
	}

	public void add(TextView item) {
		// getTextSize reports pixels, the same unit updateSizeOffset sets.
		add(item, item.getTextSize());
	}

	public void remove(TextView item) {
		if (item == null) {

		} else {
			int index = textViewList.indexOf(item);
			if (index == -1) {
				return;
			} else {
				textViewList.remove(index);
				initSizes.remove(index);
			}
		}
	}

	/**
	 * The offset applies to the stored base, not to the current size. A base of 42px with offset 6
	 * gives 48px no matter how often this runs.
	 */
	public void updateSizeOffset(float sizeOffset) {
		for (int i = 0; i < textViewList.size(); i++) {
			TextView tv = textViewList.get(i);
			Float init = initSizes.get(i);
			Float size = init != null ? (init + sizeOffset) : 14F;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			tv.postInvalidate();
		}
	}
}
