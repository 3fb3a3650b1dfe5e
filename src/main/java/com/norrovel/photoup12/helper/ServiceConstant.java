/*
 * Field names read from each downloaded JSON entry by DownloadJSON.
 */
package com.norrovel.photoup12.helper;

public interface ServiceConstant {

	String packagename = "package";
	String name = "name";
	String urlicon = "urlicon";

	String linkdownloadapp = "linkdownloadapp";
}
