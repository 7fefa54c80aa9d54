/*
 * Mutable data holder for a chapter's id, name, total count, read count and URL.
 */
package com.zalvino.student.api.data.cheats

class ChapterCheatsEntity(
    var cheatsId: Long,
    var name: String,
    var total: Int,
    var readCount: Int,
    var url: String
)
