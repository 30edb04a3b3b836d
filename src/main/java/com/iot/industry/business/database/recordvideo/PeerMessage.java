/*
 * Defines command codes, size limits and fixed-length binary records exchanged with a peer device.
 * Classes that implement IDataMethod write their fields into a byte array of a set size in
 * getBytes, and parse reads them back from the same offsets. Ints take 4 bytes and longs take 8,
 * converted by ByteUtil, and strings sit in fixed-width UTF-8 slots. Each field's offset is
 * therefore the sum of the widths before it, so getBytes and parse must change together. Request
 * classes put a UserCmd code in their first 4 bytes. DeviceStreamInfo can also travel between
 * Android components as a Parcelable, while RecordVideos is a plain holder with no byte form.
 */
package com.iot.industry.business.database.recordvideo;

import android.os.Parcel;
import android.os.Parcelable;

import com.iot.industry.util.ByteConversionException;
import com.iot.industry.util.ByteUtil;

import java.io.UnsupportedEncodingException;

public class PeerMessage {

    public static final int MAX_MAC_ADDR                = 12;

    public static final int MAX_DEVICE_NAME                = 40;

    public static final int MAX_DEVICE_ID                  = 40;

    /**
     * Besides its own use, this width sizes NotificationInfo's two string slots at 4 + 260 - 3 =
     * 261 bytes each.
     */
    public static final int MAX_DISPLAY_NAME            = 260;

    public static final int MAX_PATH 						= 260 ;

    public static final int MAX_ALBUM_PATH				= 100;

    public static final int MAX_ARTIST_PATH				= 100;

    public static final int MAXDATASEND                     = 0x10000;

    /**
     * Only the top bit is set, so as a Java int this value is negative, equal to
     * Integer.MIN_VALUE.
     */
    public static final int UPLOAD_APP_ID_FLAG             = 0x80000000;


    /**
     * These codes occupy the first 4 bytes of a request. A reply code is usually the request code
     * with bit 0x8000 set; for example, 0x0704 becomes 0x8704.
     */
    public static class UserCmd {
        public static final int CMD_Err_Rec                               = 0x7900;


        public static final int CMD_GetDeviceConfiguration                = 0x0700;
        public static final int CMD_GetDeviceConfiguration_Rec            = 0x8700;

        public static final int CMD_SetDeviceConfiguration                = 0x0701;
        public static final int CMD_SetDeviceConfiguration_Rec            = 0x8701;

        public static final int CMD_GetClientConfiguration                = 0x0702;
        public static final int CMD_GetClientConfiguration_Rec            = 0x8702;

        public static final int CMD_SetClientConfiguration                = 0x0703;
        public static final int CMD_SetClientConfiguration_Rec            = 0x8703;

        public static final int CMD_GetDeviceStreamInfo                   = 0x0704;
        public static final int CMD_GetDeviceStreamInfo_Rec               = 0x8704;
        public static final int CMD_GetPreviewTotalNum                    = 0x0705;
        public static final int CMD_GetPreviewTotalNum_Rec                = 0x8705;



        public static final int CMD_ClearAccount                          = 0x0900;
        public static final int CMD_ClearAccount_Rec                      = 0x8900;

        /**
         * The reply code 0x8712 is not 0x0720 with 0x8000 set, so it cannot be worked out from the
         * request code.
         */
        public static final int CMD_DoEnforce                             = 0x0720;
        public static final int CMD_DoEnforce_Rec                         = 0x8712;

        public static final int CMD_GetStreamImage                        = 0x0711;
        public static final int CMD_GetStreamImage_Rec                    = 0x8711;

        public static final int CMD_PushIPCameraTime                      = 0x071B;

        public static final int CMD_PushNotification                      = 0x0710;
        public static final int CMD_PushNotification_Rec                  = 0x8710;

        public static final int CMD_PushStubStatus						  = 0x0715;
        public static final int CMD_ResetDevicePreviewNum                 = 0x0714;
        public static final int CMD_ResetDevicePreviewNum_Rec             = 0x8714;

        public static final int CMD_GetRecordVideo						  = 0x0806;
        public static final int CMD_GetRecordVideo_Rec					  = 0x8806;

        /**
         * Its reply shares 0x8806 with CMD_GetRecordVideo_Rec, so a reply code alone does not show
         * which of the two requests it answers.
         */
        public static final int CMD_GetRecordVideoByIPCamera              = 0x0807;
        public static final int CMD_GetRecordVideoByIPCamera_Rec          = 0x8806;

        public static final int CONFIGURATION_DEVICE_SCHEDULE_RECORDING = 0x4;
        public static final int CONFIGURATION_DEVICE_MUTE_SCHEDULE = 0x37;
        public static final int CONFIGURATION_DEVICE_MOTION_REGION = 0x38;
        public static final int CONFIGURATION_DEVICE_VIDEO_QUALITY = 0x39;

        public static final int ENFORCE_SET_TIME_ZONE = 0x1;
    }


    /**
     * A 4-byte reply holding one int, result, at offset 0. getBytes and parse mirror each other
     * exactly.
     */
    public static class GetPreviewTotalNumResponse implements IDataMethod {
        public static final int fixedsize = 4;
        public int result = 0;

        public GetPreviewTotalNumResponse() {
        }

        @Override
        public byte[] getBytes() throws ByteConversionException,
                UnsupportedEncodingException {
            byte[] bytes = new byte[fixedsize];
            byte[] b;
            b = ByteUtil.intToBytes(result);
            System.arraycopy(b, 0, bytes, 0, 4);
            return bytes;
        }

        @Override
        public void parse(byte[] bytes) throws MessageException,
                ByteConversionException, UnsupportedEncodingException {
            byte[] b = new byte[4];
            // Only the first 4 bytes are read. The input must be at least 4 bytes long, or
            // arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(bytes, 0, b, 0, 4);
            result = (int) ByteUtil.bytesToInt(b);
        }

    }
    /**
     * The whole request is the command code: 4 bytes holding 0x0705, with no size field or body.
     */
    public static class GetPreviewTotalNumRequest implements IDataMethod {
        public static final int fixedsize = 4;

        private int cmd = UserCmd.CMD_GetPreviewTotalNum;

        public GetPreviewTotalNumRequest() {
        }

        @Override
        public byte[] getBytes() throws ByteConversionException,
                UnsupportedEncodingException {
            byte[] bytes = new byte[fixedsize];
            byte[] b = ByteUtil.intToBytes(cmd);
            System.arraycopy(b, 0, bytes, 0, 4);
            return bytes;
        }

        @Override
        public void parse(byte[] bytes) throws MessageException,
                ByteConversionException, UnsupportedEncodingException {
            byte[] b = new byte[4];
            System.arraycopy(bytes, 0, b, 0, 4);
            // parse replaces cmd with whatever code the bytes hold, so a later getBytes sends that
            // code rather than 0x0705.
            cmd = (int) ByteUtil.bytesToInt(b);
        }

    }




    public static class ScheduleInfo implements IDataMethod {
        /**
         * 3 ints plus 2 longs give 12 + 16 = 28 bytes. The layout is dwsize at 0, repeatMode at 4,
         * repeat at 8, starttime at 12 and endtime at 20.
         */
        public static final int fixedsize = 3 * 4 + 2 * 8;
        public int dwsize = 0;
        public int repeatMode = 0;
        public int repeat = 0;

        public long starttime = 0;
        public long endtime = 0;
        public ScheduleInfo() {
        }

        @Override
        public void parse(byte[] data) throws UnsupportedEncodingException,
                MessageException, ByteConversionException {
            // One scratch buffer is reused for every field, and each copy overwrites its leading 4
            // or 8 bytes just before conversion.
            byte[] temp = new byte[129];
            int offset = 0;
            // data must hold at least 28 bytes, since the last copy reads bytes 20 to 27.
            System.arraycopy(data, offset, temp, 0, 4);
            dwsize = (int) ByteUtil.bytesToInt(temp);
            offset += 4;
            System.arraycopy(data, offset, temp, 0, 4);
            repeatMode = (int) ByteUtil.bytesToInt(temp);
            offset += 4;

            System.arraycopy(data, offset, temp, 0, 4);
            repeat = (int) ByteUtil.bytesToInt(temp);
            offset += 4;



            System.arraycopy(data, offset, temp, 0, 8);
            starttime = ByteUtil.bytesToLong(temp);
            offset += 8;

            System.arraycopy(data, offset, temp, 0, 8);
            endtime = ByteUtil.bytesToLong(temp);

        }

        @Override
        public byte[] getBytes() throws ByteConversionException,
                UnsupportedEncodingException {
            byte[] bytes = new byte[fixedsize];
            int offset = 0;
            byte[] b;
            b = ByteUtil.intToBytes(dwsize);
            System.arraycopy(b, 0, bytes, offset, 4);
            offset += 4;
            b = ByteUtil.intToBytes(repeatMode);
            System.arraycopy(b, 0, bytes, offset, 4);
            offset += 4;
            b = ByteUtil.intToBytes(repeat);
            System.arraycopy(b, 0, bytes, offset, 4);
            offset += 4;


            b = ByteUtil.longToBytes(starttime);
            System.arraycopy(b, 0, bytes, offset, 8);
            offset += 8;



            b = ByteUtil.longToBytes(endtime);
            System.arraycopy(b, 0, bytes, offset, 8);



            return bytes;
        }
    }



    /**
     * A plain record with no byte layout and no parse method. No method in this class fills it, so
     * each field holds whatever its user assigns.
     */
    public static class RecordVideos {
        public String downloadServerPath;
        public long size;
        public int duration;
        public long fileTime;
        public String filename;
        public long itemId;
        public String startTime;

        public int filetype = 0;
        public String path;
        public String thumbpath;

        public double timeZone;
        public String timezoneid;
        public String nasId;
        public String nasName;
        public long cloudTime;
        public String macID;
        public String macName;

        public String ownerId;

        public int dwSize;
        public int version;
        public int mode;
    }




    /**
     * Carries two separate encodings of the same seven fields: the fixed byte layout for the peer,
     * and a Parcel form for Android.
     */
    public static class DeviceStreamInfo implements Parcelable, IDataMethod {
        private static final int DEVICE_STREAMINFO_URL_MAX_LEN = 128;

        public static int DEVICE_STREAM_MEDIA_TYPE_UNKNOWN = -1;
        public static int DEVICE_STREAM_MEDIA_TYPE_MJPEG = 1;
        public static int DEVICE_STREAM_MEDIA_TYPE_H264 = 0;


        /**
         * 4 + 4 + 128 + 4 + 4 + 4 + 1 = 149 bytes. That puts size at 0, id at 4, the URL slot at
         * 8, height at 136, width at 140, mediaType at 144 and fps at 148.
         */
        public static final int fixSize = 4
                + 4
                + DEVICE_STREAMINFO_URL_MAX_LEN
                + 4
                + 4
                + 4
                + 1;

        public int size;
        public int id;
        public String url;
        public int resolution_height;
        public int resolution_width;
        /**
         * Starts at -1 until parse or createFromParcel sets it. H264 is 0 and MJPEG is 1.
         */
        public int mediaType = DEVICE_STREAM_MEDIA_TYPE_UNKNOWN;
        public byte fps;

        /**
         * A Parcel stores no field names, so this reader must take fields in exactly the order
         * writeToParcel writes them. A new field has to go in the same place in both methods.
         */
        public static final Parcelable.Creator<DeviceStreamInfo> CREATOR = new Parcelable.Creator<DeviceStreamInfo>() {

            @Override
            public DeviceStreamInfo createFromParcel(Parcel source) {
                DeviceStreamInfo info = new DeviceStreamInfo();
                info.size = source.readInt();
                info.id = source.readInt();
                info.url = source.readString();
                info.resolution_height = source.readInt();
                info.resolution_width = source.readInt();
                info.mediaType = source.readInt();
                info.fps = source.readByte();
                return info;
            }

            @Override
            public DeviceStreamInfo[] newArray(int size) {
                return new DeviceStreamInfo[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 marks that none of the fields is a file descriptor needing special Parcel
            // handling.
            return 0;
        }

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

        @Override
        public byte[] getBytes() throws ByteConversionException,
                UnsupportedEncodingException {
            // The fresh array starts all zero, so fields that are not written, or are written
            // short, read back as zero.
            byte[] bytes = new byte[fixSize];
            byte[] b;
            int offset = 0;
            b = ByteUtil.intToBytes(size);
            System.arraycopy(b, 0, bytes, offset, 4);
            offset += 4;
            b = ByteUtil.intToBytes(id);
            System.arraycopy(b, 0, bytes, offset, 4);
            offset += 4;
            // Only the URL's own bytes are copied, so the slot is zero-padded up to 128 bytes and
            // the field after it always starts at offset 136. A URL longer than 128 UTF-8 bytes
            // is cut to the slot, and the cut may fall inside a multi-byte UTF-8 character.
            b = url.getBytes("UTF-8");
            System.arraycopy(b, 0, bytes, offset, Math.min(b.length, DEVICE_STREAMINFO_URL_MAX_LEN));
            offset += DEVICE_STREAMINFO_URL_MAX_LEN;
            b = ByteUtil.intToBytes(resolution_height);
            System.arraycopy(b, 0, bytes, offset, 4);
            offset += 4;
            b = ByteUtil.intToBytes(resolution_width);
            System.arraycopy(b, 0, bytes, offset, 4);
            offset += 4;
            b = ByteUtil.intToBytes(mediaType);
            System.arraycopy(b, 0, bytes, offset, 4);
            offset += 4;
            // fps is written as its raw byte in the final position, offset 148.
            b = new byte[] { fps };
            System.arraycopy(b, 0, bytes, offset, 1);

            return bytes;
        }

        @Override
        public void parse(byte[] bytes) throws MessageException,
                ByteConversionException, UnsupportedEncodingException {
            // The buffer is 129 bytes, one more than the URL slot. Index 128 is never written, so
            // it stays zero even when all 128 URL bytes are filled.
            byte[] b = new byte[DEVICE_STREAMINFO_URL_MAX_LEN + 1];
            int offset = 0;
            System.arraycopy(bytes, offset, b, 0, 4);
            size = (int) ByteUtil.bytesToInt(b);
            offset += 4;
            System.arraycopy(bytes, offset, b, 0, 4);
            id = (int) ByteUtil.bytesToInt(b);
            offset += 4;
            System.arraycopy(bytes, offset, b, 0, DEVICE_STREAMINFO_URL_MAX_LEN);
            url = ByteUtil.bytesToString(b, 0, -1);
            offset += DEVICE_STREAMINFO_URL_MAX_LEN;
            // From here on, only b[0..3] is overwritten for each int. This is harmless because url
            // has already been turned into a String.
            System.arraycopy(bytes, offset, b, 0, 4);
            resolution_height = (int) ByteUtil.bytesToInt(b);
            offset += 4;
            System.arraycopy(bytes, offset, b, 0, 4);
            resolution_width = (int) ByteUtil.bytesToInt(b);
            offset += 4;
            System.arraycopy(bytes, offset, b, 0, 4);
            mediaType = (int) ByteUtil.bytesToInt(b);
            offset += 4;
            System.arraycopy(bytes, offset, b, 0, 1);
            // fps is a signed Java byte, so a wire value above 127 reads back as a negative
            // number, for example 0xF0 becomes -16.
            fps = b[0];
        }

    }

    /**
     * An 8-byte request: the code 0x0704 at offset 0, then size at offset 4.
     */
    public static class GetDeviceStreamInfoRequest implements IDataMethod {
        public static final int fixSize = 4 + 4;

        private int cmd = UserCmd.CMD_GetDeviceStreamInfo;
        /**
         * size is private and has no setter. getBytes therefore sends 0 in this field unless parse
         * has loaded a value first.
         */
        private int size;

        public GetDeviceStreamInfoRequest() {

        }

        @Override
        public byte[] getBytes() throws ByteConversionException,
                UnsupportedEncodingException {
            byte[] bytes = new byte[fixSize];
            byte[] b = ByteUtil.intToBytes(cmd);
            System.arraycopy(b, 0, bytes, 0, 4);
            b = ByteUtil.intToBytes(size);
            System.arraycopy(b, 0, bytes, 4, 4);
            return bytes;
        }

        @Override
        public void parse(byte[] bytes) throws MessageException,
                ByteConversionException, UnsupportedEncodingException {
            // Each copy fills only the first 4 bytes of this 5-byte scratch buffer, and those
            // bytes are converted before the next copy.
            byte[] b = new byte[4 + 1];
            System.arraycopy(bytes, 0, b, 0, 4);
            cmd = (int) ByteUtil.bytesToInt(b);
            System.arraycopy(bytes, 4, b, 0, 4);
            size = (int) ByteUtil.bytesToInt(b);
        }
    }





    /**
     * A fixed 538-byte notification: size at 0, type at 4, time at 8, deviceName at 16 and message
     * at 277.
     */
    public static class NotificationInfo implements IDataMethod {
        public static final int NOTIFICATIONTYPE_MESSAGE = 0x0001;
        public static final int NOTIFICATIONTYPE_PICTURE = 0x0002;

        public static final int NOTIFICATIONTYPE_ALL = 0xFFFF;

        /**
         * 4 * 1 + 260 - 3 works out to 261 bytes.
         */
        private static final int deviceNameSize = 4 * 1 + MAX_DISPLAY_NAME - 3;

        private static final int messageSize = 4 * 1 + MAX_DISPLAY_NAME - 3;

        /**
         * 4 + 4 + 8 + 261 + 261 = 538.
         */
        public static final int fixSize = 4 + 4 + 8 + deviceNameSize
                + messageSize;
        /**
         * Only parse can set this private field, so a freshly built instance encodes 0 here.
         */
        private int size;
        public int type;
        public long time;
        public String deviceName;
        public String message;

        public NotificationInfo() {
        }

        /**
         * data must hold the full 538 bytes, because the message copy reads up to offset 537.
         */
        @Override
        public void parse(byte[] data) throws MessageException,
                ByteConversionException {
            // The scratch buffer fits one 261-byte string slot. The message copy overwrites all
            // 261 bytes, so nothing of the device name is left when the message is decoded.
            byte[] temp = new byte[deviceNameSize];
            int offset = 0;
            System.arraycopy(data, offset, temp, 0, 4);
            size = (int) ByteUtil.bytesToInt(temp);
            offset += 4;
            System.arraycopy(data, offset, temp, 0, 4);
            type = (int) ByteUtil.bytesToInt(temp);
            offset += 4;
            System.arraycopy(data, offset, temp, 0, 8);
            time = ByteUtil.bytesToLong(temp);
            offset += 8;
            System.arraycopy(data, offset, temp, 0, deviceNameSize);
            deviceName = ByteUtil.bytesToString(temp, 0, -1);
            offset += deviceNameSize;
            System.arraycopy(data, offset, temp, 0, messageSize);
            message = ByteUtil.bytesToString(temp, 0, -1);
        }

        @Override
        public byte[] getBytes() throws ByteConversionException,
                UnsupportedEncodingException {
            byte[] bytes = new byte[fixSize];
            byte[] b;
            int offset = 0;
            b = ByteUtil.intToBytes(size);
            System.arraycopy(b, 0, bytes, offset, 4);
            offset += 4;
            b = ByteUtil.intToBytes(type);
            System.arraycopy(b, 0, bytes, offset, 4);
            offset += 4;
            b = ByteUtil.longToBytes(time);
            System.arraycopy(b, 0, bytes, offset, 8);
            offset += 8;
            // deviceName and message must both be set before getBytes. The name is encoded as
            // UTF-8 and cut to its 261-byte slot, so a cut may split a multi-byte character, and a
            // shorter name leaves zeros up to offset 277.
            b = deviceName.getBytes("UTF-8");
            System.arraycopy(b, 0, bytes, offset, Math.min(b.length, deviceNameSize));
            offset += deviceNameSize;
            b = message.getBytes("UTF-8");
            // The message is cut to messageSize bytes, the 261 bytes left before the end of the
            // buffer, in the same way as the device name.
            System.arraycopy(b, 0, bytes, offset, Math.min(b.length, messageSize));
            return bytes;
        }
    }

    /**
     * Decodes an 8-byte record: size at offset 0 and imageSize at offset 4.
     */
    public static class ImageSizeInfo implements IDataMethod {
        public static final int fixedsize = 4+4;
        public int size;
        public int imageSize;

        public ImageSizeInfo() {

        }

        @Override
        public byte[] getBytes() throws ByteConversionException,
                UnsupportedEncodingException {
            return null;
        }

        @Override
        public void parse(byte[] bytes) throws MessageException,
                ByteConversionException, UnsupportedEncodingException {
            // The 5-byte scratch buffer is refilled at its first 4 bytes for each of the two ints.
            byte[] b=new byte[4+1];
            System.arraycopy(bytes, 0, b, 0, 4);
            size=(int) ByteUtil.bytesToInt(b);
            System.arraycopy(bytes, 4, b, 0, 4);
            imageSize=(int) ByteUtil.bytesToInt(b);
        }
    }

    /**
     * A 12-byte request: the code 0x0711 at 0, size at 4 and imageSize at 8. Unlike the other
     * requests, size and imageSize are public, so callers set them before getBytes.
     */
    public static class GetImageRequest implements IDataMethod {
        public static final int fixedsize = 4+4+4;
        private int cmd=UserCmd.CMD_GetStreamImage;
        public int size;
        public int imageSize;

        public GetImageRequest() {

        }

        @Override
        public byte[] getBytes() throws ByteConversionException,
                UnsupportedEncodingException {
            byte[] bytes=new byte[fixedsize];
            byte [] b=ByteUtil.intToBytes(cmd);
            System.arraycopy(b, 0, bytes, 0, 4);
            b=ByteUtil.intToBytes(size);
            System.arraycopy(b, 0, bytes, 4, 4);
            b=ByteUtil.intToBytes(imageSize);
            System.arraycopy(b, 0, bytes, 8, 4);
            return bytes;
        }

        @Override
        public void parse(byte[] bytes) throws MessageException,
                ByteConversionException, UnsupportedEncodingException {
            byte[] b=new byte[4+1];
            System.arraycopy(bytes, 0, b, 0, 4);
            // As in the other requests, parse replaces cmd, so the next getBytes sends the decoded
            // code rather than 0x0711.
            cmd=(int) ByteUtil.bytesToInt(b);
            System.arraycopy(bytes, 4, b, 0, 4);
            size=(int) ByteUtil.bytesToInt(b);
            System.arraycopy(bytes, 8, b, 0, 4);
            imageSize=(int) ByteUtil.bytesToInt(b);
        }

    }

}
