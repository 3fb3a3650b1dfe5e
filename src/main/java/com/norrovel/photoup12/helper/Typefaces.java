/*
 * Loads each named typeface from file once and caches it.
 */
package com.norrovel.photoup12.helper;

import android.graphics.Typeface;

import java.util.Hashtable;

public class Typefaces {
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(String name,String Path) {

		synchronized (cache) {
			// Keyed by name alone, so a later call with another Path under the same name returns
			// the cached typeface.
			if (!cache.containsKey(name)) {
				Typeface t = Typeface.createFromFile(Path);
				cache.put(name, t);
			}

			return cache.get(name);

		}
	}
}
