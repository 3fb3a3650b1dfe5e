/*
 * Holds one font list entry as a type and a file name; isHeader returns false for every entry, and
 * headers are told apart by name.
 */
package com.norrovel.photoup12.Adapter;

public class DataShowFont {
	private String fontname;
	private String type;
	
	public DataShowFont(String type, String fontname) {
		super();
		this.type = type;
		this.fontname = fontname;
	}
	
	public String getType() {
		return type;
	}
	
	public String getFontname() {
		return fontname;
	}
	
	public boolean isHeader() {
		return false;
	}

}
