/*
 * Static native bindings, loaded from the apm library on class load, for PCM capture and playback.
 */
package android.apm;

public class apm {

	static {
		System.loadLibrary("apm");
	}
	
	public native static  int init();
	public native static  int capture(byte []inPcm,int inLenth,byte [] outPcm,int outLenth);
	public native static  void playback(byte [] outPcm,int outLenth);
	public native static void deinit();
	
}
