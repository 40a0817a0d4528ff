/*
 * Static bindings to the native fdfsclient library for upload, delete and download by file id.
 */
package android.fdfs;

public class fdfs {     
    static {       
        System.loadLibrary("fdfsclient");       
    }
   
    public native static String uploadfile(String file);
    
    public native static int deletefile(String fileid);
    
    private native static int downloadfile(String fileid,String filepath,int nothing);

    public native static int setipaddr(String ipaddr);
    
    public static final String uploadFile(String ipaddr,String file){
    	setipaddr(ipaddr);
    	return uploadfile(file);
    }
    
    public static final int downloadfile(String ipaddr,String fileid,String filepath){
    	setipaddr(ipaddr);
    	// Passes 0 as the third argument of the private native overload, which callers reach only
    	// through this wrapper after setipaddr has set the address.
    	return downloadfile(fileid, filepath, 0);
    }
}
