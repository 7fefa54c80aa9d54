/*
 * Wraps a single Boolean flag, exists, which is set through the constructor.
 */
package com.zalvino.student.new_ui.bean

class PhoneExists(var exists: Boolean) {
}
