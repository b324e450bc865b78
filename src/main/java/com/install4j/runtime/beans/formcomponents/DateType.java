package com.install4j.runtime.beans.formcomponents;

/**
 * What a date text field shows: the date, the time or both.
 */
public enum DateType {
    DATE,
    TIME,
    DATE_TIME
}
