/*
 * Builds and reads the byte frames of peer messages. Each message class lays out 4-byte integer
 * fields through ByteUtils, followed by an optional payload. UserCmd supplies the command codes
 * that go in the first field. Callers fill a message and call getBytes to send it, or call parse
 * on received bytes to fill it.
 */
package com.bradevio.clsdk.p2p;

import com.iot.common.util.ByteUtils;
import com.v2.nhe.common.utils.UtilException;

import java.io.UnsupportedEncodingException;

public class PeerMessage {
    private PeerMessage() {
    }

    /**
     * Fixed 12-byte request for a stream image: command, payload size and channel, four bytes each
     * in that order. With the defaults the frame carries CMD_GetStreamImage, 4 and -1.
     */
    public static class GetImageRequest implements ProtocolMessage {
        private int payloadSize = 4;
        private int channel = -1;
        private int command = UserCmd.CMD_GetStreamImage;
        public static final int fixedsize = 12;

        public GetImageRequest() {
        }

        @Override
        public byte[] getBytes() throws UtilException {
            byte[] data = new byte[GetImageRequest.fixedsize];
            System.arraycopy(ByteUtils.integerToFourBytes(command), 0, data, 0, 4);
            System.arraycopy(ByteUtils.integerToFourBytes(payloadSize), 0, data, 4, 4);
            System.arraycopy(ByteUtils.integerToFourBytes(channel), 0, data, 8, 4);
            return data;
        }

        /**
         * Incoming frames of this type are ignored and no field changes.
         */
        @Override
        public void parse(byte[] data) {

        }
    }

    public static class PTZCtrlMessage implements ProtocolMessage {
        public int cmdLen;
        public int cmdType;
        public String message;

        public PTZCtrlMessage() {
        }

        public PTZCtrlMessage(int ptzEvent, String msg) {
            this.cmdType = ptzEvent;
            this.message = msg;
        }

        /**
         * message must be non-null. The length field is the UTF-8 byte count, not the character
         * count: for "ab" the frame is 4 + 4 + 2 = 10 bytes with cmdLen 2.
         */
        @Override
        public byte[] getBytes() throws UtilException, UnsupportedEncodingException {
            cmdLen = message.getBytes("UTF-8").length;
            byte[] cmd = new byte[cmdLen + 8];
            System.arraycopy(ByteUtils.integerToFourBytes(cmdType), 0, cmd, 0, 4);
            System.arraycopy(ByteUtils.integerToFourBytes(cmdLen), 0, cmd, 4, 4);
            System.arraycopy(message.getBytes("UTF-8"), 0, cmd, 8, message.getBytes("UTF-8").length);
            return cmd;
        }

        @Override
        public void parse(byte[] data) throws UtilException {
            if (data == null || data.length < 8) {
                message = "";
                return;
            }
            byte[] buff = new byte[5];
            System.arraycopy(data, 0, buff, 0, 4);
            cmdType = (int) ByteUtils.fourBytesToLong(buff);
            System.arraycopy(data, 4, buff, 0, 4);
            cmdLen = (int) ByteUtils.fourBytesToLong(buff);
            // The text is read as cmdLen - 1 bytes from offset 8, so a 20-byte frame accepts
            // cmdLen up to 13 (12 bytes of text). A cmdLen of 0, or one that runs past the end,
            // gives an empty message instead of an exception.
            if (cmdLen < 1 || cmdLen - 1 > data.length - 8) {
                message = "";
                return;
            }
            message = ByteUtils.byteArrayToString(data, 8, cmdLen - 1);
        }
    }

    public static class UserCmd {
        public static final int CMD_SetDeviceConfiguration = 0x701;
        public static final int CMD_PushIPCameraTime = 0x71B;
        public static final int CMD_PushStubStatus = 0x715;
        public static final int CMD_CameraUploadStatus = 0x7E5;
        public static final int CMD_GetStreamImage = 0xD100;
        public static final int CMD_GetStreamImage_Rec = 0xD101;
        public static final int CMD_P2PLiveCtrl = 0xd200;
        public static final int CMD_P2PLiveCtrlAck = 0xd201;

    }
}
