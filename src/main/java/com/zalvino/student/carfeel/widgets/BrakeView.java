/*
 * Turns drags on the brake layout's vertical seek bar into a tilting pedal image and scaled
 * callbacks. initView inflates the layout, pivots the image on its top edge and saves its starting
 * X rotation. The seek bar's callback then tilts the image by minus the progress on each forward
 * move and reports the scaled value. On release it zeroes the bar, restores the saved rotation and
 * calls setMoveUpListener.
 */
package com.zalvino.student.carfeel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvino.student.R;

public class BrakeView extends RelativeLayout{
    MoveListener moveListener;
    private Context context;
    public BrakeView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public BrakeView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        initView();
    }

    public BrakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView(){
        View view=View.inflate(context, R.layout.layout_brake,this);
        final VerticalSeekBar vs = (VerticalSeekBar) view.findViewById(R.id.vs);
        final ImageView train_brake = (ImageView) view.findViewById(R.id.train_brake);
        train_brake.setPivotX(train_brake.getWidth()/2);
        train_brake.setPivotY(0);
        final float rotationX = train_brake.getRotationX();
        vs.setSeekItemClick(new VerticalSeekBar.SeekItemClick() {
            // Progress from the previous move. Only a move above it tilts the image and notifies,
            // so easing the pedal back produces no callback.
            int lastPosition = 0;
            @Override
            public void setSeekItemClickUp(int position) {

                vs.setProgress(0);
                train_brake.setRotationX(rotationX);
                if (moveListener!=null){
                    moveListener.setMoveUpListener();
                }
            }

            @Override
            public void setMoveSeekItemClick(int position) {
                if(position>lastPosition){
                    train_brake.setRotationX(-1*position);
                    if (moveListener!=null){
                        // Scales by 100/50, e.g. progress 25 gives (25/50f)*100 = 50.
                        moveListener.setMoveListener((int) ((position/50f)*100));
                    }
                }
                lastPosition  = position;
            }

            @Override
            public void onDownClickListener() {

            }
        });
    }
    public void setMoveListener(MoveListener moveListener){
        this.moveListener = moveListener;
    }
    public interface MoveListener{
        void setMoveListener(int position);
        void setMoveUpListener();
    }
}
