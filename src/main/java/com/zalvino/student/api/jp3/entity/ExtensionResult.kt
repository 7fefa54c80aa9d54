/*
 * Holds a single integer result value that can be changed after construction.
 */
package com.zalvino.student.api.jp3.entity

class ExtensionResult(var result: Int)
