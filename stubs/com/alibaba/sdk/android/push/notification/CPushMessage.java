// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): no push channel here.
package com.alibaba.sdk.android.push.notification;

/**
 * A pushed (pass-through) message.
 */
public class CPushMessage {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
