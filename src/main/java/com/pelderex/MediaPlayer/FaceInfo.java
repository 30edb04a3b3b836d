/*
 * Plain data holder for one detected face: its size, position in the image, name and recognition
 * values.
 */
package com.pelderex.MediaPlayer;

public class FaceInfo {
	/**
	 * 人脸大小
	 */
	public int dwHeight;
	public int dwWidth;
	
	/**
	 * 人脸图像中的位置
	 */
	public int dwX;
	public int dwY;
	
	/**
	 * 人脸
	 */
	public String szName;
	
	/**
	 * 识别信息
	 */
	public int dwImageID;
	public int dwPercent;
	public int dwReserve1;
	public int dwReserve2;
	
}
