/*
 * Holds one course video with its group id, media fields and play state; every field is mutable
 * and defaults to empty, zero or false.
 */
package com.zalvino.student.new_ui.bean

class CourseVideo {
    var Id = ""
    var GroupId = ""
    var Name = ""
    var Description = ""
    var Model = 0
    var VideoId = ""
    var VideoUrl = ""
    var CoverImage = ""
    var Index = 0
    var Enable = 0
    var Deleted = 0
    var CreateTime: Long = 0
    var UpdateTime: Long = 0
    var isEnd = false
    var progress = 0
    var Duration: Long = 0
    /**
     * Prints every field as name=value, with strings in single quotes, so new fields must be added
     * here by hand.
     */
    override fun toString(): String {
        return "CourseVideo(Id='$Id', GroupId='$GroupId', Name='$Name', Description='$Description', Model=$Model, VideoId='$VideoId', VideoUrl='$VideoUrl', CoverImage='$CoverImage', Index=$Index, Enable=$Enable, Deleted=$Deleted, CreateTime=$CreateTime, UpdateTime=$UpdateTime, isEnd=$isEnd, progress=$progress, Duration=$Duration)"
    }
}
