/*
 * Carries a Client and a UserFlag string, both required at construction.
 */
package com.zalvino.student.new_ui.bean

class Logout(
    var Client: String,
    var UserFlag: String
) {

}
