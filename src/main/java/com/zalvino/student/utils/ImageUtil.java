/*
 * Bitmap and file helpers for photos: rotating and downscaling bitmaps, writing bitmaps or bytes
 * to timestamped JPEG files, reading files back as bytes or a base64 data URI, and building
 * gallery and camera intents. takeBigPicture stores the output file path in its intent under
 * file_save_path_tag, and retrievePath reads that extra back when the result intent yields no
 * existing file.
 */
package com.zalvino.student.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.zalvino.student.app.App;
import com.zalvino.student.app.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * bitmap工具类
 */
public class ImageUtil {

    /**
     * Log tag used by retrievePath.
     */
    static String TAG = "ImageUtil";

    /**
     * 旋转图片
     *
     * @param bitmap
     * @param rotateDegree
     * @param isFrontCamera 是否为前置摄像头
     * @return
     */
    public static Bitmap getRotateBitmap(Bitmap bitmap, float rotateDegree, int isFrontCamera) {
        // postScale then postRotate applies the vertical flip first and the rotation second; with
        // isFrontCamera 1 and 90 degrees the image is mirrored top to bottom, then turned a
        // quarter clockwise.
        Matrix matrix = new Matrix();
        if (isFrontCamera == 1) {
            matrix.postScale(1, -1);
        }
        matrix.postRotate(rotateDegree);
        // Returns a new bitmap; the input is not recycled here.
        Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        return rotaBitmap;
    }


    /**
     * 处理bitmap宽高
     *
     * @param bmp
     * @param Width
     * @param Height
     * @return
     */
    public static Bitmap compressScale(Bitmap bmp, float Width, float Height) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes to JPEG bytes first; only when the quality-100 data exceeds 1024 KB is it redone
        // at quality 80.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //质量压缩
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);//这里按80的质量压缩，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;// 只解码图片边沿获取宽高，而无需加载整个图片到内存
        // With inJustDecodeBounds set the call returns no bitmap and only fills outWidth and
        // outHeight.
        bitmap = BitmapFactory.decodeStream(isBm, null, opts);
        opts.inJustDecodeBounds = false;//必须要获取到图片并进行处理，否则不能得到图片
        int w = opts.outWidth;
        int h = opts.outHeight;
        int size = 0;
        // The sample factor is the larger side over its limit, truncated; 4000×3000 with Width
        // 1000 gives 4. An image within both limits keeps factor 1, and the guard below also
        // forces 1 for zero or negative results.
        if (w >= h && w > Width) {//如果宽度大的话根据宽度固定大小缩放
            size = (int) (opts.outWidth / Width);
        } else if (w < h && h > Height) {//如果高度高的话根据高度固定大小缩放
            size = (int) (opts.outHeight / Height);
        } else {
            size = 1;
        }
        if (size <= 0)
            size = 1;
        opts.inSampleSize = size;//设置缩放比例
        // BitmapFactory rounds inSampleSize down to a power of two; RGB_565 drops alpha and uses
        // two bytes per pixel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        //重新读入图片，注意此时已经把opts.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, opts);
        return bitmap;
    }

    /**
     * 将Bitmap 图片保存到本地路径，并返回文件
     *
     * @param bitmap
     * @return
     */
    public static File savePhotoToSDCard(Bitmap bitmap) {
        // Creates the pictures directory if missing, then names the file by the current
        // milliseconds, so two calls in the same millisecond reuse one file.
        File file = new File(Config.EXTERNAL_PICTURES_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = Config.EXTERNAL_PICTURES_DIR + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(fileName);
        FileOutputStream fileOutputStream = null;
        try {
            if (!photoFile.exists()) {
                photoFile.createNewFile();
            }
            fileOutputStream = new FileOutputStream(photoFile);
            // A null bitmap or failed compress leaves an empty file; the same File is returned in
            // every case, even after the catch deletes it.
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream)) {
                fileOutputStream.flush();
                Log.i("VideoUtil", "图片本地保存成功");
            }
        } catch (Exception e) {
            photoFile.delete();//删除不完整文件
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return photoFile;
    }


    /**
     * 通过本地路径将图片转成字节
     *
     * @param srcPath
     * @return
     */
    public static byte[] image2byte(String srcPath) {
        // Returns null for an empty path or when any read fails; otherwise the whole file is
        // copied in 1 KB chunks.
        byte[] data = null;
        try {
            if (TextUtils.isEmpty(srcPath)) {
                return null;
            }
            FileInputStream input = new FileInputStream(new File(srcPath));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int numBytesRead = 0;
            while ((numBytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, numBytesRead);
            }
            data = output.toByteArray();
            output.close();
            input.close();
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
        return data;
    }


    /**
     * 根据byte数组，生成文件
     */
    public static String byte2file(byte[] buf) {
        // Returns the generated path even when the overload below writes nothing.
        String imgName = Config.EXTERNAL_PICTURES_DIR + System.currentTimeMillis() + ".jpg";
        String filePath = imgName;
        byte2file(buf, filePath);
        return filePath;
    }

    /**
     * 根据byte数组，生成文件
     */
    public static void byte2file(byte[] buf, String filePath) {
        // Arrays shorter than three bytes and an empty path are ignored without writing.
        if (buf == null || buf.length < 3 || filePath.equals("")) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File myFile = new File(filePath);
            fos = new FileOutputStream(myFile);
            fos.write(buf, 0, buf.length);
            fos.close();
            System.out.println("Make Picture success,Please find image in " + filePath);
        } catch (Exception e) {
            System.out.println("Exception: " + e);
            e.printStackTrace();
            // A failed write deletes the partly written file.
            new File(filePath).delete();//删除不完整文件
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 相册
     */
    public static Intent choosePicture() {
        Intent inputImage = new Intent(Intent.ACTION_GET_CONTENT);
        inputImage.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(inputImage, null);
        return wrapperIntent;
    }

    /**
     * 拍摄大图
     */
    public static Intent takeBigPicture() {
        Intent intentTakePhoto = new Intent("android.media.action.IMAGE_CAPTURE"); // Action for launching camera to take an actual photo
        File photoPath = getNewPhotoPath();
        // From Android 7.0, file URIs passed to other apps throw, so a FileProvider content URI is
        // used there; its authority has to match a provider declared for the app.
        Uri photoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(App.getInstance(), "com.zalvino.student.fileprovider", photoPath) : Uri.fromFile(photoPath);
        intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        // 额外保存照片的绝对路径
        String filePath = photoPath.getAbsolutePath();
        // Keeps the plain path in the intent so retrievePath can find the photo through the source
        // intent.
        intentTakePhoto.putExtra("file_save_path_tag", filePath);
        return intentTakePhoto;
    }

    /**
     * 获取照片保存路径
     *
     * @return
     */
    public static File getNewPhotoPath() {
        // Any exception is swallowed and null returned; an existing file with the same millisecond
        // name is deleted first.
        File path = null;
        try {
            String fileDirPath =
                    getDirPath();
            File fileDir = new File(fileDirPath);

            if (!fileDir.exists())
                fileDir.mkdirs();

            String fileName = System.currentTimeMillis() + ".jpg";

            path = new File(fileDir, fileName);
            if (path.exists()) {
                path.delete();
            }
        } catch (Exception e) {
        }

        return path;
    }

    private static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists())
            return false;

        return true;
    }

    public static String getDirPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "xsj" + "";
    }

    /**
     * Tries the returned data URI first and falls back to the source intent's saved path string.
     * The finally block logs the result on every return path.
     */
    public static String retrievePath(Context context, Intent sourceIntent, Intent dataIntent) {

        // The data intent's URI wins only if it resolves to an existing file; the source intent is
        // consulted only while imagePath is still null, so a URI that resolved to a missing file
        // returns that path as is.
        String imagePath = null;
        try {
            if (null != dataIntent) {
                Uri uri = dataIntent.getData();
                if (uri != null)
                    imagePath = ContentUtil.getPath(context, uri);

                if (isFileExists(imagePath))
                    return imagePath;

                Log.w(TAG, String.format("retrievePath failed from dataIntent:%s, extras:%s", dataIntent, dataIntent.getExtras()));
            }

            if (null != sourceIntent && null == imagePath) {
                // Prefers the path saved by takeBigPicture, then EXTRA_OUTPUT read as a string. A
                // path whose file is missing is only logged and still returned.
                imagePath = sourceIntent.hasExtra("file_save_path_tag") ? sourceIntent.getStringExtra("file_save_path_tag") : sourceIntent.getStringExtra(MediaStore.EXTRA_OUTPUT);

                if (!TextUtils.isEmpty(imagePath)) {
                    File file = new File(imagePath);
                    if (!file.exists() || !file.isFile())
                        Log.w(TAG, String.format("retrievePath file not found from sourceIntent path:%s", imagePath));
                }
            }

            return imagePath;
        } finally {
            // Runs on both returns and logs the value being returned.
            Log.d(TAG, "retrievePath(" + sourceIntent + "," + dataIntent + ") ret: " + imagePath);
        }
    }


    public static String getBase64Str(String path) {
        // Prefixes a JPEG data URI header to the encoded file bytes, whatever the file's actual
        // format.
        String sign = "data:image/jpeg;base64,";
        byte[] fileByte = image2byte(path);
        BASE64Encoder encoder = new BASE64Encoder();
        return sign + encoder.encode(fileByte);
    }
}
