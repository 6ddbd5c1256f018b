// Stand-in for codbking's date picker types: year-month-day, or date and time.
package com.codbking.widget.bean;

public enum DateType {
    TYPE_YMD, TYPE_ALL
}
