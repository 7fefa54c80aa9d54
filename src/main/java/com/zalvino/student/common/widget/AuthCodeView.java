/*
 * Five-box verification code input. A hidden EditText receives keystrokes; each typed entry is
 * moved into the codes list and the field is cleared. Five TextViews display the list, with an
 * underline marking the next slot. Every change to codes, whether from typing, deleting or
 * setCodeData, goes through showCode, which refreshes the boxes, recolors the underlines and
 * notifies the listener: onSucess with the joined code once five entries exist, onInput otherwise.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

public class AuthCodeView extends RelativeLayout {
    private EditText et_code;
    private TextView tv_code1,tv_code2,tv_code3,tv_code4,tv_code5;
    private View v1,v2,v3,v4,v5;
    private List<String> codes = new ArrayList<>();

    private Context context;
    private InputMethodManager imm;
    private OnInputListener onInputListener;

    public interface OnInputListener{
        void onSucess(String codes);
        void onInput();
    }

    public void setOnInputListener(OnInputListener onInputListener){
        this.onInputListener = onInputListener;
    }

    public AuthCodeView(Context context) {
        super(context);
        this.context = context;
        loadView();
    }

    public AuthCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadView();
    }

    private void loadView(){
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflates into this layout itself; view_auth_code must contain the eleven ids looked up
        // in initView, or the later calls on those views fail with null.
        View codeview = LayoutInflater.from(context).inflate(R.layout.view_auth_code, this);
        initView(codeview);
        initEvent();
    }


    private void initView(View codeview) {
        tv_code1 = codeview.findViewById(R.id.tv_code1);
        tv_code2 = codeview.findViewById(R.id.tv_code2);
        tv_code3 = codeview.findViewById(R.id.tv_code3);
        tv_code4 = codeview.findViewById(R.id.tv_code4);
        tv_code5 = codeview.findViewById(R.id.tv_code5);
        et_code = codeview.findViewById(R.id.et_code);
        v1 = codeview.findViewById(R.id.v1);
        v2 = codeview.findViewById(R.id.v2);
        v3 = codeview.findViewById(R.id.v3);
        v4 = codeview.findViewById(R.id.v4);
        v5 = codeview.findViewById(R.id.v5);
    }

    private void initEvent() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field below re-enters this callback with empty text, which the
                // length check ignores, so there is no loop; once five entries are stored, further
                // input is still cleared but discarded.
                if(editable != null && editable.length()>0 ){
                    et_code.setText("");
                    if(codes.size()<5){
                        codes.add(editable.toString());
                        showCode();
                    }
                }
            }
        });
        // Backspace on the cleared field is caught here: it removes the last entry and consumes
        // the event; with nothing stored it returns false and the field handles the key normally.
        et_code.setOnKeyListener((view, keyCode, keyEvent) -> {
            // 删除键
            if(keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                if(codes.size()>0){
                    codes.remove(codes.size() - 1);
                    showCode();
                    return true;
                }
            }
            return false;
        });
    }


    /**
     * 显示验证码
     */
    private void showCode() {
        // Slots past the list size show empty text, and only the first five entries are ever
        // displayed.
        String code1 = codes.size()>=1? codes.get(0):"";
        String code2 = codes.size()>=2? codes.get(1):"";
        String code3 = codes.size()>=3? codes.get(2):"";
        String code4 = codes.size()>=4? codes.get(3):"";
        String code5 = codes.size()>=5? codes.get(4):"";
        tv_code1.setText(code1);
        tv_code2.setText(code2);
        tv_code3.setText(code3);
        tv_code4.setText(code4);
        tv_code5.setText(code5);
        setColor();
        callBack();
    }

    /**
     * 设置颜色
     */
    private void setColor() {
        int grayColor = Color.parseColor("#D1D4E2");
        int blueColor = Color.parseColor("#6156F4");
        v1.setBackgroundColor(grayColor);
        v2.setBackgroundColor(grayColor);
        v3.setBackgroundColor(grayColor);
        v4.setBackgroundColor(grayColor);
        v5.setBackgroundColor(grayColor);
        // Highlights the underline of the next empty slot: 0 entries lights v1 and 2 entries light
        // v3, while at 4 or 5 entries v5 stays lit.
        if(codes.size() == 0){
            v1.setBackgroundColor(blueColor);
        }
        if(codes.size() == 1){
            v2.setBackgroundColor(blueColor);
        }
        if(codes.size() == 2){
            v3.setBackgroundColor(blueColor);
        }
        if(codes.size() == 3){
            v4.setBackgroundColor(blueColor);
        }
        if(codes.size() >= 4){
            v5.setBackgroundColor(blueColor);
        }

    }

    /**
     * 回调
     */
    private void callBack() {
        if(onInputListener == null){
            return;
        }
        // Exactly five entries fire onSucess with the joined string; any other count, including a
        // longer list passed to setCodeData, fires onInput.
        if(codes.size() == 5){
            onInputListener.onSucess(getAuthCode());
        }else{
            onInputListener.onInput();
        }
    }

    /**
     * 显示键盘
     */
    public void showSoftInput() {
        if(imm != null && et_code != null){
            // Opens the keyboard for et_code after a 200 ms delay posted on the view's queue;
            // nothing happens if the input manager was not obtained.
            et_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(et_code,0);
                }
            },200);
        }
    }


    /**
     * Concatenates all stored entries in order; with none stored it returns an empty string.
     */
    public String getAuthCode(){
        StringBuilder stringBuilder = new StringBuilder();
        for (String code:codes){
            stringBuilder.append(code);
        }
        return stringBuilder.toString();
    }

    /**
     * Replaces the stored entries and refreshes the display, which triggers the listener just as
     * typing does.
     */
    public void setCodeData(List<String> list) {
        codes.clear();
        codes.addAll(list);
        showCode();
    }
}
