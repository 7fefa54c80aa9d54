/*
 * Serializable record holding an id, an update time, and separate lists of difficulty ids and
 * error ids.
 */
package com.zalvino.student.summary.view;

import java.io.Serializable;
import java.util.List;

// 错题记录
public class LearningSummaryRecordMap implements Serializable {

    private static final long serialVersionUID = -6187208826996754364L;
    public String id;
    public String updateTime;
    public List<String> difficultyIdList;
    public List<String> errorIdList;
}
