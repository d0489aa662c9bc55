/*
 * Public class in the update package with no fields or methods.
 */
package com.peldelia.app_update;

public class AppUpdateManager {
}
