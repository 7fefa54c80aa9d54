/*
 * Holds a VehNum list of strings that the caller supplies at construction.
 */
package com.zalvino.student.new_ui.bean

import java.util.ArrayList

class QueryCarNum(
    var VehNum: ArrayList<String>
) {
}
