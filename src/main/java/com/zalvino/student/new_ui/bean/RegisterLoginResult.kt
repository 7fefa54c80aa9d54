/*
 * Pairs a token string with an expires string, both required at construction.
 */
package com.zalvino.student.new_ui.bean

class RegisterLoginResult(
    var token: String,
    var expires: String
) {
}
