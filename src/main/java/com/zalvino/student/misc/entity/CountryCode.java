package com.zalvino.student.misc.entity;

/**
 * A country or region and its international dialling code (digits only, e.g. "86").
 */
public class CountryCode {
    public String name;
    public String code;

    public CountryCode() {
    }

    public CountryCode(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
