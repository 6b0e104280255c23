/*
 * Holds one compile-time int constant under a nested Drawables class. Because it is static final,
 * its value is inlined wherever it is used.
 */
package com.tormelin.ads;

public final class AdResources {

	public static final class Drawables {
		public static final int splashImage = 0x7f0202f2;
	}
}
