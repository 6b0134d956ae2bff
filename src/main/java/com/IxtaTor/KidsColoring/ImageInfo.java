package com.IxtaTor.KidsColoring;

/**
 * ImageInfo stores the path to an image as well as whether the image is locked.
 */
public class ImageInfo {
	/**
	 * Both fields are package-private and default to false and null.
	 */
	boolean locked;
	String path;

}
