/*
 * Runs a thread that decodes one live H.264 stream into a Surface. JniSocket supplies the frames,
 * addressed by the surface index, and MediaCodec decodes and renders them. run() drops frames
 * until the first I-frame. It then feeds each fetched frame to the decoder and renders at most one
 * output buffer per paced interval. That interval comes from the stream's frame rate and its
 * buffered frame count. The native side is opened in the constructor, and start() must be called
 * separately. stopLive or stopLiveNotCloseStream ends the loop through the shared exit flag and
 * then releases or resets the native side.
 */
package com.zalderen.sdk.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zalderen.jni.JniSocket;
import com.zalderen.sdk.bean.Frame;
import com.zalderen.sdk.media.CaptureFrameBuffer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 直播播放适配器
 */
public class PlayLive extends Thread
{
    private static final String TAG = "PlayLive";
    
    /**
     * Size of the one reusable buffer that getFrame fills, so a single frame must fit in 1 MiB.
     */
    private static int MAX_FRAME_SIZE = 1024 * 1024;
    
    private SurfaceHolder holder;
    
    private int timeStamp;
    
    /**
     * Volatile because the stop methods set it on another thread while run() polls it in both of
     * its loops.
     */
    private volatile boolean exit = false;
    
    /**
     * Key passed to every JniSocket call, so each native call acts on this player's stream.
     */
    private int surFaceIndex = -1;
    
    private Surface surface;
    
    private FileOutputStream os;
    
    public ByteBuffer myByteBuffer = null;
    
    /**
     * Receives only the first I-frame of each decoder session, pushed in run().
     */
    private CaptureFrameBuffer captureFrame = new CaptureFrameBuffer();
    
    // 分辨率：0：CIF；1：D1；2：720P
    private int resolution = 2;
    
    private int width;
    
    private int height;
    
    public PlayLive(int surFaceIndex, Surface surface, int mWidth, int mHeight)
    {
        this.surFaceIndex = surFaceIndex;
        this.surface = surface;
        this.width = mWidth;
        this.height = mHeight;
        Log.d(TAG, "==============>   createPlayer");
        // Native play starts only for a valid surface; the decoder thread still needs start() from
        // the caller.
        if (this.surface.isValid())
        {
            JniSocket.getInstance().play(surFaceIndex, this.surface);
        }
    }
    
    /**
     * 返回当前帧的时间戳
     * 
     * @return 时间戳
     */
    public int getTimeStamp()
    {
        // Timestamp of the most recent video frame fetched by run(), including frames dropped
        // while waiting for an I-frame.
        return timeStamp;
    }
    
    /**
     * getCaptureFrame
     * 
     * @return CaptureFrameBuffer
     */
    public CaptureFrameBuffer getCaptureFrame()
    {
        return captureFrame;
    }
    
    /**
     * 返回当前帧的分辨率
     * 
     * @return 分辨率
     */
    public int getResolution()
    {
        // Stays at 2 until the first I-frame arrives; widths other than 352, 704 and 1280 leave
        // the previous value unchanged.
        return resolution;
    }
    
    /**
     * setSurfaceHolder
     * 
     * @param holder SurfaceHolder
     */
    public void setSurfaceHolder(SurfaceHolder holder)
    {
        this.holder = holder;
    }
    
    /**
     * playSound
     * 
     */
    public void playSound()
    {
        // The audio player is created before sound is started; stopSound undoes these two calls in
        // reverse order.
        JniSocket.getInstance().createAudioPlayer(surFaceIndex);
        JniSocket.getInstance().playSound(surFaceIndex);
    }
    
    /**
     * stopSound
     */
    public void stopSound()
    {
        JniSocket.getInstance().destroyAudioPlayer(surFaceIndex);
        JniSocket.getInstance().stopSound(surFaceIndex);
    }
    
    /**
     * startRecord
     * 
     * @param recordFilePath String
     */
    public void startRecord(String recordFilePath)
    {
        JniSocket.getInstance().beginRecord(recordFilePath, surFaceIndex);
    }
    
    /**
     * stopRecord
     */
    public void stopRecord()
    {
        JniSocket.getInstance().endRecord(surFaceIndex);
    }
    
    /**
     * stopLive
     */
    public void stopLive()
    {
        Log.d(TAG, "==============>   stopLive");
        try
        {
            // Setting the flag first lets run() leave its loops, so the join can finish before the
            // stream is closed underneath it.
            exit = true;
            // Waits at most 2 s; if the wait is interrupted, the close call below is skipped.
            this.join(2000);
            JniSocket.getInstance().close(surFaceIndex);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * stopLiveNotCloseStream
     */
    public void stopLiveNotCloseStream()
    {
        try
        {
            exit = true;
            this.join(2000);
            // Same shutdown as stopLive, but the native stream stays open and only the render side
            // is reset.
            JniSocket.getInstance().recreatrender(surFaceIndex);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void run()
    {
        // Reused for every frame: getFrame overwrites it, and a frame stays in it until it is
        // queued to the decoder.
        byte[] fBuffer = new byte[MAX_FRAME_SIZE];
        MediaCodec codec = null;
        ByteBuffer[] outputBuffers;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        long startTime = System.currentTimeMillis();
        // Declared outside the restart loop, so the pacing interval carries over when the decoder
        // is recreated; it starts at 0, so the first output is tried at once.
        int interval = 0;
        // 解码器出错时重新创建，直到退出
        do
        {
            // Reset for each new decoder, so after a restart frames are again dropped until an
            // I-frame arrives.
            boolean isIFrames = true;
            // True while a fetched frame waits for a decoder input buffer; no new frame is fetched
            // until it is queued.
            boolean bControl = false;
            try
            {
                Log.d(TAG, "==============>   createDecoderByType");
                codec = MediaCodec.createDecoderByType("video/avc");
                MediaFormat format =
                    MediaFormat.createVideoFormat("video/avc", width, height);
                // Output goes straight to the surface, so releasing an output buffer with
                // render=true is what draws it.
                codec.configure(format, surface, null, 0);
                Log.d(TAG, "==============>   createDecoderByType "
                    + format.getInteger(MediaFormat.KEY_WIDTH) + "x"
                    + format.getInteger(MediaFormat.KEY_HEIGHT));
                codec.start();
                outputBuffers = codec.getOutputBuffers();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (codec != null)
                {
                    codec.stop();
                    codec.release();
                    codec = null;
                }
                // In a do-while, continue jumps to the exit check, so a failed setup is retried at
                // once, without the 20 ms sleep.
                continue;
            }
            long lastShowTime = System.currentTimeMillis();
            Frame frame = new Frame();
            while (!exit)
            {
                
                // A non-zero return or a non-video type (type other than 2) leaves bControl false,
                // so nothing is queued for that iteration.
                if (!bControl
                    && JniSocket.getInstance().getFrame(frame,
                        fBuffer,
                        surFaceIndex) == 0)
                {
                    int type = frame.getType();
                    // 视频帧
                    if (2 == type)
                    {
                        timeStamp = frame.getTimestamp();
                        // Until an I-frame is seen, video frames are dropped and only their
                        // timestamp is kept.
                        if (isIFrames)
                        {
                            // 等待第一个i帧
                            if (frame.getFRAME_I() == 1)
                            {
                                isIFrames = false;
                                bControl = true;
                                
                                Log.d(TAG,
                                    "-----> width = " + frame.getWidth()
                                        + "; height = " + frame.getHeight());
                                // Maps the I-frame width to the resolution code: 352→0, 704→1,
                                // 1280→2.
                                if (frame.getWidth() == 352)
                                {
                                    resolution = 0;
                                }
                                if (frame.getWidth() == 704)
                                {
                                    resolution = 1;
                                }
                                if (frame.getWidth() == 1280)
                                {
                                    resolution = 2;
                                }
                                captureFrame.pushFrameCapture(fBuffer,
                                    frame.getDataLen(),
                                    (frame.getFRAME_I() == 1));
                            }
                        }
                        else
                        {
                            // Later frames are queued without checking their I-frame flag.
                            bControl = true;
                            
                            // 当前的帧率
                            int framerate = frame.getFrameRate();
                            if (framerate == 0)
                            {
                                // A frame rate of 0 falls back to 25 fps, so interval = 40 ms.
                                interval = 1000 / 25;
                            }
                            else
                            {
                                interval = 1000 / framerate;
                            }
                            // 当前的缓冲帧数
                            int videoNum = frame.getFrameNum();
                            // Adjusts the interval by backlog. Fewer than 2 buffered frames slows
                            // output; a large backlog speeds it up. For example, 25 fps with 12
                            // buffered frames gives 40 − 20 = 20 ms.
                            if (framerate >= 20)
                            {
                                if (videoNum < 2)
                                {
                                    interval += 10;
                                }
                                else if (videoNum > 10)
                                {
                                    interval -= 20;
                                }
                                else if (videoNum > 5)
                                {
                                    interval -= 10;
                                }
                            }
                            else if (framerate > 10)
                            {
                                // Covers 11–19 fps. For example, 15 fps gives 66 ms, which becomes
                                // 81 with fewer than 2 buffered frames and 10 with more than 20.
                                if (videoNum < 2)
                                {
                                    interval += 15;
                                } else if (videoNum > 20)
                                {
                                    interval = 10;
                                }
                                else if (videoNum > 10)
                                {
                                    interval -= 10;
                                }
                            }
                            else if (framerate > 5)
                            {
                                if (videoNum < 2)
                                {
                                    interval += 20;
                                }
                                else if (videoNum > 15)
                                {
                                    interval = 10;
                                }
                                else if (videoNum > 8)
                                {
                                    interval -= 10;
                                }
                            }
                            else
                            {
                                // Covers 5 fps or less, where no slowdown is applied. For example,
                                // 3 fps gives 333 ms, and more than 10 buffered frames gives 283.
                                if (videoNum > 10)
                                {
                                    interval -= 50;
                                }
                                else if (videoNum > 5)
                                {
                                    interval -= 30;
                                }
                            }
                            // Clamps the interval so it is never 0 or negative. For example, 100
                            // fps gives 10 ms, and 10 − 20 = −10 with more than 10 buffered frames
                            // is clamped back to 10.
                            if (interval <= 0)
                            {
                                interval = 10;
                            }
                            
                        }
                    }
                }
                
                if (bControl)
                {
                    try
                    {
                        ByteBuffer[] inputBuffers = codec.getInputBuffers();
                        // Waits up to 10 ms (the timeout is in microseconds). If no buffer frees
                        // up, bControl stays true and the same frame is retried on the next pass.
                        int inputBufferIndex = codec.dequeueInputBuffer(10000);
                        if (inputBufferIndex >= 0)
                        {
                            ByteBuffer inputBuffer =
                                inputBuffers[inputBufferIndex];
                            inputBuffer.clear();
                            inputBuffer.put(fBuffer, 0, frame.getDataLen());
                            // Every frame is queued with presentation time 1 and no flags, so
                            // display pacing comes only from the interval logic below.
                            codec.queueInputBuffer(inputBufferIndex,
                                0,
                                frame.getDataLen(),
                                1,
                                0);
                            bControl = false;
                        }
                    }
                    catch (RuntimeException tt)
                    {
                        tt.printStackTrace();
                        // A codec error leaves the inner loop. The decoder is then released and
                        // recreated, unless exit is set.
                        break;
                    }
                }
                
                long currentTime = System.currentTimeMillis();
                // Resets the reference if the wall clock moved backwards; without this, output
                // could stall for as long as the jump.
                if (currentTime < lastShowTime)
                {
                    lastShowTime = currentTime;
                }
                if (currentTime < lastShowTime + interval)
                {
                    // Sleeps only while a frame is stuck waiting for input. Otherwise the loop
                    // goes straight back to fetch more frames, which fills the decoder ahead of
                    // rendering.
                    if (bControl)
                    {
                        try
                        {
                            Thread.sleep(5);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                
                try
                {
                    int outputBufferIndex =
                        codec.dequeueOutputBuffer(bufferInfo, 10000);
                    switch (outputBufferIndex)
                    {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            Log.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                            // The cached array must be refreshed here, or later indexes would
                            // refer to the old buffers.
                            outputBuffers = codec.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            Log.d(TAG,
                                "New format " + codec.getOutputFormat());
                            MediaFormat outFormat = codec.getOutputFormat();
                            outFormat.getInteger(MediaFormat.KEY_WIDTH);
                            outFormat.getInteger(MediaFormat.KEY_HEIGHT);
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                        default:
                            if (outputBufferIndex >= 0)
                            {
                                ByteBuffer buffer = outputBuffers[outputBufferIndex];
                                // Rendering one buffer resets lastShowTime, which limits output to
                                // one frame per interval.
                                codec.releaseOutputBuffer(outputBufferIndex,
                                    true);
                                lastShowTime = System.currentTimeMillis();
                            }
                            break;
                    }
                }
                catch (RuntimeException eee)
                {
                    Log.d(TAG, "====================5");
                    eee.printStackTrace();
                    // Same recovery as an input failure: the codec is torn down below and rebuilt.
                    break;
                }
            }
            // Runs after each session, whether it ended by exit or by an error, so a decoder is
            // never left running between restarts.
            if (codec != null)
            {
                codec.stop();
                codec.release();
                codec = null;
            }
            try
            {
                // The short pause keeps a decoder that keeps failing from restarting in a tight
                // loop.
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        while (!exit);
        if (os != null)
        {
            try
            {
                os.close();
                os = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
