/*
 * A RelativeLayout title bar that inflates its own layout into itself and keeps references to its
 * child views. Construction runs init, which looks those views up and then applies any XML
 * attributes through parseStyle. The public setters then change the title, the left and right
 * images and texts, a number badge, click listeners, visibility and background on those stored
 * views. The left area starts hidden and only appears once a left click listener is set or its
 * visibility is changed.
 */
package com.zalvino.student.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvino.student.R;

/**
 * title
 */
public class EaseTitleBar extends RelativeLayout {

    protected ImageView leftImage;
    protected RelativeLayout leftLayout;
    /**
     * titleLayout and root are both assigned from R.id.root, so setBackGroundColor,
     * setBackgroundColor and the titleBarBackground attribute all paint the same inner view.
     */
    protected RelativeLayout titleLayout;
    protected ImageView rightImage;
    protected RelativeLayout rightLayout;
    protected TextView titleView;
    private TextView right_txt;
    private TextView left_txt;
    private TextView tv_num;
    private RelativeLayout root;


    /**
     * Delegates to the two-argument constructor, so init runs once with the same attributes.
     */
    public EaseTitleBar(Context context, AttributeSet attrs, int defStyle){
        this(context,attrs);
    }
    public EaseTitleBar(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context,attrs);
    }

    public EaseTitleBar(Context context) {
        super(context);
        init(context,null);
    }

    private void init(Context context, AttributeSet attrs){
        // Passing this as the parent attaches the layout's children under this bar, so the
        // findViewById calls below can find them; the lookups must come after this call.
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        leftLayout = ((RelativeLayout) findViewById(R.id.left_layout));
        root = ((RelativeLayout) findViewById(R.id.root));                //设置背景色

        leftImage = ((ImageView) findViewById(R.id.left_image));
        rightLayout = ((RelativeLayout) findViewById(R.id.right_layout));
        rightImage = ((ImageView) findViewById(R.id.right_image));
        titleView = ((TextView) findViewById(R.id.title));
        left_txt = (TextView) findViewById(R.id.left_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        // The left area stays hidden until setLeftLayoutClickListener or setLeftLayoutVisibility
        // shows it.
        leftLayout.setVisibility(View.GONE);
        titleLayout= (RelativeLayout) findViewById(R.id.root);
        tv_num = (TextView) findViewById(R.id.tv_num);
        // Runs last because parseStyle writes into titleView, leftImage, rightImage and
        // titleLayout, which must already be assigned.
        parseStyle(context,attrs);
    }
    /**
     * Takes a color resource id rather than a color value and resolves it through
     * getResources().getColor; the overridden setBackgroundColor below takes a color value. It
     * does nothing if root was not found.
     */
    public void setBackGroundColor(int color){
        if(root!=null){
            root.setBackgroundColor(getResources().getColor(color));
        }
    }
    /**
     * set Text and Image display in the title bar.
     */
    private void parseStyle(Context context, AttributeSet attrs){
        // attrs is null when the bar is built from code through the one-argument constructor, so
        // the views keep the defaults from the layout.
        if(attrs != null){
            //获取自定义属性
            TypedArray array =  context.obtainStyledAttributes(attrs,R.styleable.EaseTitleBar);
            //设置标题头
            String title = array.getString(R.styleable.EaseTitleBar_titleBarTitle);
            // If the attribute is absent, getString returns null and the title shows as empty
            // text.
            titleView.setText(title);

            //设置左上图标
            Drawable leftDrawable = array.getDrawable(R.styleable.EaseTitleBar_titleBarLeftImage);
            // An image is replaced only when the attribute is given; otherwise the drawable from
            // the layout stays.
            if(leftDrawable != null){
                leftImage.setImageDrawable(leftDrawable);
            }

            //设置右上图标
            Drawable rightDrawable = array.getDrawable(R.styleable.EaseTitleBar_titleBarRightImage);
            if(rightDrawable != null){
                rightImage.setImageDrawable(rightDrawable);
            }

            Drawable background = array.getDrawable(R.styleable.EaseTitleBar_titleBarBackground);
            if(background != null){
                titleLayout.setBackgroundDrawable(background);
            }

            // Called after every read, because the TypedArray must not be read once it is
            // recycled.
            array.recycle();
        }
    }
    public void setLeftImageResource(int resId){
        leftImage.setImageResource(resId);
    }


    /**
     * Despite its name it returns nothing: it sets the left image to the fixed back drawable, and
     * it is a no-op if leftImage is null.
     */
    public void getLeftImage() {
        if(leftImage==null){
            return;
        }
        leftImage.setImageResource(R.drawable.ic_back_gray_33);
    }

    /**
     * Shows the badge and writes the number as text, so 5 becomes "5"; a count of 0 is also shown,
     * not hidden.
     */
    public void setNum(int count){
        if(tv_num==null){
            return;
        }
        tv_num.setVisibility(View.VISIBLE);
        tv_num.setText(""+count);
    }
    public void setNumShow(boolean isShow){
        if(tv_num==null){
            return;
        }
        // GONE, unlike INVISIBLE, also frees the badge's space in the layout.
        tv_num.setVisibility(isShow?VISIBLE:GONE);
    }

    public void setRightImageResource(int resId){
        rightImage.setImageResource(resId);
    }

    public void setRighText(String txt){
        right_txt.setText(txt);
    }
    public void setLeft_txt(String txt){
        left_txt.setText(txt);
    }
    public void setRightImagOnclicnListener(OnClickListener listener){
        rightImage.setOnClickListener(listener);
    }
    public void setLeftTextOnclicnListener(OnClickListener listener){
        left_txt.setOnClickListener(listener);
    }
    public void setRighTextOnclicnListener(OnClickListener listener){
        right_txt.setOnClickListener(listener);
    }
    /**
     * Makes the left area visible and gives the same listener to the layout, the text and the
     * image, so a tap on any of them reaches it even if a child consumes its own clicks.
     */
    public void setLeftLayoutClickListener(OnClickListener listener){
        leftLayout.setVisibility(View.VISIBLE);
        leftLayout.setOnClickListener(listener);
        left_txt.setOnClickListener(listener);
        leftImage.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener){
        rightLayout.setOnClickListener(listener);
    }

    public void setLeftLayoutVisibility(int visibility){
        leftLayout.setVisibility(visibility);
    }

    public void setRightLayoutVisibility(int visibility){
        rightLayout.setVisibility(visibility);
    }

    public void setTitle(String titleText){
        titleView.setText(titleText);
    }

    public void setTitleColor(int color){ titleView.setTextColor(color);}

    public void setRightTitleColor(int color){ right_txt.setTextColor(color);}


    /**
     * Overrides View.setBackgroundColor, so a color value lands on the inner root view rather than
     * on this container.
     */
    @Override
    public void setBackgroundColor(int color) {
        titleLayout.setBackgroundColor(color);
    }

    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }

    public ImageView getRightImage() {
        return rightImage;
    }
}
