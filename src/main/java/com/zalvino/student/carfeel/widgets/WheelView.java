/*
 * Turns one-finger drags into a steering angle. It inflates a layout holding a wheel image and a
 * text label, then converts touch moves into a signed angle that builds up around a fixed center
 * point. onTouchEvent measures each step's swept angle with the law of cosines and adds it for
 * clockwise motion or subtracts it for counterclockwise motion. It then rotates the image, updates
 * the label and reports the angle to a registered OnDegreesListener, and lifting the finger
 * reports a release. reSetState sets the shared mDegrees back to zero and pushes that value to the
 * image and label.
 */
package com.zalvino.student.carfeel.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvino.student.R;

public class WheelView extends RelativeLayout {

    private ImageView iv_wheel;
    private TextView tv_rote;

    /**
     * Each constructor stores the context before calling initView, which needs it for inflation
     * and for the Activity cast.
     */
    public WheelView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initView();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        this.context = context;
        initView();
    }
    private static final String TAG = "WheelView";

    private Bitmap auto_wheel_left;
    private int wheel_width_left, wheel_width_right, wheel_width_bg;
    private Bitmap auto_wheel_right;
    private Bitmap auto_wheel_bg;
    Bitmap auto_wheel;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;
    /**
     * Total wheel angle in degrees, positive clockwise, the same sense as View.setRotation. It is
     * never wrapped to 0..360, and the posted display updates read it at the moment they run.
     */
    private float mDegrees;
    private float localDegrees;
    private Matrix mMatrix = new Matrix();
    private float previousX;
    private float previousY;
    private Shader mShader;
    private int wheel_width;
    private int wheel_height;
    /**
     * The only registered listener. It stays null until setOnDegreesListener is called, and every
     * callback site checks for null first.
     */
    OnDegreesListener OnDegreesListener;
    /**
     * Field initializers run right after the RelativeLayout super constructor and before the
     * constructor body, so res is already set when initView uses it.
     */
    Resources res = getResources();

    /**
     * The implementer gets the total angle on each accepted move of a single-touch gesture, and a
     * notice when that gesture ends.
     */
    public interface OnDegreesListener{
        public void setOnDegreesListener(float degrees);

        void onClickUpListener();
    }

    /**
     * Rotation center in pixels, compared directly against MotionEvent getX/getY. initView
     * replaces these starting values.
     */
    float x = 160, y = 100;
    private Context context;

    /**
     * Inflates layout_wheel with this view as parent and keeps the image and label that every
     * angle update writes to. Each drawable loaded here must be a BitmapDrawable, or the cast
     * throws.
     */
    private void initView() {
        View view = View.inflate(context, R.layout.layout_wheel, this);
        iv_wheel = view.findViewById(R.id.iv_wheel);
        tv_rote = view.findViewById(R.id.tv_rote);

        setFocusable(true);
        setFocusableInTouchMode(true);

        auto_wheel_left = ((BitmapDrawable)res.getDrawable(R.drawable.icon_wheel_left)).getBitmap();
        wheel_width_left = auto_wheel_left.getWidth();

        auto_wheel_right = ((BitmapDrawable)res.getDrawable(R.drawable.icon_wheel_right)).getBitmap();
        wheel_width_right = auto_wheel_right.getWidth();

        auto_wheel_bg = ((BitmapDrawable)res.getDrawable(R.drawable.icon_wheel_bg)).getBitmap();
        wheel_width_bg = auto_wheel_bg.getWidth();

        auto_wheel = ((BitmapDrawable)res.getDrawable(R.drawable.icon_wheel)).getBitmap();
        wheel_width = auto_wheel.getWidth();
        wheel_height = auto_wheel.getHeight();

        // The context must be an Activity for the window-manager cast on the next line, or
        // construction fails with ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        radius = wheel_width/2;
        // rotation center: horizontally centered on screen, fixed height
        x = dm.widthPixels/2;
        // On a display 1080 pixels wide the center becomes (540, 200); the fixed y is not scaled
        // by screen density.
        y = 200;
        mPaint.setAntiAlias(true);
        setBackgroundColor(Color.TRANSPARENT);
        forceLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A transparent fill with the default blend mode leaves the canvas unchanged; what the
        // user sees is the inflated ImageView, rotated in place.
        canvas.drawColor(Color.TRANSPARENT);
    }

    /**
     * Sets the angle to zero without calling the listener. The image and label catch up only when
     * the posted task runs.
     */
    public void reSetState() {
        mDegrees = 0;
        // The lambda reads mDegrees when it runs, not when it is posted, so a move that arrives
        // within the delay shows its own newer value instead of zero.
        iv_wheel.postDelayed(() -> {
            iv_wheel.setRotation(mDegrees);
            tv_rote.setText("旋转角度:" + mDegrees);
        },1);
        invalidate();
    }


    /**
     * Counts down events since the last up. It is 1 throughout a normal single-touch gesture, and
     * both listener callbacks require exactly that value.
     */
    private int clickNum = 0;

    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared unmasked, so extra-finger down and up events match none of these
        // branches. A gesture that ends in ACTION_CANCEL leaves clickNum at 1. The next down then
        // makes it 2, and that gesture sends no callbacks until its up resets the count.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickNum++;
            previousX = event.getX();
            previousY = event.getY();
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            if (clickNum == 1 && OnDegreesListener != null) {
                OnDegreesListener.onClickUpListener();
                Log.e(TAG, "松开了方向盘 ");
            }
            clickNum = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float currentX = event.getX();
            float currentY = event.getY();
            float offsetDegrees;
            // Kept so that a step giving NaN can be undone below.
            float startDegrees = mDegrees;

            // Per quadrant around the center (x, y): the angle swept between the previous and
            // current touch point (law of cosines) is added or subtracted depending on the
            // direction of movement.
            if (currentX >= x && currentY <= y && currentX >= previousX && currentY >= previousY) {
                // Sides of the triangle formed by the center, the previous point and the current
                // point. Example with center (540, 200), previous (540, 100) and current (640,
                // 200): the step length is 141.42 and both radii are 100. The cosine is (10000 +
                // 10000 - 20000) / 20000 = 0, so 90 degrees is added.
                double previousLineLen = Math.sqrt((currentX - previousX) * (currentX - previousX)
                        + (currentY - previousY) * (currentY - previousY));
                double previousOA = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                double currentOA = Math.sqrt((currentX - x) * (currentX - x) + (y - currentY) * (y - currentY));
                offsetDegrees = (float) (Math.acos((previousOA * previousOA + currentOA * currentOA - previousLineLen * previousLineLen)
                        / (2 * previousOA * currentOA)) * (180 / Math.PI));
                mDegrees = mDegrees + offsetDegrees;
            } else if (currentX >= x && currentY <= y && currentX <= previousX && currentY <= previousY) {
                double previousLineLen = Math.sqrt((currentX - previousX) * (currentX - previousX)
                        + (currentY - previousY) * (currentY - previousY));
                double previousOA = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                double currentOA = Math.sqrt((currentX - x) * (currentX - x) + (y - currentY) * (y - currentY));
                offsetDegrees = (float) (Math.acos((previousOA * previousOA + currentOA * currentOA - previousLineLen * previousLineLen)
                        / (2 * previousOA * currentOA)) * (180 / Math.PI));
                mDegrees = mDegrees - offsetDegrees;
            }

            // The four quadrant groups are independent if statements. A point lying exactly on a
            // line through the center can match one branch in two groups, and each match applies
            // the sweep. A step that matches no branch, such as moving right and up in the
            // upper-right quadrant, leaves the angle unchanged, but the previous point still moves
            // forward.
            if (currentX <= x && currentY <= y && currentX >= previousX && currentY <= previousY) {
                double previousLineLen = Math.sqrt((currentX - previousX) * (currentX - previousX)
                        + (currentY - previousY) * (currentY - previousY));
                double previousOA = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                double currentOA = Math.sqrt((currentX - x) * (currentX - x) + (y - currentY) * (y - currentY));
                offsetDegrees = (float) (Math.acos((previousOA * previousOA + currentOA * currentOA - previousLineLen * previousLineLen)
                        / (2 * previousOA * currentOA)) * (180 / Math.PI));
                mDegrees = mDegrees + offsetDegrees;
            } else if (currentX <= x && currentY <= y && currentX <= previousX && currentY >= previousY) {
                double previousLineLen = Math.sqrt((currentX - previousX) * (currentX - previousX)
                        + (currentY - previousY) * (currentY - previousY));
                double previousOA = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                double currentOA = Math.sqrt((currentX - x) * (currentX - x) + (y - currentY) * (y - currentY));
                offsetDegrees = (float) (Math.acos((previousOA * previousOA + currentOA * currentOA - previousLineLen * previousLineLen)
                        / (2 * previousOA * currentOA)) * (180 / Math.PI));
                mDegrees = mDegrees - offsetDegrees;
            }

            if (currentX <= x && currentY >= y && currentX <= previousX && currentY <= previousY) {
                double previousLineLen = Math.sqrt((currentX - previousX) * (currentX - previousX)
                        + (currentY - previousY) * (currentY - previousY));
                double previousOA = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                double currentOA = Math.sqrt((currentX - x) * (currentX - x) + (y - currentY) * (y - currentY));
                offsetDegrees = (float) (Math.acos((previousOA * previousOA + currentOA * currentOA - previousLineLen * previousLineLen)
                        / (2 * previousOA * currentOA)) * (180 / Math.PI));
                mDegrees = mDegrees + offsetDegrees;
            } else if (currentX <= x && currentY >= y && currentX >= previousX && currentY >= previousY) {
                double previousLineLen = Math.sqrt((currentX - previousX) * (currentX - previousX)
                        + (currentY - previousY) * (currentY - previousY));
                double previousOA = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                double currentOA = Math.sqrt((currentX - x) * (currentX - x) + (y - currentY) * (y - currentY));
                offsetDegrees = (float) (Math.acos((previousOA * previousOA + currentOA * currentOA - previousLineLen * previousLineLen)
                        / (2 * previousOA * currentOA)) * (180 / Math.PI));
                mDegrees = mDegrees - offsetDegrees;
            }

            if (currentX >= x && currentY >= y && currentX <= previousX && currentY >= previousY) {
                double previousLineLen = Math.sqrt((currentX - previousX) * (currentX - previousX)
                        + (currentY - previousY) * (currentY - previousY));
                double previousOA = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                double currentOA = Math.sqrt((currentX - x) * (currentX - x) + (y - currentY) * (y - currentY));
                offsetDegrees = (float) (Math.acos((previousOA * previousOA + currentOA * currentOA - previousLineLen * previousLineLen)
                        / (2 * previousOA * currentOA)) * (180 / Math.PI));
                mDegrees = mDegrees + offsetDegrees;
            } else if (currentX >= x && currentY >= y && currentX >= previousX && currentY <= previousY) {
                double previousLineLen = Math.sqrt((currentX - previousX) * (currentX - previousX)
                        + (currentY - previousY) * (currentY - previousY));
                double previousOA = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                double currentOA = Math.sqrt((currentX - x) * (currentX - x) + (y - currentY) * (y - currentY));
                offsetDegrees = (float) (Math.acos((previousOA * previousOA + currentOA * currentOA - previousLineLen * previousLineLen)
                        / (2 * previousOA * currentOA)) * (180 / Math.PI));
                mDegrees = mDegrees - offsetDegrees;
            }

            // A step that starts at the center, or whose rounded cosine falls just outside -1..1,
            // has no angle (acos gives NaN) and turns the wheel by nothing.
            if (Float.isNaN(mDegrees)) {
                mDegrees = startDegrees;
            }

            // Only the display and the callback are gated here; mDegrees keeps its new value
            // either way. For example, 0.5, 540 or -600 is stored but not shown, and the image
            // stays put until the total comes back inside (1, 540) or (-540, 0).
            if ((mDegrees > 1 && mDegrees < 540) || (mDegrees > -540 && mDegrees < 0)) {
                // Only a single-touch gesture reports the angle, using the same clickNum rule as
                // the release callback.
                if (clickNum == 1 && OnDegreesListener != null) {
                    OnDegreesListener.setOnDegreesListener(mDegrees);
                }
                // The label shows the raw float, so a value such as 90.0 appears with its decimal
                // part.
                iv_wheel.postDelayed(() -> {
                    iv_wheel.setRotation(mDegrees);
                    tv_rote.setText("旋转角度:" + mDegrees);
                },1);
                invalidate();
            }

            // Advancing the previous point on every move makes each step measure only the arc
            // since the last event, not since the finger went down.
            previousX = currentX;
            previousY = currentY;
        }

        // Consuming every event, including ones that changed nothing, keeps the later move and up
        // events of the gesture coming to this view.
        return true;
    }

    /**
     * 提供给外部使用的接口
     * @param listener
     */
    public void setOnDegreesListener(WheelView.OnDegreesListener listener){
        // Replaces any earlier listener; passing null stops both callbacks.
        this.OnDegreesListener=listener;
    }

}
