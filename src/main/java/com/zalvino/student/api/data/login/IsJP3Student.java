package com.zalvino.student.api.data.login;

/**
 * An unset field reads 0, which means not a subject-three student.
 */
public class IsJP3Student {
    /**
     * 是否是科目三学员  ,1表示是科目三学员，0 表示不是
     */
    public int is_jp3_student;
}
