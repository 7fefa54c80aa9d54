/*
 * Static entry points that start Glide image requests into an ImageView, most with a placeholder
 * that also serves as the error drawable, plus a chosen disk cache strategy and transformation.
 * Most methods check for an empty URL first and show the placeholder directly instead of starting
 * a request. Rounded corners come from Glide's RoundedCorners, from GlideRoundTransform for
 * avatars, or from the nested CornerRoundedTransform. CornerRoundedTransform crops to a centred
 * square and masks each requested corner in a separate pass. Its corner ratios feed equals and the
 * disk cache key, so differently rounded results of one source are cached apart.
 */
package com.zalvino.student.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.util.Util;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 图片加载帮助类
 *
 */
@SuppressWarnings("unused")
public class GlideHelper {

    /**
     * Skips the load when the context is an Activity that is destroyed or finishing; the view is
     * left as it is and no placeholder is set.
     */
    public static void loadIntoView(Context context, String url, ImageView imageView, int placeHolderResId) {
        if ((context instanceof Activity && ((Activity) context).isDestroyed()) || (context instanceof Activity && ((Activity) context).isFinishing()))
            return;
        // An empty or null URL shows the placeholder at once without starting a Glide request.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolderResId);
            return;
        }
        // ALL keeps both the downloaded data and the decoded result on disk.
        Glide.with(context).load(url).placeholder(placeHolderResId).diskCacheStrategy(DiskCacheStrategy.ALL).error(placeHolderResId).into(imageView);
    }

    /**
     * 左上角圆角矩形
     */
    public static void loadLeftTopCornerRoundedView(Context context, int resId, ImageView imageView, float percent) {
        // Wraps the single ratio in a one-element array; the transform copies it into the top-left
        // slot and leaves the other three at 0, so only that corner is rounded.
        float[] percents = new float[1];
        percents[0] = percent;
        loadCornerRoundedView(context, resId, imageView, percents);
    }

    /**
     * 圆角矩形
     */
    public static void loadCornerRoundedView(Context context, int resId, ImageView imageView, float[] percents) {
        // Percents are fractions of the image's shorter side, ordered top-left, top-right,
        // bottom-left, bottom-right.
        Glide.with(context).load(resId).
                transform(new CornerRoundedTransform(context, percents)).
                into(imageView);
    }

    public static void loadCornerRoundedView(Context context, String url, ImageView imageView, float[] percents, int placeHolderResId) {
        // With no URL the placeholder resource itself goes through the same corner transform, so
        // the fallback gets the same rounded corners instead of being set raw.
        if (TextUtils.isEmpty(url)) {
            loadCornerRoundedView(context, placeHolderResId, imageView, percents);
            return;
        }
        Glide.with(context).load(url).
                transform(new CornerRoundedTransform(context, percents)).
                placeholder(placeHolderResId).error(placeHolderResId).
                into(imageView);
    }

    public static void loadRoundRectView(Context context, String url, ImageView imageView, int corners, int placeHolderResId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolderResId);
            return;
        }
        loadRoundRectView(context, url, imageView, corners, placeHolderResId, true);
    }


    public static void loadRoundRectView(Context context, String url, ImageView imageView, int corners, int placeHolderResId, boolean isOnDiskCache) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolderResId);
            return;
        }
        // The corner value goes through AppUtil.dp2px before reaching RoundedCorners;
        // isOnDiskCache false selects NONE, so that load neither reads nor writes the disk cache.
        Glide.with(context)
                .load(url)
                .placeholder(placeHolderResId).error(placeHolderResId)
                .diskCacheStrategy(isOnDiskCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .transform(new RoundedCorners(AppUtil.dp2px(context, corners)))
                .into(imageView);
    }

    public static void loadGifIntoView(Context context, String url, ImageView imageView, int placeHolderResId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolderResId);
            return;
        }
        // asGif decodes the source as an animated GIF; a source that cannot be decoded that way
        // ends in the error drawable.
        Glide.with(context)
                .asGif()
                .load(url)
                .placeholder(placeHolderResId).error(placeHolderResId)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(imageView);
    }

    /**
     * 圆形图片
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView, int placeHolderResId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolderResId);
            return;
        }
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleCrop())
                .placeholder(placeHolderResId).error(placeHolderResId)
                .into(imageView);
    }


    public static void loadUserAvater(@Nullable ImageView avaterView, String url) {
        // Unlike the other loaders, an empty URL returns without setting any drawable, so the view
        // keeps whatever it showed before.
        if (TextUtils.isEmpty(url))
            return;
        // Uses GlideRoundTransform with its default radius, and dontAnimate so the result replaces
        // the placeholder without a transition.
        Glide
                .with(avaterView.getContext())
                .load(url)
                // 以当天日期作为签名，使缓存的头像每天刷新一次
                .signature(new StringSignature(DateUtils.formatDateYYYY_MM_DD(System.currentTimeMillis())))
                .placeholder(R.drawable.ic_default_user_avatar)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideRoundTransform(avaterView.getContext()))
                .into(avaterView);
    }

    /**
     * 圆角图片，采用BitmapTransformation实现。
     */
    private static class CornerRoundedTransform extends BitmapTransformation {

        /**
         * ID goes into both hashCode and the disk cache key, separating this transformation's
         * entries from those of other transformations.
         */
        private static final String ID = "com.zalvino.student.utils.GlideHelper.CornerRoundedTransform";
        private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
        /**
         * Corner ratios in the order top-left, top-right, bottom-left, bottom-right; an entry left
         * at 0 keeps that corner square.
         */
        private float[] percent = new float[4];

        /**
         * @param context
         * @param percents 按次序：左上，右上，左下，右下。
         */
        public CornerRoundedTransform(Context context, float[] percents) {
            // Copies at most four values: a one-element array fills only top-left, and values past
            // the fourth are ignored. The context is not used.
            System.arraycopy(percents, 0, percent, 0,
                    percent.length < percents.length ? percent.length : percents.length);
        }

        /**
         * Runs one masking pass per corner whose ratio is positive, each pass's output becoming
         * the next pass's input; with all ratios 0 the source comes back unchanged.
         */
        public Bitmap transform(Bitmap source) {
            if (percent[0] > 0) {
                source = transform(source, new float[]{percent[0], 0, 0, 0});
            }
            if (percent[1] > 0) {
                source = transform(source, new float[]{0, percent[1], 0, 0});
            }
            if (percent[2] > 0) {
                source = transform(source, new float[]{0, 0, percent[2], 0});
            }
            if (percent[3] > 0) {
                source = transform(source, new float[]{0, 0, 0, percent[3]});
            }
            return source;
        }

        /**
         * One pass: crop a centred square of the shorter side, paint a rounded-rectangle mask on a
         * blank bitmap, then draw the square through it so only pixels under the mask remain. The
         * source or its cropped copy is recycled, so the caller must not use source afterwards.
         */
        public Bitmap transform(Bitmap source, float[] percent) {
            // 先拿图片较小边作为直径，剪出居中的图片
            int size = Math.min(source.getWidth(), source.getHeight());

            // Offsets centre the square on the longer axis; for a 300×200 source, size is 200, x
            // is 50 and y is 0.
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // createBitmap can return the same bitmap when the crop covers the whole source;
            // recycling it then would destroy pixels still drawn below.
            if (squared != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, squared.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // Each rect reaches past the bitmap by the radius on the sides away from its corner,
            // so only that corner's curve lands inside. Example: size 200, ratio 0.1 give radius
            // 20 and a rect from 0,0 to 220,220, rounding only the top-left.
            float percentSize = size * percent[0];
            if (percentSize > 0) {
                RectF rectF = new RectF(0, 0, bitmap.getWidth() + percentSize, bitmap.getHeight() + percentSize);
                canvas.drawRoundRect(rectF, percentSize, percentSize, paint);
            }

            percentSize = size * percent[1];
            if (percentSize > 0) {
                // Shifted left by the radius so only the top-right curve falls inside the bitmap.
                RectF rectF = new RectF(0 - percentSize, 0, bitmap.getWidth(), bitmap.getHeight() + percentSize);
                canvas.drawRoundRect(rectF, percentSize, percentSize, paint);
            }

            percentSize = size * percent[2];
            if (percentSize > 0) {
                // Shifted up by the radius so only the bottom-left curve falls inside.
                RectF rectF = new RectF(0, 0 - percentSize, bitmap.getWidth() + percentSize, bitmap.getHeight());
                canvas.drawRoundRect(rectF, percentSize, percentSize, paint);
            }

            percentSize = size * percent[3];
            if (percentSize > 0) {
                // Shifted up and left so only the bottom-right curve falls inside.
                RectF rectF = new RectF(0 - percentSize, 0 - percentSize, bitmap.getWidth(), bitmap.getHeight());
                canvas.drawRoundRect(rectF, percentSize, percentSize, paint);
            }

            // SRC_IN keeps the square's pixels only where the mask is already painted; the rest
            // stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(squared, 0, 0, paint);
            squared.recycle();
            return bitmap;
        }

        /**
         * Copies toTransform into a pooled or new ARGB_8888 bitmap and runs the passes on that
         * copy, since the passes recycle their input. outWidth and outHeight are ignored, so the
         * result is a square of the source's shorter side.
         */
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            if (null == toTransform)
                return null;

            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null)
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(result).drawBitmap(toTransform, 0, 0, null);

            return transform(result);
        }

        @Override
        public boolean equals(Object o) {
            // Equal only when both hold the same four ratios in the same order.
            if (o instanceof CornerRoundedTransform) {
                CornerRoundedTransform other = (CornerRoundedTransform) o;
                if (percent != null && other.percent != null && percent.length == other.percent.length) {
                    for (int i = 0; i < percent.length; i++) {
                        if (percent[i] != other.percent[i])
                            return false;
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Built from ID and the array length alone, which is 4 for every instance, so equal
            // objects always share a hash.
            return Util.hashCode(ID.hashCode(), Util.hashCode(percent.length));
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key is ID followed by each ratio as four big-endian bytes, so different ratios
            // give different disk cache entries.
            messageDigest.update(ID_BYTES);
            for (int i = 0; i < percent.length; i++) {
                messageDigest.update(ByteBuffer.allocate(Float.SIZE / Byte.SIZE).putFloat(percent[i]).array());
            }
        }
    }
}
