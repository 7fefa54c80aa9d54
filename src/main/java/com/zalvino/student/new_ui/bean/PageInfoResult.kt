/*
 * Generic paged result: index, rows and pages default to zero, and list starts empty.
 */
package com.zalvino.student.new_ui.bean

import java.util.ArrayList

class PageInfoResult <T>{
    var index = 0
    var rows = 0
    var pages = 0
    var list:ArrayList<T> =  ArrayList()
}
