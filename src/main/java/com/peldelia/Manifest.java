/*
 * Holds the app's custom Android permission names as string constants, so code can refer to them
 * without repeating literals.
 */
package com.peldelia;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.peldelia.permission.C2D_MESSAGE";

		public static final String MESSAGE = "com.peldelia.push.permission.MESSAGE";

		public static final String MIPUSH_RECEIVE = "com.peldelia.permission.MIPUSH_RECEIVE";
	}
}
