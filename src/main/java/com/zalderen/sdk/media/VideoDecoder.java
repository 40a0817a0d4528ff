/*
 * Decodes captured H.264 frames from a CaptureFrameBuffer with MediaCodec onto a Surface; the
 * constructor starts the codec. prepare feeds stored frames in order and drains output, dropping
 * each decoded frame until its derived time reaches the target, then renders that frame and
 * returns. readFrames and decodeFrames persist across calls, so each prepare resumes where the
 * last one stopped. release stops and frees the codec.
 */
package com.zalderen.sdk.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoDecoder
{
    static final String TAG = "VideoDecoder";
    
    /**
     * Per-direction loop state: outIndex stays negative until an output buffer is held, and EOS
     * marks that end of stream was reached.
     */
    private static class CodecState
    {
    	int outIndex = MediaCodec.INFO_TRY_AGAIN_LATER;
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean EOS = false;
    }

    private MediaCodec mMediaCodec = null;

    private CaptureFrameBuffer frameBuffer = null;
	/**
	 * readFrames is the index of the next stored frame to queue; decodeFrames counts output
	 * buffers dequeued and sets each frame's derived time.
	 */
	private int readFrames = 0;
	private int decodeFrames = 0;
	
	private Surface mSurface = null;
	
	/**
	 * Reset at the start of each decodeFrameAt and set once the end-of-stream buffer is queued,
	 * which ends handleCodecInput's feed loop.
	 */
	private boolean mIsInputEOS = false;
   
	public VideoDecoder(CaptureFrameBuffer aFrameBuffer, Surface surface)
    {
	    mSurface = surface;
	    frameBuffer  = aFrameBuffer;
	    initCodecBuffer();
    }

    public boolean prepare(long time) 
    {
	    return decodeFrameAt(time);
    }
    
    public void startDecode()
    {
    }
    
    public void release()
    {
    	if(mMediaCodec != null) {
    		mMediaCodec.stop();
    		mMediaCodec.release();
    	}
    }
   
    private boolean initCodecBuffer()
    {
    	MediaFormat format;
    	
    	Log.i(TAG, "initCodecBuffer");
    	try {
    		mMediaCodec = MediaCodec.createDecoderByType("video/avc");
    	} catch (IOException e) {
    		// pass the checked exception on unchanged
    		throw sneakyThrow(e);
    	}
    	format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
    	
    	mMediaCodec.configure(format, mSurface, null, 0);
    	Log.d("cap mediacodec", "==============>   createDecoderByType"+format.getInteger(MediaFormat.KEY_WIDTH)+"x"+format.getInteger(MediaFormat.KEY_HEIGHT));
    	mMediaCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
    	mMediaCodec.start();
    	
    	Log.i(TAG, "initCodecBuffer end");
		return true;
    }

    /**
     * The cast to T is erased, so the IOException leaves unchanged without a throws clause; the
     * return type only lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
    	throw (T) thrown;
    }

    private boolean decodeFrameAt(long timeUs)
    {
    	Log.i(TAG, "decodeFrameAt = " + timeUs);
    	mIsInputEOS = false;
    	
        CodecState inputState = new CodecState();
        CodecState outState = new CodecState();
        while(true)
        {
            // True means the target frame was rendered, so a false return means output end of
            // stream came first.
            boolean isTimeout = true;
            if(!inputState.EOS) {
            	handleCodecInput(inputState);
            }
            
            // If the feed loop already dequeued an output buffer, that one is processed; otherwise
            // a fresh dequeue is tried here.
            if(inputState.outIndex < 0) {
            	handleCodecOutput(outState);
            	isTimeout = processOutputState(outState, timeUs);
            } else {
            	isTimeout = processOutputState(inputState, timeUs);
            }
        	
            if(isTimeout || outState.EOS) {
            	Log.i(TAG, "decodeFrameAt = " + timeUs + " reach target or EOS");
            	return isTimeout;
            }
            
            inputState.outIndex = MediaCodec.INFO_TRY_AGAIN_LATER;
            outState.outIndex = MediaCodec.INFO_TRY_AGAIN_LATER;
        }
    }
    
    private boolean processOutputState(CodecState state, long timeUs)
    {
        boolean isTimeout = false;
        if (state.outIndex >= 0)
        {
        	// Frame time comes from the output count, not the codec's timestamp: with timeUs
        	// 35000, outputs 1 to 3 give 10000, 20000 and 30000 and are dropped, and output 4
        	// gives 40000 and is rendered.
        	long presentationTimeUs = decodeFrames * 10000;
        	if (state.outIndex >= 0 && presentationTimeUs < timeUs) {
        		Log.i(TAG, "0 processOutputState presentationTimeUs " + decodeFrames);
    		    mMediaCodec.releaseOutputBuffer(state.outIndex, false);
        	} else if (state.outIndex >= 0) {
        		Log.i(TAG, "1 processOutputState presentationTimeUs " + decodeFrames);
    		    mMediaCodec.releaseOutputBuffer(state.outIndex, true);
    		    isTimeout = true;
        	}
        }
        
        return isTimeout;
    }

    private void handleCodecInput(CodecState state)
    {
        long timeoutUs = 10000; // 10ms wait time.
        ByteBuffer[] inputBuffer = mMediaCodec.getInputBuffers();

        if (frameBuffer != null)
        {
            while(!mIsInputEOS)
            {
                int inputBufferIndex = mMediaCodec.dequeueInputBuffer(timeoutUs);
                if (inputBufferIndex >= 0)
                {
                    ByteBuffer in = inputBuffer[inputBufferIndex];
                    long presentationTimeUs = 10000;
                    if(readFrames < frameBuffer.capFrames) {
                    	frameBuffer.getFrameCapture(in, readFrames);
                    	in.position(0);
                    	Log.i(TAG, "capture input presentationTimeUs " + presentationTimeUs + "  readFrames:"+readFrames + " " + frameBuffer.capPerFrameSize[readFrames] +" decodeFrames:" + decodeFrames);
	                	mMediaCodec.queueInputBuffer(inputBufferIndex, 0, frameBuffer.capPerFrameSize[readFrames], presentationTimeUs, 0);
	                	readFrames++;
						// After each queued frame, waits up to 10ms for output; on success the
						// loop breaks so the caller handles that buffer.
						state.outIndex = mMediaCodec.dequeueOutputBuffer(state.info, 10000);
						if(state.outIndex >= 0) {
							decodeFrames++;
	                		break;
	                	}
                    } else {
                    	// No stored frames remain, so an empty buffer flagged end of stream is
                    	// queued and inputState.EOS stops further feeding in this call.
                    	mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    	mIsInputEOS = true;
                    	state.EOS = true;
                    	break;
                    }
                }
            }
        }
    }

    private void handleCodecOutput(CodecState state)
    {
    	state.outIndex = mMediaCodec.dequeueOutputBuffer(state.info, 10000);
        if (state.outIndex >= 0)
        {
        	decodeFrames++;
            if ((state.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
            {
                state.EOS = true;
                Log.i(TAG, "reach output EOS " + decodeFrames);
            }
        }
    }
}
