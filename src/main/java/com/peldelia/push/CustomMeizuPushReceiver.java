/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.peldelia.push;

public class CustomMeizuPushReceiver {
}
