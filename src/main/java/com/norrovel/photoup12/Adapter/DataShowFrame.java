/*
 * Holds one frame entry: the path of its image file and the title shown with it.
 */
package com.norrovel.photoup12.Adapter;

public class DataShowFrame {
	
	private String frame1path;
	private String title;
	
	public DataShowFrame(String frame1path, String title) {
		super();
		this.frame1path = frame1path;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
	public String getframe1path() {
		return frame1path;
	}
		
}
