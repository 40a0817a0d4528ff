/*
 * Declares native codec entry points in two handle-based groups: init returns the handle that
 * decode and deinit take, and CompressBegin returns the one that CompressBuffer and CompressEnd
 * take.
 */
package com.h264;

public class H264Decoder {

	public static native long init(int frameWidth, int frameHeight, int frameRate);
    public static native int  decode(long handle, byte[] inbuf, int inbufLen, byte[] pixel);
	public static native void deinit(long handle); 

    public static native long CompressBegin(int width, int height, int frameRate, int bitrate, int gopsize);
    public static native int  CompressBuffer(long handle, int type, byte[] inbuf, int inbufSize, byte[] outbuf);
    public static native int  CompressEnd(long handle);

    static {
        // Runs once at class initialization, before any native method here can be called.
        System.loadLibrary("h264codec");
    }
}
