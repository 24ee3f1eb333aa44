package com.quatera.ratemydays.parser;

/** The answer of getYearlyData; HomeFragment reads it with org.json. */
public class YearResponseParser {
}
