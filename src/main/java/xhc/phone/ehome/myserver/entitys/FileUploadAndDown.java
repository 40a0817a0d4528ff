package xhc.phone.ehome.myserver.entitys;

/**
 * One queued file transfer of XHCVoiceService.
 */
public class FileUploadAndDown {
	/** 0 = upload, otherwise download */
	public int downOrUpload;
	/** upload: local file; download: the server's fileid */
	public String fileName;
	/** local path of the big picture (fileType 2) */
	public String localDir;
	public String mucId;
	public String commandType;
	public String toUsername;
	/** 1 single, 2 muc, 3 community */
	public int voiceType;
	public int result;
	public int fileType;
	public int muctype;
	/** fileid the server gave the first part of a big picture */
	public String fileid;
}
