/*
 * Holds a Group list of strings that the caller supplies at construction.
 */
package com.zalvino.student.new_ui.bean

import java.util.ArrayList

class Queries(
    var Group: ArrayList<String>
) {
}
