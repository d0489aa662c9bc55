/*
 * Declares a public class that has no fields or methods.
 */
package com.peldelia.voice.operate;

public class MultiControl {
}
