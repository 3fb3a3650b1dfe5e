/*
 * Holds one app entry for the share list: its package name, display name, icon location and
 * download link. The constructor takes the display name second and the icon third, which is not
 * the field order.
 */
package com.norrovel.photoup12.Adapter;

public class DataShareApp {
	private String packagename;
	private String packageurlicon;
	private String packageappname;
	private String linkdownloadapp;
	
	public DataShareApp(String packagename, String packageappname, String packageurlicon, String linkdownloadapp){
		super();
		this.packagename = packagename;
		this.packageappname = packageappname;
		this.packageurlicon = packageurlicon;
		this.linkdownloadapp = linkdownloadapp;
	}
	
	public String getPackagename() {
		return packagename;
	}

	public String getPackageappname() {
		return packageappname;
	}
	
	public String getPackageurlicon() {
		return packageurlicon;
	}
	
	public String getlinkdownloadapp() {
		return linkdownloadapp;
	}
}
