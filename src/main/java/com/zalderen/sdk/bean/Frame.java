package com.zalderen.sdk.bean;

/**
 * Header of one frame read from a stream by JniSocket.getFrame; the frame data goes into the
 * caller's buffer. type 2 is a video frame; FRAME_I is 1 for a key frame.
 */
public class Frame {
	private int type;
	private int timestamp;
	private int FRAME_I;
	private int width;
	private int height;
	private int dataLen;
	private int frameRate;
	private int frameNum;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getFRAME_I() {
		return FRAME_I;
	}

	public void setFRAME_I(int fRAME_I) {
		FRAME_I = fRAME_I;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getDataLen() {
		return dataLen;
	}

	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	/** Frames still buffered behind this one. */
	public int getFrameNum() {
		return frameNum;
	}

	public void setFrameNum(int frameNum) {
		this.frameNum = frameNum;
	}
}
