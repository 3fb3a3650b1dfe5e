/*
 * Parses the asset in the constructor with a pull parser, taking each item element's name
 * attribute as the key and its text as the value; getitem returns the filled map.
 */
package com.norrovel.photoup12.activities;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads an asset of the form {@code <items><item name="key">value</item></items>} into a map.
 */
public class ReadXml {
	private final HashMap<String, String> items = new HashMap<String, String>();

	public ReadXml(Context context, String assetName) throws Exception {
		InputStream in = context.getAssets().open(assetName);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
				String name = parser.getAttributeValue(null, "name");
				// nextText reads the item's text and leaves the parser on its end tag; a repeated
				// name keeps the last value, and an item without a name attribute is stored under
				// a null key.
				items.put(name, parser.nextText());
			}
		}
		in.close();
	}

	public HashMap<String, String> getitem() {
		return items;
	}
}
