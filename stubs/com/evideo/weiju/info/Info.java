// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info;

import java.io.Serializable;

/**
 * Base of every answer of the intercom service; the screens pass answers between them as
 * Serializable extras.
 */
public class Info implements Serializable {
}
