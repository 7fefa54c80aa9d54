/*
 * Same drag handling as the brake widget, but inflated from the clutch layout. Moving its vertical
 * seek bar upward tilts the pedal image backward around its top edge and reports a scaled value.
 * Releasing snaps both the bar and the image back to their starting state before calling
 * setMoveUpListener. The listener is optional, and every call to it is null-checked.
 */
package com.zalvino.student.carfeel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvino.student.R;

public class ClutchView extends RelativeLayout{
    MoveListener moveListener;
    private Context context;
    public ClutchView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public ClutchView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        initView();
    }

    public ClutchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView(){
        View view=View.inflate(context, R.layout.layout_clutch,this);
        final VerticalSeekBar vs = (VerticalSeekBar) view.findViewById(R.id.vs);
        final ImageView train_brake = (ImageView) view.findViewById(R.id.train_brake);
        train_brake.setPivotX(train_brake.getWidth()/2);
        train_brake.setPivotY(0);
        final float rotationX = train_brake.getRotationX();
        vs.setSeekItemClick(new VerticalSeekBar.SeekItemClick() {
            // Progress from the previous move. A move counts only when progress rises above it,
            // and the value is stored either way, so a drag that dips and climbs again notifies
            // again from the dip.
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
                        // Progress 10 becomes (10/50f)*100 = 20.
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
