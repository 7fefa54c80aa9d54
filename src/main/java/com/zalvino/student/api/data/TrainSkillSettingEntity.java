package com.zalvino.student.api.data;

import java.io.Serializable;

/**
 * 训练技能奖励设置
 */
public class TrainSkillSettingEntity implements Serializable {
    /**
     * There is no serialVersionUID, so changing fields breaks deserializing older serialized
     * copies.
     */
    public long reward_ratio;
    public long spend_sec;
    public long lowest_amount;
}
