/*
 * Groups CountryCode entries under one shared key.
 */
package com.zalvino.student.misc.entity;

import java.util.List;

public class CountryCodeGroup {
    public String key;
    public List<CountryCode> data;
}
