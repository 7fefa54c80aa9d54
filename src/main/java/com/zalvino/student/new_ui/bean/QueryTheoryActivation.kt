/*
 * Subject must be passed, while ProductId falls back to a fixed default string when omitted.
 */
package com.zalvino.student.new_ui.bean

class QueryTheoryActivation(
    var Subject: Int,
    var ProductId: String = "SP21083004"
) {
}
