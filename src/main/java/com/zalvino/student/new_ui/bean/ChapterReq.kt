/*
 * Paged request whose index defaults to 1 and count to 30, with a required Queries value.
 */
package com.zalvino.student.new_ui.bean

class ChapterReq(
        var index: Int = 1,
        var count: Int = 30,
        var queries: Queries
) {
}
