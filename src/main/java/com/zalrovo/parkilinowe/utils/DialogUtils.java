/*
 * An empty class with no fields or methods.
 */
package com.zalrovo.parkilinowe.utils;

public class DialogUtils {
}
