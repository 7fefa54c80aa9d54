/*
 * Single-field holder for an Id string, which must be passed at construction.
 */
package com.zalvino.student.new_ui.bean

class QueryContractDetail(
    var Id: String
) {
}
