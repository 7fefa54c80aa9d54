package com.zalvino.student.api.data.login;

/**
 * recordstatus codes are not listed here, and an unset value reads 0.
 */
public class JP3StudentInfo {

    public long id; //  科目三绑定表的ID值
    public String name; //  姓名
    public String idcard; //  证件号码
    public String mobile; //  手机号码
    public int recordstatus; //  备案状态
}
