/*
 * Covers its area with a translucent layer that has a transparent circle cut out, with an optional
 * thin ring drawn around the circle. The colour, the hole size as a percent and the centre offset
 * in dp come from XML attributes or from the int constructor. init turns these into a pixel centre
 * and radius and builds an off-screen bitmap the size of the display. onDraw refills that bitmap,
 * punches the hole in it and copies it onto the view on every frame.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.zalvino.student.R;

/**
 * a FrameLayout that can has a hole
 */

public class FrameLayoutWithHole extends FrameLayout {

    private Context mContext;
    /**
     * Hole diameter as a percent of the shorter screen side; the initializer value is replaced by
     * the attribute, whose default is 0.
     */
    private float mRadiusP = 80;
    /**
     * On input these are offsets in dp from the screen centre; after init they hold the absolute
     * hole centre in pixels.
     */
    private float mRx = 0;
    private float mRy = 0;
    private Paint mStrokePaint = new Paint();
    /**
     * 0 is fully transparent, so the ring stays invisible unless a stroke colour is given.
     */
    private int mStrokeColor = 0;
    private float mRadius;
    private int mBackgroundColor;
    private Canvas mEraserCanvas;
    private Bitmap mEraserBitmap;
    private Paint mEraser;
    private float mDensity;

    public FrameLayoutWithHole(@NonNull Context context) {
        this(context, null);
    }

    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttrs(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        obtainStyledAttrs(context, attrs);
    }

    private void obtainStyledAttrs(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.FrameLayoutWithHole);
        // Opaque white is the default here, and init replaces opaque white with a translucent
        // black, so an explicit white background cannot be chosen.
        mBackgroundColor = a.getColor(R.styleable.FrameLayoutWithHole_bgColor, 0xffffffff);
        mRadiusP = a.getFloat(R.styleable.FrameLayoutWithHole_radiusP, 0);
        mRx = a.getFloat(R.styleable.FrameLayoutWithHole_rx, 0);
        mRy = a.getFloat(R.styleable.FrameLayoutWithHole_ry, 0);
        mStrokeColor = a.getColor(R.styleable.FrameLayoutWithHole_strokeColor, 0);
        init(null, 0);
        a.recycle();
    }

    /**
     * this(context) already runs init with the attribute defaults; the fields are then overwritten
     * and init runs again, so the bitmap is allocated twice.
     */
    public FrameLayoutWithHole(Context context, int bgColor, int radiusP, int rx, int ry) {
        this(context);
        mBackgroundColor = bgColor;
        mRadiusP = radiusP;
        mRx = rx;
        mRy = ry;
        init(null, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // ViewGroups skip onDraw by default; without this call the overlay would never be drawn.
        setWillNotDraw(false);
        mDensity = mContext.getResources().getDisplayMetrics().density;
        Point point = new Point();
        point.x = mContext.getResources().getDisplayMetrics().widthPixels;
        point.y = mContext.getResources().getDisplayMetrics().heightPixels;
        // Example: density 3, rx 10 dp and width 1080 give 30 px, so the centre x is 540 + 30 =
        // 570. The centre comes from the display size, not the view size, so it lines up only when
        // the view covers the screen from its top-left corner.
        mRx = mRx * mDensity;
        mRy = mRy * mDensity;
        mRx = point.x / 2 + mRx;
        mRy = point.y / 2 + mRy;
        // The radius is half of radiusP percent of the shorter side: a 1080×1920 screen with
        // radiusP 80 gives 1080·80/100/2 = 432 px.
        if (point.x < point.y) {
            mRadius = point.x * mRadiusP / 100 / 2;
        } else {
            mRadius = point.y * mRadiusP / 100 / 2;
        }

        mBackgroundColor = mBackgroundColor == 0xFFFFFFFF ? Color.parseColor("#55000000") : mBackgroundColor;
        mEraserBitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
        mEraserCanvas = new Canvas(mEraserBitmap);
        mEraser = new Paint();
        mEraser.setColor(Color.parseColor("#FFFFFFFF"));
        // CLEAR makes the covered pixels fully transparent whatever the paint colour is, and that
        // is what cuts the hole.
        mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        //抗锯齿
        mEraser.setFlags(Paint.ANTI_ALIAS_FLAG);

        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setDither(true);
        mStrokePaint.setColor(mStrokeColor);//边的颜色
        mStrokePaint.setStrokeWidth(1 * mDensity);//边框的宽度
        Log.d("tourguide", "getHeight: " + point.y);
        Log.d("tourguide", "getWidth: " + point.x);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap is reused across frames, so it is wiped first; otherwise each frame's
        // translucent fill would stack on the last and darken.
        mEraserBitmap.eraseColor(Color.TRANSPARENT);
        mEraserCanvas.drawColor(mBackgroundColor);
        mEraserCanvas.drawCircle(mRx, mRy, mRadius, mEraser);
        // onDraw runs before the children are dispatched, so child views end up drawn above the
        // overlay.
        canvas.drawBitmap(mEraserBitmap, 0, 0, null);
        // The ring is drawn on the view canvas, not on the bitmap, so the CLEAR paint cannot erase
        // it; its width is 1 dp.
        canvas.drawCircle(mRx, mRy, mRadius, mStrokePaint);
    }
}
