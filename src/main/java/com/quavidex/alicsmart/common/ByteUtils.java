package com.quavidex.alicsmart.common;

/**
 * int and byte array conversions, lowest byte first; intToBytes and bytesToInt are a pair.
 */
public class ByteUtils {

    /**
     * Returns the four bytes of value, index 0 holding the lowest byte.
     */
    public static byte[] intToBytes(int value) {
        // For example, 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        byte[] src = new byte[4];
        src[3] = (byte) ((value >> 24) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[0] = (byte) (value & 0xFF);
        return src;
    }

    /**
     * Reads the int written by intToBytes from src[offset..offset + 3], lowest byte first.
     */
    public static int bytesToInt(byte[] src, int offset) {
        // Masking with 0xFF stops bytes above 0x7F from sign-extending. offset + 3 must lie inside
        // src.
        return (src[offset] & 0xFF)
                | ((src[offset + 1] & 0xFF) << 8)
                | ((src[offset + 2] & 0xFF) << 16)
                | ((src[offset + 3] & 0xFF) << 24);
    }
}
