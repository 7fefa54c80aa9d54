/*
 * An option holder that inflates view_question_option unless another layout is given, and keeps
 * the parent holder's view setup as it is.
 */
package com.zalvino.student.exam.view;

import android.view.ViewGroup;

import com.zalvino.student.R;
import com.zalvino.student.topic.view.OptionViewHolder;

/**
 * 题目选项的线性 Holder
 */
public class LinearOptionViewHolder extends OptionViewHolder {

    public LinearOptionViewHolder(ViewGroup parent) {
        this(parent, R.layout.view_question_option);
    }

    public LinearOptionViewHolder(ViewGroup parent, int resId) {
        super(parent, resId);
    }

    @Override
    protected void initView() {
        super.initView();
    }
}
