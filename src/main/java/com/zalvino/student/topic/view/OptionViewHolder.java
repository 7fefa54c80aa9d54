/*
 * Binds one answer option of a question into a list row, showing its text and an icon image whose
 * picture depends on whether the option is unanswered, correct, or picked and wrong. setData fills
 * the text, then one of setUnanswerData, setAnsweredData or setRightData picks the icon state and
 * enables or disables the row. setAnsweredData reads the background view's selected flag, which
 * setSelected writes, so selection must be applied first to tell a wrong pick from an untouched
 * option. Icon states are passed to setOptionIcon as 0 for the letter icon, 1 for right and 2 for
 * error.
 */
package com.zalvino.student.topic.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.utils.TextSizeHelper;

/**
 * 题目选项页面基础ViewHolder
 */
public class OptionViewHolder extends SelectableAdapter.SelectableViewHolder<TopicAnswerItem> {

    protected ViewGroup lay_option_bg;
    protected TextView tvOptionIcon;
    protected ViewGroup layIconBg;
    protected TextView tvOptionText;
    protected ImageView iv_right_br;
    protected ImageView ivOptionImg;

    protected TextSizeHelper textSizeHelper;

    public OptionViewHolder(ViewGroup parent) {
        this(parent, R.layout.view_question_option_grid);
    }

    public OptionViewHolder(ViewGroup parent, int layoutResId) {
        // The view is inflated without attaching it to the parent, because the list attaches row
        // views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        // Runs after the super constructor so that itemView is already set; a subclass that
        // overrides initView has it called from here.
        initView();
    }

    protected void initView() {
        this.textSizeHelper = new TextSizeHelper();
        lay_option_bg = itemView.findViewById(R.id.lay_option_bg);
        tvOptionIcon = itemView.findViewById(R.id.tv_option_icon);
        layIconBg = itemView.findViewById(R.id.lay_icon_bg);
        tvOptionText = itemView.findViewById(R.id.tv_option_text);
        ivOptionImg = itemView.findViewById(R.id.iv_option_img);
        iv_right_br = itemView.findViewById(R.id.iv_right_br);
        textSizeHelper.add(tvOptionIcon);
        textSizeHelper.add(tvOptionText);
    }

    public void setTextSizeOffset(float textSizeOffset) {
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Selection lives only on the background view's selected state, which setAnsweredData
        // later reads back.
        lay_option_bg.setSelected(isSelected);
    }

    @Override
    public void setData(TopicAnswerItem item) {
        setContent(item);
    }
    private void setContent(TopicAnswerItem item){
        TextViewUtils.setTextOrGone(tvOptionText,item.answer_summary);
    }

    public void setUnanswerData(TopicAnswerItem item) {
        // When no Option maps to the index, the icon keeps whatever it showed before, but the
        // badge and enabled state below are still reset.
        Option option = Option.valueOf(item.getOptionIndex());
        if (option != null) {
            setDefaultOptionLayout(option);
        }
        iv_right_br.setVisibility(View.GONE);
        // Re-enables the row so the option can be tapped again after an earlier answered state
        // disabled it.
        itemView.setEnabled(true);
    }

    public void setAnsweredData(TopicAnswerItem item) {
        Option option = Option.valueOf(item.getOptionIndex());
        if (option != null) {
            // A correct option gets the badge and the right icon whether or not the user picked
            // it, so the right answer is always revealed.
            if (item.isRight()) {
                //回答正确，表示肯定选中了，替换成正确的图标
                iv_right_br.setVisibility(View.VISIBLE);
                setAnsweredCorrectOptionLayout(option);
            } else {
                // Depends on setSelected having been called for this row before this method.
                if(lay_option_bg.isSelected()){
                    //用户选择了，而且不对才显示
                    iv_right_br.setVisibility(View.VISIBLE);
                    //用户选择了，而且不对
                    setAnsweredIncorrectOptionLayout(option);
                }else{
                    //用户未选择
                    iv_right_br.setVisibility(View.GONE);
                    setAnsweredNormalOptionLayout(option);
                }
            }
        }

        // Disabled so an answered option can no longer be changed.
        itemView.setEnabled(false);
    }


    /**
     * Shows only the correct answer and ignores what the user picked; for example, with B correct
     * and A picked, A keeps its letter icon with no badge and B gets the right icon.
     */
    public void setRightData(TopicAnswerItem item) {
        Option option = Option.valueOf(item.getOptionIndex());
        if (option != null) {
            if (item.isRight()) {
                iv_right_br.setVisibility(View.VISIBLE);
                setAnsweredCorrectOptionLayout(option);
            } else {
                iv_right_br.setVisibility(View.GONE);
                setAnsweredNormalOptionLayout(option);

            }
        }

        itemView.setEnabled(false);
    }

    protected void setDefaultOptionLayout(Option option) {//未作答
        setOptionIcon(option.name(),0);

    }

    protected void setAnsweredCorrectOptionLayout(Option option) {
        setOptionIcon(option.name(),1);
    }
    protected void setAnsweredIncorrectOptionLayout(Option option) {//选了却错了

        setOptionIcon(option.name(),2);
    }
    /**
     * An option that was neither picked nor correct looks the same as an unanswered one.
     */
    protected void setAnsweredNormalOptionLayout(Option option) {//没选的

        setDefaultOptionLayout(option);
    }

    /**
     * A state of 1 shows the right icon, 2 or any larger value shows the error icon, and 0 or a
     * negative value shows the letter icon chosen from name.
     */
    protected void setOptionIcon(String name, int state){
         if (state > 0) {
             if(state==1){
                 ivOptionImg.setImageResource(R.drawable.ic_answer_right);
             }else {
                 ivOptionImg.setImageResource(R.drawable.ic_answer_error);
             }

         } else {

                 // Digit, upper-case and lower-case names map to the same drawable; a name outside
                 // these cases leaves the image unchanged.
                 switch (name) {
                     case "1":
                     case "A":
                     case "a":
                         ivOptionImg.setImageResource(R.drawable.ic_answer_a);
                         break;

                     case "2":
                     case "B":
                     case "b":
                         ivOptionImg.setImageResource(R.drawable.ic_answer_b);
                         break;
                     case "3":
                     case "C":
                     case "c":
                         ivOptionImg.setImageResource(R.drawable.ic_answer_c);
                         break;
                     case "4":
                     case "D":
                     case "d":
                         ivOptionImg.setImageResource(R.drawable.ic_answer_d);
                         break;
                 }

         }
    }
}
