/*
 * Three report kinds, with ordinals 0 to 2 in declaration order.
 */
package com.zalrovo.parkilinowe.enums;

public enum ReportType {
    OPEN,
    DURING_DAY,
    CLOSE
}
