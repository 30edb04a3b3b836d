/*
 * Wraps a native image-stitching object from the ImageStitch library, whose address is kept in
 * handle from construction until finalize releases it. Instance methods pass that handle to native
 * calls that stitch bitmaps side by side and read the angle list string. getAngle computes an
 * angle for a touched point from an angle list, falling back to the native list when none is
 * given.
 */
package com.pelderex.imageStitch;

import android.graphics.Bitmap;

public class CMMFImageHorizontalStitch {
	/**
	 * CPP侧对象的内存地址
	 */
	private long handle = 0 ;
	static { System.loadLibrary("ImageStitch"); }
	
	public CMMFImageHorizontalStitch() {
		this.handle = this.createImageStitchNative();
	}
	
	private native long createImageStitchNative();
	private native void deleteImageStitchNative(long handle);
	private native Bitmap getStitchBitmapWithBitmapsNative(long handle, Bitmap[] bitmaps);
	private native String getAngleArrayStringNative(long handle);
	private native int getAngleNative(int id, float dontTouchX, float dontTouchY, float touchX, float touchY, String angleArray, AngleResult result); 
	
	@Override
	public void finalize() {
		// This runs only when the garbage collector finalizes the object, so the native memory
		// stays held until then.
		this.deleteImageStitchNative(this.handle);
	}
	
	/**
	 * 将多张图片横向拼接为一张
	 * @param bitmaps 待拼接的图片
	 * @return 拼接后的图片
	 */
	public Bitmap getStitchBitmapWithBitmaps(Bitmap[] bitmaps) {
		Bitmap bitmap = null;
		
		bitmap = this.getStitchBitmapWithBitmapsNative(this.handle, bitmaps);
		
		return bitmap; 
	}
	
	public String getAnglePointArrayString() {		
		return this.getAngleArrayStringNative(this.handle);
	}
	/**
	 * 获取一个角度值
	 * @param id 点的Id
	 * @param dontTouchX 另一个点的X
	 * @param dontTouchY 另一个点的Y
	 * @param touchX 本点的X
	 * @param touchY 本点的Y
	 * @param AngleArray 角度列表的字符串，为空时使用默认列表
	 * @param r 角度结果
	 */
	public int getAngle(int id, float dontTouchX, float dontTouchY, float touchX, float touchY, String AngleArray, AngleResult r) {
		String szAngleArray = AngleArray;
		// A null or empty list is replaced by the native object's own list string before the angle
		// is computed.
		if (szAngleArray == null || szAngleArray.length() == 0) {
			szAngleArray = this.getAngleArrayStringNative(this.handle);
		}
		return this.getAngleNative(id, dontTouchX, dontTouchY, touchX, touchY, szAngleArray, r); 
	}
	
	/**
	 * 获取版本信息
	 * @return 版本信息
	 */
	public static String getVersion()
	{
		return strVersion;
	}

	/**
	 * 版本号
	 */
	private static final String strVersion = "1.0.1";	
	
	public static class AngleResult {
		/**
		 * The native angle call receives this object; the value starts at zero.
		 */
		public float angleValue = 0.0f;
	}
	
};
