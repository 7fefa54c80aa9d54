/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager obtained from
 * the given Context.
 */
package com.zalvino.lib.polyvsdk.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class PolyvKeyBoardUtils {
    /**
     * 打开软键盘
     * @param cet EditText
     * @param context 上下文对象
     */
    public static void openKeybord(EditText cet, Context context)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(cet,InputMethodManager.SHOW_FORCED);
        // After asking to show input for the EditText, it also toggles the soft input with
        // SHOW_FORCED.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
    /**
     * 关闭软键盘
     * @param cet EditText
     * @param context 上下文对象
     */
    public static void closeKeybord( EditText cet,Context context)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the EditText's window token, so the view must be attached to a window for
        // this call to find it.
        imm.hideSoftInputFromWindow(cet.getWindowToken(), 0);
    }

}
