/*
 * Serializable article record with an id, text fields, an image string, an app id and creation and
 * update times.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

public class ArticleInfo implements Serializable {

    private static final long serialVersionUID = -3072193472365674958L;

    public long id;
    public String title;
    public String summary;
    public String image;
    public String remark;
    public long app_id;
    public long create_time;
    public long update_time;
}
