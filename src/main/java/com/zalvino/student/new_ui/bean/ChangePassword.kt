package com.zalvino.student.new_ui.bean

/**
 * 修改密码
 */
class ChangePassword(var Key:String,var Password:String,var PasswordOld:String) {
}
