/*
 * Item with an id, name, flag and position; toString prints index_ labelled as index.
 */
package com.zalvino.student.new_ui.bean

class SpecialType {
    var id: Long = 0
    var name: String = ""
    var tages = false
    var index_: Long = 0

    override fun toString(): String {
        return "SpecialType(id=$id, name='$name', tages=$tages, index=$index_)"
    }
}
