/*
 * Wraps a push Message, stored as given by the constructor.
 */
package com.zalvino.student.event;

import com.zalvino.student.push.entity.Message;

public class UpdateAppEvent {
    public Message message;
    public UpdateAppEvent(Message message){
        this.message = message;
    }
}
