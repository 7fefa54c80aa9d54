package com.zalvino.student.new_ui.bean

/**
 * One training-time limit of the school's rule (a [Rule] field holds it as JSON, e.g. {"v":720}):
 * [v] is the allowed amount, which [Rule] divides by the user's hour count.
 */
class Limit {
    var v: Int = 0
}
