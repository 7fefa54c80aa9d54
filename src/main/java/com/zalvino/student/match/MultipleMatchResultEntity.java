/*
 * A serializable record for one match result row: the outcome code, the player's own avatar, name,
 * correct count and time used, and the opponent's data.
 */
package com.zalvino.student.match;

import com.zalvino.student.api.data.match.MatchOpponent;

import java.io.Serializable;

public class MultipleMatchResultEntity implements Serializable {
    private static final long serialVersionUID = -6380992800973502584L;
    /**
     * 比赛状态
     * 1-胜利
     * 2-失败
     * 3-本场没有匹配到对手
     */
    public int matchState;
    public String myAvatarUrl;
    public String myName;
    public int myRightTopic;
    /**
     * OpponentsAdapter formats this value as seconds.
     */
    public long myUseTime;
    public MatchOpponent matchOpponent;
}
