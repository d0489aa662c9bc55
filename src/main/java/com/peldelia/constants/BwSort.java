/*
 * Declares no members, so it is an empty marker interface.
 */
package com.peldelia.constants;

public interface BwSort {

}
