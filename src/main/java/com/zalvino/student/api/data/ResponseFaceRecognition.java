/*
 * Holds a face-recognition event id and an integer expiry time.
 */
package com.zalvino.student.api.data;

public class ResponseFaceRecognition {
    public String event_id;
    public int expire_time;
}
