/*
 * Marker event with no fields, signalling that resource statistics need updating.
 */
package com.zalvino.student.event;

public class UpdateResourceStatsEvent {

    public UpdateResourceStatsEvent() {

    }
}
