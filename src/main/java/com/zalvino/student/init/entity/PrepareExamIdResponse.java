/*
 * Response body holding only a string identifier.
 */
package com.zalvino.student.init.entity;

public class PrepareExamIdResponse {
    public String id;
}
