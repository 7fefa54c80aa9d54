/*
 * Defaults give index 1, count 30 and the nested Queries with Subject 1, which needs no Group
 * list.
 */
package com.zalvino.student.new_ui.bean

class ResQueries(
    var index: Int = 1,
    var count: Int = 30,
    var queries: Queries = Queries()
) {
    class Queries(
        var Subject: Int = 1
    )
}
