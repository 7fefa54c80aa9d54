/*
 * Static helpers. One wraps keyword matches in HTML font tags, and the other three convert between
 * objects and bytes with Java serialization. Each conversion catches exceptions and returns a
 * fallback value instead of throwing.
 */
package com.zalvino.student.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	
	private static final String TAG = "Utils";

	public static String highLightKeywordAsHtml(String text, String keyword) {
	    return highLightKeywordAsHtml(text, keyword, "#f92525");
    }

	public static String highLightKeywordAsHtml(String text, String keyword, String color) {
        // 关键字高亮显示
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        // Comma-separated keywords are highlighted one by one. A part already contained in an
        // earlier kept part is skipped, and so are empty parts. Example: "ab,a,cd" keeps ab and cd
        // and builds the regex \Qab\E|\Qcd\E.
        String[] split = keyword.split(",");
        StringBuilder builder = new StringBuilder();
        StringBuilder regex = new StringBuilder();
        for (String spit : split) {
            if (!builder.toString().contains(spit)) {
                regex.append(regex.length() > 0 ? "|" : "").append(Pattern.quote(spit));
                builder.append(spit + ",");
            }
        }
        if (regex.length() > 0) {
            // Pattern.quote makes each part match literally. quoteReplacement escapes any $ or \
            // in the colour, while $0 stays live and puts the matched text back inside the tag.
            text = Pattern.compile(regex.toString()).matcher(text).replaceAll(
                    Matcher.quoteReplacement("<font color=\"" + color + "\">") + "$0</font>");
        }
        return text.replace(keyword, "<font color=\"" + color + "\">"
                + keyword + "</font>");
    }
	
	/**
	 *   这个函数完成把Object转化为byte[]的转化 
	 * @param obj 
	 * @return 
	 */
	public static byte[] ObjectToByte(Object obj) {
		byte[] bytes = null;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					byteArrayOutputStream);
			objectOutputStream.writeObject(obj);
			// Flushing pushes buffered data into the byte array before toByteArray reads it. On
			// any exception, such as an object that isn't Serializable, null is returned.
			objectOutputStream.flush();
			bytes = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
			objectOutputStream.close();
		} catch (Exception e) {
			System.out.println("ObjectToByte Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * 这个函数完成把byte[]转化为Object的转化
	 * @param bytes
	 * @return
	 */
	public static Object ByteToObject(byte[] bytes) {
		Object obj = null;
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					bytes);
			ObjectInputStream objectInputStream = new ObjectInputStream(
					byteArrayInputStream);
			// Returns null when the bytes are not a valid serialized stream or the class can't be
			// found.
			obj = objectInputStream.readObject();
			byteArrayInputStream.close();
			objectInputStream.close();
		} catch (Exception e) {
			System.out.println("ByteToObject Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 这个函数完成把byte[]转化为ArrayList的转化
	 * @param bytes
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> ByteToArrayList(byte[] bytes){
		// The list starts empty, so a failed read returns an empty list rather than null. An
		// object that isn't an ArrayList also ends in the empty list. The cast checks only for
		// ArrayList, so elements of another type surface later, where they are used.
		ArrayList<T> objList = new ArrayList<>();
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					bytes);
			ObjectInputStream objectInputStream = new ObjectInputStream(
					byteArrayInputStream);
			objList = (ArrayList<T>) objectInputStream.readObject();
			byteArrayInputStream.close();
			objectInputStream.close();
		} catch (Exception e) {
			System.out.println("ByteToObject Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return objList;
	}
}
