/*
 * Defines the command codes and fixed-size binary layouts for messages exchanged with a peer
 * device. Each message type implements getBytes and parse. getBytes allocates a zeroed array of
 * the type's fixSize or fixedsize length and copies each field to a fixed offset. parse walks the
 * same offsets in the same order with a running offset, so the two methods and the size constant
 * must change together. Strings sit in fixed UTF-8 slots that are cut when too long and left
 * zero-padded when short, and DeviceStreamInfo can also travel inside an Android Parcel.
 */
package com.privivel.delegate.database.recordvideo;

import android.os.Parcel;
import android.os.Parcelable;

import com.iot.common.util.ByteUtils;

import java.io.UnsupportedEncodingException;

public class PeerMessage {

	/**
	 * 65536 is 2^16 bytes, i.e. 64 KiB.
	 */
	public final static int MAXDATASEND=(65536);
	/**
	 * As an int this is only the sign bit, so it equals Integer.MIN_VALUE and is negative when
	 * compared or printed.
	 */
	public final static int UPLOAD_APP_ID_FLAG=(0x80000000);
	
	public static final int MAX_PATH = 260;
	public static final int MAX_DISPLAY_NAME = 260;
	public static final int MAX_ARTIST_PATH = 100;
	public static final int MAX_ALBUM_PATH = 100;
	
	public static final int MAX_DEVICE_ID = 40;
	public static final int MAX_DEVICE_NAME = 40;
	public static final int MAX_MAC_ADDR = 12;
	
	/**
	 * Holds one recorded video's metadata; it has no methods, so callers set and read its fields
	 * directly.
	 */
	public static class RecordVideos {
		public long itemId;
		public String nasId;
		public String ownerId;
		
		public String nasName;
		public long size;
		public double timeZone;
		public String timezoneid;
		
		public String startTime;
		public String path;
		public String thumbpath;
		public String filename;
		public int filetype = 0;
		
		public long fileTime;
		public long cloudTime;
		public int duration;
		public int mode;
		
		public int version;
		public int dwSize;
		public String downloadServerPath;
		public String macID;
		public String macName;
	}
	
	/**
	 * Command codes go in the first four bytes of request messages; for example,
	 * GetDeviceStreamInfoRequest writes CMD_GetDeviceStreamInfo at offset 0.
	 */
	public static class UserCmd {

		// Device Config
		public final static int CMD_GetDeviceConfiguration = 0x0700;
		public final static int CMD_SetDeviceConfiguration = 0x0701;
		public final static int CMD_GetDeviceStreamInfo = 0x0704;

		// client control
		public final static int CMD_GetClientConfiguration = 0x0702;
		public final static int CMD_SetClientConfiguration = 0x0703;
		public final static int CMD_GetPreviewTotalNum = 0x0705;
		public final static int CMD_PushNotification = 0X0710;
		public final static int CMD_PushStubStatus = 0x0715;
		public final static int CMD_ResetDevicePreviewNum = 0X0714;
		public final static int CMD_GetRecordVideo = 0X0806;
		public final static int CMD_GetRecordVideoByIPCamera = 0X0807;
		public final static int CMD_GetStreamImage = 0X0711;
		public final static int CMD_PushIPCameraTime = 0X071B;

		// 主动操作动作组
		public final static int CMD_DoEnforce = 0X720;
		// clear account
		public final static int CMD_ClearAccount = 0X900;

		// RET
		public final static int CMD_GetDeviceConfiguration_Rec = 0x8700;
		/**
		 * The _Rec values are reply codes; for example, the reply to CMD_SetDeviceConfiguration
		 * (0x0701) is 0x8701, the request code with bit 0x8000 set.
		 */
		public final static int CMD_SetDeviceConfiguration_Rec = 0x8701;
		public final static int CMD_GetClientConfiguration_Rec = 0x8702;
		public final static int CMD_SetClientConfiguration_Rec = 0x8703;
		public final static int CMD_GetDeviceStreamInfo_Rec = 0x8704;
		public final static int CMD_GetPreviewTotalNum_Rec = 0x8705;
		public final static int CMD_PushNotification_Rec = 0X8710;
		public final static int CMD_GetStreamImage_Rec = 0x8711;
		public final static int CMD_DoEnforce_Rec = 0X8712;
		public final static int CMD_ResetDevicePreviewNum_Rec = 0X8714;
		public final static int CMD_GetRecordVideo_Rec = 0X8806;
		public final static int CMD_GetRecordVideoByIPCamera_Rec = 0X8806;
		public final static int CMD_ClearAccount_Rec = 0X8900;
		public final static int CMD_Err_Rec = 0x7900;

		// Device_Config
		public final static int CONFIGURATION_DEVICE_SCHEDULE_RECORDING = 4;
		public final static int CONFIGURATION_DEVICE_MOTION_REGION = 0x38;
		public final static int CONFIGURATION_DEVICE_MUTE_SCHEDULE = 0x37;
		public final static int CONFIGURATION_DEVICE_VIDEO_QUALITY = 0x39;

		// Action Define
		public static final int ENFORCE_SET_TIME_ZONE = 1;
	}

	/**
	 * Describes a stream in 149 bytes: size at offset 0, id at 4, url in a 128-byte slot at 8,
	 * height at 136, width at 140, mediaType at 144, and fps as a single byte at 148.
	 */
	public static class DeviceStreamInfo implements Parcelable,IDataMethod {
		
		/**
		 * With no initializer this holds Java's default of 0, and because it is static but not
		 * final, an assignment anywhere changes it for every user.
		 */
		public static int DEVICE_STREAM_MEDIA_TYPE_H264;// = 0;
		public static int DEVICE_STREAM_MEDIA_TYPE_MJPEG = 1;
		public static int DEVICE_STREAM_MEDIA_TYPE_UNKNOWN = -1;
		
		public int size;
		public int id;
		public String url;
		public int resolution_height;
		public int resolution_width;
		/**
		 * Starts at -1, so an object whose mediaType was never set or parsed serializes as
		 * unknown.
		 */
		public int mediaType = DEVICE_STREAM_MEDIA_TYPE_UNKNOWN;
		public byte fps;
		
		private final static int DEVICE_STREAMINFO_URL_MAX_LEN = 128;

		/**
		 * 4+4+128+4+4+4+1 = 149 bytes.
		 */
		public final static int fixSize = 4+4+DEVICE_STREAMINFO_URL_MAX_LEN+4+4+4+1;

		/**
		 * url must be non-null, or the call throws NullPointerException; UTF-8 is a charset every
		 * Java platform supports, so the declared UnsupportedEncodingException is not expected
		 * here.
		 */
		@Override
		public byte[] getBytes() throws UnsupportedEncodingException {
			int messageSize = fixSize;
			byte[] bytes = new byte[messageSize];
			System.arraycopy(ByteUtils.integerToFourBytes(size), 0,
					bytes, 0, 4);
			System.arraycopy(ByteUtils.integerToFourBytes(id), 0,
					bytes, 4, 4);
			// The url bytes are copied at offset 8 and cut to the 128-byte slot; shorter urls leave
			// the rest of the slot zero because the array starts zeroed.
			System.arraycopy(url.getBytes("UTF-8"), 0, bytes, 8,
					Math.min(url.getBytes("UTF-8").length, DEVICE_STREAMINFO_URL_MAX_LEN));
			// Offsets after the url are counted from 8 + 128 whatever the url's real length, so
			// height always lands at 136, width at 140 and mediaType at 144.
			System.arraycopy(ByteUtils.integerToFourBytes(resolution_height), 0,
					bytes, 8 + DEVICE_STREAMINFO_URL_MAX_LEN, 4);
			System.arraycopy(ByteUtils.integerToFourBytes(resolution_width), 0,
					bytes, 8 + DEVICE_STREAMINFO_URL_MAX_LEN+4, 4);
			System.arraycopy(ByteUtils.integerToFourBytes(mediaType), 0,
					bytes, 8 + DEVICE_STREAMINFO_URL_MAX_LEN+4+4, 4);
			// fps is wrapped in a one-element array so the same arraycopy pattern can place it at
			// offset 148.
			System.arraycopy(new byte[]{fps}, 0,
					bytes, 8 + DEVICE_STREAMINFO_URL_MAX_LEN+4+4+4, 1);

			return bytes;
		}

		/**
		 * value must hold at least 149 bytes; a shorter array makes System.arraycopy throw
		 * IndexOutOfBoundsException. Each field is copied into a scratch array one byte longer
		 * than the field, and that extra byte stays zero.
		 */
		@SuppressWarnings("static-access")
		@Override
		public void parse(byte[] value) {
			int offset = 0;
			int byteLen = 0;
			
			byteLen = 4;
			byte[] byte_size = new byte[4+1];
			System.arraycopy(value, offset, byte_size, 0, byteLen);
			size = (int) ByteUtils.fourBytesToLong(byte_size);
			offset += byteLen;

			byteLen = 4;
			byte[] byte_id = new byte[4+1];
			System.arraycopy(value, offset, byte_id, 0, byteLen);
			id = (int) ByteUtils.fourBytesToLong(byte_id);
			offset += byteLen;

			byteLen = DEVICE_STREAMINFO_URL_MAX_LEN;
			// The spare byte means a zero always follows the 128 copied url bytes, even when the
			// slot is completely filled.
			byte[] byte_url = new byte[DEVICE_STREAMINFO_URL_MAX_LEN+1];
			System.arraycopy(value, offset, byte_url, 0, byteLen);
			url = ByteUtils.byteArrayToString(byte_url, 0, -1);
			offset += byteLen;
			
			byteLen = 4;
			byte[] byte_resolution_height = new byte[4+1];
			System.arraycopy(value, offset, byte_resolution_height, 0, byteLen);
			resolution_height = (int) ByteUtils.fourBytesToLong(byte_resolution_height);
			offset += byteLen;
			
			byteLen = 4;
			byte[] byte_resolution_width = new byte[4+1];
			System.arraycopy(value, offset, byte_resolution_width, 0, byteLen);
			resolution_width = (int) ByteUtils.fourBytesToLong(byte_resolution_width);
			offset += byteLen;
			
			byteLen = 4;
			byte[] byte_mediaType = new byte[4+1];
			System.arraycopy(value, offset, byte_mediaType, 0, byteLen);
			mediaType = (int) ByteUtils.fourBytesToLong(byte_mediaType);
			offset += byteLen;
			
			byteLen = 1;
			byte[] byte_fps = new byte[1+1];
			System.arraycopy(value, offset, byte_fps, 0, byteLen);
			// fps is a single byte, so it is taken straight from the scratch array with no
			// conversion.
			fps = byte_fps[0];
			offset += byteLen;
		}
		

		public DeviceStreamInfo() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The write order must match the read order in the Parcel constructor below; swapping two
		 * writes would hand values to the wrong fields.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {

			dest.writeInt(size);
			dest.writeInt(id);
			dest.writeString(url);
			dest.writeInt(resolution_height);
			dest.writeInt(resolution_width);
			dest.writeInt(mediaType);
			dest.writeByte(fps);
		}

		private DeviceStreamInfo(Parcel source) {

			size = source.readInt();
			id = source.readInt();
			url = source.readString();
			resolution_height = source.readInt();
			resolution_width = source.readInt();
			mediaType = source.readInt();
			fps = source.readByte();
		}

		/**
		 * Android uses CREATOR to rebuild instances from a Parcel through the private constructor
		 * and to allocate typed arrays.
		 */
		public static final Creator<DeviceStreamInfo> CREATOR = new Creator<DeviceStreamInfo>() {
			@Override
			public DeviceStreamInfo createFromParcel(Parcel source) {
				return new DeviceStreamInfo(source);
			}

			@Override
			public DeviceStreamInfo[] newArray(int size) {
				return new DeviceStreamInfo[size];
			}
		};
	}

	/**
	 * An 8-byte request with cmd at offset 0 and size at 4. size is private and only parse assigns
	 * it, so a newly built request sends 0 there.
	 */
	public static class GetDeviceStreamInfoRequest implements IDataMethod {
		private int cmd;
		private int size;

		public GetDeviceStreamInfoRequest() {
			cmd = UserCmd.CMD_GetDeviceStreamInfo;
		}

		@Override
		public byte[] getBytes() {
			int messageSize = fixSize;
			byte[] bytes = new byte[messageSize];
			System.arraycopy(ByteUtils.integerToFourBytes(cmd), 0, bytes, 0, 4);
			System.arraycopy(ByteUtils.integerToFourBytes(size), 0, bytes, 4, 4);
			return bytes;
		}

		@SuppressWarnings("static-access")
		@Override
		public void parse(byte[] value) {
			int offset = 0;
			int byteLen = 0;

			byteLen = 4;
			byte[] byte_cmd = new byte[4 + 1];
			System.arraycopy(value, offset, byte_cmd, 0, byteLen);
			cmd = (int) ByteUtils.fourBytesToLong(byte_cmd);
			offset += byteLen;

			byteLen = 4;
			byte[] byte_size = new byte[4 + 1];
			System.arraycopy(value, offset, byte_size, 0, byteLen);
			size = (int) ByteUtils.fourBytesToLong(byte_size);
			offset += byteLen;

		}

		public final static int fixSize = 4 + 4;
	}
	
	/**
	 * A 4-byte request that carries only the command code.
	 */
	public static class GetPreviewTotalNumRequest implements IDataMethod {
		private int cmd;

		public GetPreviewTotalNumRequest() {
			cmd = UserCmd.CMD_GetPreviewTotalNum;
		}

		@Override
		public byte[] getBytes() {
			int messageSize = fixedsize;
			byte[] bytes = new byte[messageSize];
			System.arraycopy(ByteUtils.integerToFourBytes(cmd), 0, bytes, 0, 4);
			return bytes;
		}

		@SuppressWarnings("static-access")
		@Override
		public void parse(byte[] value) {
			int offset = 0;
			int byteLen = 0;

			byteLen = 4;
			byte[] byte_cmd = new byte[4 + 1];
			System.arraycopy(value, offset, byte_cmd, 0, byteLen);
			cmd = (int) ByteUtils.fourBytesToLong(byte_cmd);
			offset += byteLen;
		}

		public final static int fixedsize = 4;
	}
	
	/**
	 * A 4-byte reply whose only field is result; parse needs at least those 4 bytes.
	 */
	public static class GetPreviewTotalNumResponse implements IDataMethod {
		public int result;

		@Override
		public byte[] getBytes() {
			int messageSize = fixedsize;
			byte[] bytes = new byte[messageSize];
			System.arraycopy(ByteUtils.integerToFourBytes(result), 0, bytes, 0, 4);

			return bytes;
		}

		public void parse(byte[] value) {
			int offset = 0;
			int byteLen = 0;

			// result
			byteLen = 4;
			byte[] byte_ret = new byte[4 + 1];
			System.arraycopy(value, offset, byte_ret, 0, byteLen);
			result = (int) ByteUtils.fourBytesToLong(byte_ret);
			offset += byteLen;
		}

		public final static int fixedsize = 4;
	}

	/**
	 * A 12-byte request holding cmd, size and imageSize at offsets 0, 4 and 8. Callers set the two
	 * public fields before calling getBytes.
	 */
	public static class GetImageRequest implements IDataMethod {

		private int cmd;

		public int size;
		public int imageSize;

		public GetImageRequest() {
			cmd = UserCmd.CMD_GetStreamImage;
		}

		public byte[] getBytes() {
			int messageSize = fixedsize;
			byte[] bytes = new byte[messageSize];
			System.arraycopy(ByteUtils.integerToFourBytes(cmd), 0, bytes, 0, 4);
			System.arraycopy(ByteUtils.integerToFourBytes(size), 0, bytes, 4, 4);
			System.arraycopy(ByteUtils.integerToFourBytes(imageSize), 0, bytes,
					8, 4);

			return bytes;
		}

		@SuppressWarnings("static-access")
		@Override
		public void parse(byte[] value) {
			int offset = 0;
			int byteLen = 0;

			byteLen = 4;
			byte[] byte_cmd = new byte[4 + 1];
			System.arraycopy(value, offset, byte_cmd, 0, byteLen);
			cmd = (int) ByteUtils.fourBytesToLong(byte_cmd);
			offset += byteLen;

			byteLen = 4;
			byte[] byte_size = new byte[4 + 1];
			System.arraycopy(value, offset, byte_size, 0, byteLen);
			size = (int) ByteUtils.fourBytesToLong(byte_size);
			offset += byteLen;

			byteLen = 4;
			byte[] byte_imageSize = new byte[4 + 1];
			System.arraycopy(value, offset, byte_imageSize, 0, byteLen);
			imageSize = (int) ByteUtils.fourBytesToLong(byte_imageSize);
			offset += byteLen;

		}

		public final static int fixedsize = 4 * 3;
	}

	/**
	 * An 8-byte reply with size at 0 and imageSize at 4. getBytes returns null, so this type can
	 * only be decoded.
	 */
	public static class ImageSizeInfo implements IDataMethod {

		public int size;
		public int imageSize;

		@SuppressWarnings("static-access")
		@Override
		public void parse(byte[] value) {
			int offset = 0;
			int byteLen = 0;

			byteLen = 4;
			byte[] byte_size = new byte[4 + 1];
			System.arraycopy(value, offset, byte_size, 0, byteLen);
			size = (int) ByteUtils.fourBytesToLong(byte_size);
			offset += byteLen;

			byteLen = 4;
			byte[] byte_imageSize = new byte[4 + 1];
			System.arraycopy(value, offset, byte_imageSize, 0, byteLen);
			imageSize = (int) ByteUtils.fourBytesToLong(byte_imageSize);
			offset += byteLen;

		}

		@Override
		public byte[] getBytes() {
			return null;
		}

		public final static int fixedsize = 4 * 2;
	}

	/**
	 * A 538-byte notification: size at 0, type at 4, the 8-byte time at 8, deviceName in a
	 * 261-byte slot at 16 and message in a 261-byte slot at 277.
	 */
	public static class NotificationInfo implements IDataMethod{
		
		public long time;
		public int type;
		public String deviceName;
		public String message;
		
		/**
		 * size is private and only parse sets it, so getBytes on a new object writes 0 at offset
		 * 0.
		 */
		private int size;

		private static final int deviceNameSize = 260+1;
		private static final int messageSize = 260+1;

		/**
		 * 4+4+8+261+261 = 538 bytes.
		 */
		public final static int fixSize = 4 + 4 + 8+deviceNameSize+messageSize;
		
		public final static int NOTIFICATIONTYPE_ALL = 0xFFFF;
		public final static int NOTIFICATIONTYPE_MESSAGE = 1;
		public final static int NOTIFICATIONTYPE_PICTURE = 2;

		@Override
		public byte[] getBytes() throws UnsupportedEncodingException {
			// This local messageSize holds the whole 538-byte length and hides the 261-byte static
			// field of the same name inside this method.
			int messageSize = fixSize;
			byte[] bytes = new byte[messageSize];
			System.arraycopy(ByteUtils.integerToFourBytes(size), 0, bytes, 0, 4);
			int offset = 4;
			System.arraycopy(ByteUtils.integerToFourBytes(type), 0, bytes, offset, 4);
			offset += 4;
			System.arraycopy(ByteUtils.integerToEightBytes(time), 0, bytes, offset, 8);
			offset += 8;
			// deviceName must be non-null; its UTF-8 bytes are cut at 261, and a shorter name
			// leaves the rest of the slot zero.
			System.arraycopy(deviceName.getBytes("UTF-8"), 0, bytes, offset,
					Math.min(deviceName.getBytes("UTF-8").length, deviceNameSize));
			offset += deviceNameSize;
			
			// message is copied at offset 277 and, like deviceName, is clipped to the remaining
			// 261 bytes.
			System.arraycopy(message.getBytes("UTF-8"), 0, bytes, offset,
					Math.min(message.getBytes("UTF-8").length, bytes.length - offset));

			return bytes;
		}

		@SuppressWarnings("static-access")
		@Override
		public void parse(byte[] value) {
			int offset = 0;
			int byteLen = 0;

			byteLen = 4;
			byte[] byte_size = new byte[4+1];
			System.arraycopy(value, offset, byte_size, 0, byteLen);
			size = (int) ByteUtils.fourBytesToLong(byte_size);
			offset += byteLen;
			
			byteLen = 4;
			byte[] byte_type = new byte[4+1];
			System.arraycopy(value, offset, byte_type, 0, byteLen);
			type = (int) ByteUtils.fourBytesToLong(byte_type);
			offset += byteLen;
			
			byteLen = 8;
			byte[] byte_time = new byte[8+1];
			System.arraycopy(value, offset, byte_time, 0, byteLen);
			time = (long) ByteUtils.eightBytesToLong(byte_time);
			offset += byteLen;
			
			// Both text slots use 260+1 bytes for the read length and for the buffer, so unlike
			// DeviceStreamInfo the buffer has no spare byte past the slot.
			byteLen = 260+1;
			byte[] byte_deviceName = new byte[260+1];
			System.arraycopy(value, offset, byte_deviceName, 0, byteLen);
			deviceName = ByteUtils.byteArrayToString(byte_deviceName, 0, -1);
			offset += byteLen;
			
			byteLen = 260+1;
			byte[] byte_message = new byte[260+1];
			System.arraycopy(value, offset, byte_message, 0, byteLen);
			message = ByteUtils.byteArrayToString(byte_message, 0, -1);
			offset += byteLen;
		}
	}

	/**
	 * A 28-byte schedule: dwsize, repeatMode and repeat as 4-byte values at offsets 0, 4 and 8,
	 * then starttime at 12 and endtime at 20 as 8-byte values.
	 */
	public static class ScheduleInfo implements IDataMethod {

		public int dwsize;
		public int repeatMode;
		public int repeat;
		public long starttime;
		public long endtime;

		public final static int fixedsize = 4 + 4 + 4 + 8 + 8;

		public ScheduleInfo() {
			dwsize = 0;
			repeatMode = 0;
			repeat = 0;
			starttime = 0;
			endtime = 0;
		}

		/**
		 * value needs at least 28 bytes, or System.arraycopy throws IndexOutOfBoundsException.
		 */
		@SuppressWarnings("static-access")
		@Override
		public void parse(byte[] value) {
			int offset = 0;
			int byteLen = 0;

			byteLen = 4;
			byte[] byte_dwsize = new byte[4 + 1];
			System.arraycopy(value, offset, byte_dwsize, 0, byteLen);
			dwsize = (int) ByteUtils.fourBytesToLong(byte_dwsize);
			offset += byteLen;

			byteLen = 4;
			byte[] byte_repeatMode = new byte[4 + 1];
			System.arraycopy(value, offset, byte_repeatMode, 0, byteLen);
			repeatMode = (int) ByteUtils.fourBytesToLong(byte_repeatMode);
			offset += byteLen;

			byteLen = 4;
			byte[] byte_repeat = new byte[4 + 1];
			System.arraycopy(value, offset, byte_repeat, 0, byteLen);
			repeat = (int) ByteUtils.fourBytesToLong(byte_repeat);
			offset += byteLen;

			byteLen = 8;
			byte[] byte_starttime = new byte[8 + 1];
			System.arraycopy(value, offset, byte_starttime, 0, byteLen);
			starttime = (long) ByteUtils.eightBytesToLong(byte_starttime);
			offset += byteLen;

			byteLen = 8;
			byte[] byte_endtime = new byte[8 + 1];
			System.arraycopy(value, offset, byte_endtime, 0, byteLen);
			endtime = (long) ByteUtils.eightBytesToLong(byte_endtime);
			offset += byteLen;
		}

		@Override
		public byte[] getBytes() {

			// fixedsize is static, so reading it through this gives the same 28 as
			// ScheduleInfo.fixedsize.
			int messageSize = this.fixedsize;
			byte[] bytes = new byte[messageSize];
			int offset = 0;
			int byteLen = 0;

			byteLen = 4;
			System.arraycopy(ByteUtils.integerToFourBytes(dwsize), 0, bytes, offset, byteLen);
			offset += byteLen;

			byteLen = 4;
			System.arraycopy(ByteUtils.integerToFourBytes(repeatMode), 0, bytes, offset, byteLen);
			offset += byteLen;

			byteLen = 4;
			System.arraycopy(ByteUtils.integerToFourBytes(repeat), 0, bytes, offset, byteLen);
			offset += byteLen;

			// The two times use integerToEightBytes here and eightBytesToLong in parse, matching
			// their 8-byte slots.
			byteLen = 8;
			System.arraycopy(ByteUtils.integerToEightBytes(starttime), 0, bytes, offset, byteLen);
			offset += byteLen;

			byteLen = 8;
			System.arraycopy(ByteUtils.integerToEightBytes(endtime), 0, bytes, offset, byteLen);
			offset += byteLen;

			return bytes;
		}

	}

	
}
