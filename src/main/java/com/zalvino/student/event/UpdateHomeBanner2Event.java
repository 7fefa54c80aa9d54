/*
 * Marker event with no data, used to refresh the second home banner.
 */
package com.zalvino.student.event;

/**
 * Banner2
 *
 */
public class UpdateHomeBanner2Event {
    public UpdateHomeBanner2Event() {

    }
}
