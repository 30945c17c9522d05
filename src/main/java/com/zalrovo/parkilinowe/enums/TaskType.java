/*
 * Three task kinds, OPEN, DURING and CLOSE, with ordinals 0 to 2.
 */
package com.zalrovo.parkilinowe.enums;

public enum TaskType {
    OPEN,
    DURING    ,
    CLOSE
}
