/*
 * Stand-in for the USB camera library's frame size (the library is not served): one width and
 * height in pixels, Serializable so a list of them can travel in an Intent.
 */
package com.serenegiant.usb;

import java.io.Serializable;

public class Size implements Serializable {
	public int width;
	public int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
