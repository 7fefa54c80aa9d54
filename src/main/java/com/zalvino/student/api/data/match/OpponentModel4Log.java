/*
 * Serializable summary of one opponent and the outcome: id, name, image and a success flag that
 * defaults to false.
 */
package com.zalvino.student.api.data.match;

import java.io.Serializable;

public class OpponentModel4Log implements Serializable {

    private static final long serialVersionUID = 7247035350025744025L;
    /**
     * 对手id
     */
    public long id;
    /**
     * 对手名称
     */
    public String name;
    /**
     * 对手头像
     */
    public String image;
    /**
     * 挑战结果是否成功
     */
    public boolean successful;
}
