/*
 * Stand-in for the USB camera library's camera (the library is not served, and the camera is a
 * device): it takes the attached scope, offers a fixed list of frame sizes, takes the chosen
 * preview size and gives the device's version. It draws no picture.
 */
package com.serenegiant.usb;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UVCCamera {
	private static final List<Size> SUPPORTED_SIZES = Arrays.asList(
			new Size(640, 480), new Size(1280, 720), new Size(1920, 1080));

	private UsbDevice mDevice;

	public UVCCamera(UsbDevice device) {
		mDevice = device;
	}

	public List<Size> getSupportedSizeList() {
		return new ArrayList<Size>(SUPPORTED_SIZES);
	}

	/**
	 * Takes the chosen size; with no picture to draw, there is nothing to resize.
	 */
	public void setPreviewSize(int width, int height) {
	}

	public String getVersion() {
		return mDevice.getVersion();
	}

	public void destroy() {
		mDevice = null;
	}
}
