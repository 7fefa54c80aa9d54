/*
 * Static helpers load an image into an ImageView through Glide, from a URL or a drawable resource.
 * When the URL is null or empty, the placeholder resource is shown instead. Optional shapes are a
 * dp-sized corner radius, a circle crop, or per-corner rounding done by the private
 * CornerRoundedTransform. That transform copies up to four corner fractions, crops the image to a
 * centered square and rounds each positive corner in turn. Its equality check and disk cache key
 * come from those fractions, so Glide keeps separate cache entries for different corner setups.
 */
package com.zalvino.lib.polyvsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.util.Util;
import com.zalvino.lib.common.utils.AppUtil;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideHelper {

    /**
     * An empty URL skips Glide and sets the placeholder directly; otherwise the same resource is
     * shown while loading and again if the load fails.
     */
    public static void loadIntoView(Context context, String url, ImageView imageView, @DrawableRes int placeHolderRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolderRes);
        } else {
            Glide.with(context).load(url)
                    .placeholder(placeHolderRes)
                    .error(placeHolderRes)
                    .into(imageView);
        }
    }

    /**
     * 加载左上角有圆角的图片
     *
     * @param context
     * @param resId
     * @param imageView
     * @param leftTopPercent 左上角圆角
     */
    public static void loadLeftTopCornerRoundedView(Context context, int resId, ImageView imageView, float leftTopPercent) {
        // The one-element array fills only slot 0 of the transform's four slots (top-left); the
        // other corners stay 0 and remain square.
        loadCornerRoundedView(context, resId, imageView, new float[]{leftTopPercent});
    }

    public static void loadCornerRoundedView(Context context, int resId, ImageView imageView, float[] percents) {
        // A local drawable resource is loaded, so no placeholder or error image is set here.
        Glide.with(context).load(resId)
                .transform(new CornerRoundedTransform(context, percents))
                .into(imageView);
    }

    public static void loadCornerRoundedView(Context context, String imgUrl, ImageView imageView, float[] percents, int placeHolderRes) {
        if (TextUtils.isEmpty(imgUrl)) {
            // An empty URL renders the placeholder through the same corner transform, so the
            // fallback has the same shape as a loaded image.
            loadCornerRoundedView(context, placeHolderRes, imageView, percents);
        } else {
            Glide.with(context).load(imgUrl)
                    .transform(new CornerRoundedTransform(context, percents))
                    .placeholder(placeHolderRes)
                    .error(placeHolderRes)
                    .into(imageView);
        }
    }

    /**
     * 画圆角
     *
     * @param imageView
     * @param url
     * @param roundDp
     */
    public static void loadRoundRectView(Context context, String url, ImageView imageView, int roundDp, @DrawableRes int placeHolderRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolderRes);
            return;
        }
        // Delegates with disk caching enabled.
        loadRoundRectView(context,url,imageView,roundDp,placeHolderRes,true);
    }

    public static void loadRoundRectView(Context context, String url, ImageView imageView, int roundDp, @DrawableRes int placeHolderRes,boolean withDiskCache) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolderRes);
            return;
        }
        // withDiskCache false maps to DiskCacheStrategy.NONE. The radius is converted from dp to
        // pixels by AppUtil.dp2px before RoundedCorners uses it.
        Glide.with(context).load(url)
                .placeholder(placeHolderRes)
                .error(placeHolderRes)
                .diskCacheStrategy(withDiskCache ? DiskCacheStrategy.AUTOMATIC: DiskCacheStrategy.NONE)
                .transform(new RoundedCorners(AppUtil.dp2px(context, roundDp)))
                .into(imageView);
    }

    public static void loadGifIntoView(Context context, String url, final ImageView imageView, int placeHolderRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolderRes);
        } else {
            // asGif makes Glide decode the URL as an animated GIF rather than a static bitmap.
            Glide.with(context).asGif().load(url)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(placeHolderRes)
                    .error(placeHolderRes)
                    .into(imageView);
        }
    }

    /**
     * 加载圆形图片
     *
     * @param context
     * @param imgUrl
     * @param imageView
     * @param placeHolderRes
     */
    public static void loadCircleImage(Context context, String imgUrl, ImageView imageView, int placeHolderRes) {
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setImageResource(placeHolderRes);
            return;
        }
        // CircleCrop crops the image to a centered circle; the placeholder and error resources are
        // shown without that crop.
        Glide.with(context).load(imgUrl)
                .transform(new CircleCrop())
                .placeholder(placeHolderRes)
                .error(placeHolderRes)
                .into(imageView);
    }

    /**
     * Slot order of the fractions is top-left, top-right, bottom-left, bottom-right. The radius of
     * each corner is side × fraction, where side is the square's edge.
     */
    private static class CornerRoundedTransform extends BitmapTransformation {
        /**
         * The identifier string is fed into the disk cache key and the hash code.
         */
        private static final String ID = "com.zalvino.student.utils.GlideHelper.CornerRoundedTransform";
        /**
         * CHARSET is the charset constant inherited through Glide's Key interface.
         */
        private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

        /**
         * Four slots default to 0, which means a square corner.
         */
        private float[] percent = new float[4];

        public CornerRoundedTransform(Context context, float[] percent) {
            // Copies min(4, input length) values: extra entries are dropped and missing ones stay
            // 0.
            System.arraycopy(percent,0,this.percent, 0,this.percent.length<percent.length ? this.percent.length:percent.length);
        }

        /**
         * Each positive corner runs as its own pass, and every pass takes the previous pass's
         * output. After the first pass the bitmap is already square, so later crops keep its full
         * size.
         */
        public Bitmap transform(@NonNull Bitmap bitmap) {
            Bitmap newBitmap = bitmap;
            if (percent[0] > 0) {
                newBitmap =  transform(newBitmap,new float[]{percent[0],0,0,0});
            }
            if (percent[1] > 0) {
                newBitmap =  transform(newBitmap,new float[]{0,percent[1],0,0});
            }
            if (percent[2] > 0) {
                newBitmap =  transform(newBitmap,new float[]{0,0,percent[2],0});
            }
            if (percent[3] > 0) {
                newBitmap =  transform(newBitmap,new float[]{0,0,0,percent[3]});
            }
            return newBitmap;
        }

        public Bitmap transform(@NonNull Bitmap bitmap,float[] percents) {
            // For a 300×200 bitmap, side = 200 and the crop starts at x = 50, y = 0, taking the
            // centered square.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());

            Bitmap cornerBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            // createBitmap can return the source object itself when the crop covers all of it;
            // recycling it in that case would destroy the crop.
            if (cornerBitmap != bitmap) {
                bitmap.recycle();
            }

            // The new bitmap starts transparent. The rounded shape drawn next acts as a mask.
            bitmap = Bitmap.createBitmap(side, side, cornerBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            if (percents[0] * side > 0F) {
                // The rect extends past the right and bottom edges by side × p, so only its
                // top-left arc lands on the canvas. With side 200 and p 0.1, the rect is
                // 0,0–220,220 with radius 20. The far arcs start exactly at the canvas edge, so
                // those canvas corners stay square.
                canvas.drawRoundRect(new RectF(0, 0, side + side * percents[0], side + side * percents[0]), side * percents[0], side * percents[0], paint);
            }
            if (percents[1] * side > 0F) {
                // Extending left and down leaves only the top-right arc visible.
                canvas.drawRoundRect(new RectF(0 - side * percents[1], 0, bitmap.getWidth(), side + side * percents[1]), side * percents[1], side * percents[1], paint);
            }
            if (percents[2] * side > 0F) {
                // Extending up and right leaves only the bottom-left arc visible.
                canvas.drawRoundRect(new RectF(0, 0 - side * percents[2], bitmap.getWidth() + side * percents[2], bitmap.getHeight()), side * percents[2], side * percents[2], paint);
            }
            if (percents[3] * side > 0F) {
                // Extending left and up leaves only the bottom-right arc visible.
                canvas.drawRoundRect(new RectF(0 - side * percents[3], 0 - side * percents[3], bitmap.getWidth(), bitmap.getHeight()), side * percents[3], side * percents[3], paint);
            }

            // SRC_IN keeps the cropped pixels only where the mask was drawn, so the area outside
            // the rounded corner becomes transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(cornerBitmap, 0, 0, paint);
            // The cropped bitmap's pixels are now copied into the result, so it can be recycled.
            cornerBitmap.recycle();
            return bitmap;
        }

        /**
         * Copies toTransform into an ARGB_8888 bitmap, taken from the pool or newly created, so
         * the crop-and-recycle passes work on a copy and never on Glide's input. The output size
         * follows the source, not outWidth or outHeight.
         */
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            if (null == toTransform) {
                return null;
            }
            Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (null == bitmap) {
                bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            new Canvas(bitmap).drawBitmap(toTransform, 0, 0, null);

            return transform(bitmap);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CornerRoundedTransform) {
                CornerRoundedTransform other = (CornerRoundedTransform) o;
                // Both arrays always hold four values, so this compares the fractions one by one.
                // Equal fractions let Glide reuse a cached result.
                if (this.percent != null && other.percent != null && this.percent.length==other.percent.length){
                    for (int i=0;i<this.percent.length;i++){
                        if (this.percent[i]!=other.percent[i]){
                            return false;
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The hash uses only the ID and the array length, which is always 4, so all instances
            // share one hash; this still agrees with equals.
            return Util.hashCode(ID.hashCode(), Util.hashCode(percent.length));
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);

            for (int i=0;i<percent.length;i++){
                // Each fraction is written as 4 big-endian bytes, so any change to a corner
                // changes the disk cache key.
                byte[] arr = ByteBuffer.allocate(4).putFloat(percent[i]).array();
                messageDigest.update(arr);
            }
        }
    }
}
