/*
 * Single-field holder for a PickProve string, which must be passed at construction.
 */
package com.zalvino.student.new_ui.bean

class QueryContract(
    var PickProve: String
) {
}
