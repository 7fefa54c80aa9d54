/*
 * Declares an empty class with no fields or members.
 */
package com.zalvino.student.new_ui.bean

class ExamQueries () {
}
