/*
 * Orders SpecialType items by getIndex_() in ascending order, so sorting with it puts the smallest
 * index first; equal indexes compare as 0.
 */
package com.zalvino.student.new_ui.util;

import com.zalvino.student.new_ui.bean.SpecialType;

import java.util.Comparator;

public class SizeComparatorInc implements Comparator<SpecialType> {
    @Override
    public int compare(SpecialType b1, SpecialType b2) {
        if (b1.getIndex_() == b2.getIndex_())
            return 0;
        else if (b1.getIndex_() > b2.getIndex_())
            return 1;
        else
            return -1;
    }
}
