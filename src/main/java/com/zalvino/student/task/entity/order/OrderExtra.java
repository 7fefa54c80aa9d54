/*
 * Declares an empty class that adds nothing to Object.
 */
package com.zalvino.student.task.entity.order;

public class OrderExtra {
}
