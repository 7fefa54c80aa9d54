/*
 * Paged request whose defaults are index 1 and count 20, with a Queries of Type 1 and Subject 1.
 */
package com.zalvino.student.new_ui.bean

class ExamGradeReq(
    var index: Int = 1,
    var count: Int = 20,
    var queries: Queries = Queries(),
) {
    class Queries(

        var Type : Int = 1,
        var Subject : Int = 1
    )

}
