/*
 * Turns a consent text into rich text in which two bracketed document titles are colored blue and
 * made tappable. Each title opens ShopStudyOrderWebActivity with a different page URL from
 * New_APIService: one from getPolicy and one from getProtocol.
 */
package com.zalvino.student.utils;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.zalvino.student.api.New_APIService;
import com.zalvino.student.app.App;
import com.zalvino.student.task.view.ShopStudyOrderWebActivity;

public class SPlashHelper {

    /**
     * Content must contain "《安途驾培", "》和", "《用户" and "了解详细", each in the right order. lastIndexOf
     * returns -1 when a marker is missing, and setSpan rejects a negative or reversed range.
     */
    public static SpannableStringBuilder getSpan(String Content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(Content);
        //获取顶部标题高亮.
        ssb.setSpan(new ForegroundColorSpan(Color.BLUE),
                Content.lastIndexOf("《安途驾培"), Content.lastIndexOf("》和") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.BLUE),
                Content.lastIndexOf("《用户"), Content.lastIndexOf("了解详细"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The click spans cover the same ranges as the color spans. Taps reach onClick only when
        // the TextView showing this text uses a link-handling movement method such as
        // LinkMovementMethod.
        ssb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                ShopStudyOrderWebActivity.Companion.start(App.getInstance(), New_APIService.Companion.getPolicy());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super first applies the paint's link color and underline; the underline is then
                // switched off, so only the color remains.
                super.updateDrawState(ds);
                //去掉下划线
                ds.setUnderlineText(false);
            }
        }, Content.lastIndexOf("《安途驾培"), Content.lastIndexOf("》和") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ShopStudyOrderWebActivity.Companion.start(App.getInstance(), New_APIService.Companion.getProtocol());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        //去掉下划线
                        ds.setUnderlineText(false);
                    }
                }, Content.lastIndexOf("《用户"), Content.lastIndexOf("了解详细"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;

    }
}
