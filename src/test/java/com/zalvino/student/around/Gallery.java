package com.zalvino.student.around;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's picture gallery, for the screens that let the student pick a picture: it holds
 * pictures (QR codes drawn with ZXing) and answers the app's pick request with the chosen one.
 */
public class Gallery extends ContentProvider {

    private static final List<String> pictures = new ArrayList<>();

    /** Makes the gallery the phone's media provider, empty. */
    static void install() {
        pictures.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** Adds a picture of a QR code holding the text; returns its address in the gallery. */
    static Uri addQrCode(String text) throws IOException, WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_" + pictures.size() + ".png");
        ImageIO.write(image, "png", file);
        pictures.add(file.getPath());
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(pictures.size() - 1));
    }

    /** The student picks this picture in the gallery the activity opened for a result. */
    static void pick(Activity activity, Uri picture) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null) throw new AssertionError("the screen opened no gallery");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{pictures.get(Integer.parseInt(uri.getLastPathSegment()))});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
