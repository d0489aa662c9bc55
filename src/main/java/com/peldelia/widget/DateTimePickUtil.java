/*
 * Declares an empty class with no fields or methods.
 */
package com.peldelia.widget;

public class DateTimePickUtil {
}
