/*
 * Marker event with no fields; sending it is the whole message.
 */
package com.zalvino.student.event;

public class SyncTrainDataEvent {
    public SyncTrainDataEvent(){

    }
}
