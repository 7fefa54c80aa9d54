/*
 * Bundles a client number with a key and a secret, all three mutable.
 */
package com.zalvino.student.new_ui.bean

class SecretResult(
    var client: Int, var key: String, var secret: String
)
