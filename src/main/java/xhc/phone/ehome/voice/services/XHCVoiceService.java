/*
 * Queues file jobs from start intents and handles them one at a time on a worker thread. For the
 * job at the head of files, the worker sends a JSON request through SendToProperty.sendToXmpp and
 * then waits. The local "xhc.voice.sbh.muc.file.finish" broadcast reports the result, and the
 * receiver clears isSending and usually removes the head. The files list is the shared queue and
 * the lock for all state. bool marks a running worker, isSending marks a request in flight, and
 * destroyed stops the worker.
 */
package xhc.phone.ehome.voice.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.myserver.entitys.FileUploadAndDown;
import xhc.phone.ehome.voice.enums.CommandEnum;

public class XHCVoiceService extends Service{

	/**
	 * While this is set the worker waits instead of sending, and the receiver's finally block
	 * clears it after every reply.
	 */
	static volatile boolean isSending = false;
	
	/**
	 * Touched only inside synchronized(files) by onStartCommand, the worker and the receiver, and
	 * only index 0 is read or removed.
	 */
	public ArrayList<FileUploadAndDown> files = new ArrayList<FileUploadAndDown>();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * True while a worker thread runs; it is set and cleared under the files lock, so a new thread
	 * starts only after the last one cleared it.
	 */
	static volatile boolean bool = false;
	
	private volatile boolean destroyed = false;
	
	BroadcastReceiver voiceFile = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				synchronized(files){
				try {
					// An empty queue returns at once, but the finally block still clears
					// isSending.
					if(files.size() == 0){
						return;
					}
					 JSONObject jsonObject = new JSONObject(intent.getStringExtra("data"));
			         JSONObject jsonTemp=jsonObject.getJSONObject("values");
			         int type = jsonObject.getInt("type");
			         LogUitl.d("jsonObject.toString======" + jsonObject.toString());
			         for(FileUploadAndDown file : files){
			        	 LogUitl.d("file.downOrUpload===" + file.downOrUpload);
			        	 LogUitl.d("file.mucId===" + file.mucId);
			         }
			         // Example, a fileType 1 upload: a 3655 reply with result 0 sends the fileid
			         // to the group through sendToMUC(3011) when mucId is set, or to toUsername
			         // otherwise, and then removes the job.
			         if(type == 3655){
			        	 if(files.get(0).downOrUpload == 0){
			        		 if(jsonTemp.getInt("result") == 0){
			        			 LogUitl.d("files.get(0).mucId==========" + files.get(0).mucId);
			        			 if(files.get(0).mucId != null){
				        			 SendToProperty.sendMsgMap.clear();
				        			 SendToProperty.sendMsgMap.put("mucid" , files.get(0).mucId);
				        			 SendToProperty.sendMsgMap.put("msgType", files.get(0).fileType);
				        			 SendToProperty.sendMsgMap.put("msg", jsonTemp.getString("fileid"));
				        			 SendToProperty.sendMsgMap.put("username", XHCApplication.getVoiceLoginUser());
				        			 SendToProperty.sendMsgMap.put("muctype", files.get(0).muctype);
				        			 SendToProperty.sendToMUC(3011, files.get(0).commandType);
				        			 LogUitl.d("send muc ss");
			        			 }else{
			        				 SendToProperty.sendToVoice(files.get(0).toUsername, jsonTemp.getString("fileid"), files.get(0).fileType);
			        			 }
			        		 }
			        		 // A fileType 2 job stays at the head. Storing fileid here, which
			        		 // happens only when filename matches, is what makes the worker send
			        		 // its second request.
			        		 if(files.get(0).fileType == 2){
			        			 if(files.get(0).fileName.equals(jsonTemp.getString("filename"))){
			        				 files.get(0).result = jsonTemp.getInt("result");
			        				 files.get(0).fileid = jsonTemp.getString("fileid");
			        			 }
			        			 return;
			        		 }else{
			        			 files.remove(0);
			        		 }
			        		 
			        	 }
			         }else if(type == 3656){
			        	 files.remove(0);
			         }else if(type == 3657){
			        	 files.remove(0);
			         }
					
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					isSending = false;
				}
				}
			}
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter("xhc.voice.sbh.muc.file.finish");
		LocalBroadcastManager.getInstance(this).registerReceiver(voiceFile, filter);
		
		// mkdir creates one level only, so the parent is made before its three child directories.
		File dir = new File("/mnt/sdcard/bechamp/");
		if(!dir.exists()){
			dir.mkdir();
		}
		File mkFile = new File("/mnt/sdcard/bechamp/muc/");
		if(!mkFile.exists()){
			mkFile.mkdir();
		}
		File mkFile1 = new File("/mnt/sdcard/bechamp/single/");
		if(!mkFile1.exists()){
			mkFile1.mkdir();
		}
		File mkFile11 = new File("/mnt/sdcard/bechamp/communtity/");
		if(!mkFile11.exists()){
			mkFile11.mkdir();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(voiceFile);
		// A worker that sees destroyed on its next pass under the lock returns without sending.
		synchronized(files){
			destroyed = true;
			bool = false;
			isSending = false;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 1 is START_STICKY. It is returned when the intent is null or lacks uploadOrDown or
		// filename; otherwise the superclass value replaces it.
		int i = 1;
		
		File mkFile = new File("/mnt/sdcard/bechamp/muc/");
		if(!mkFile.exists()){
			mkFile.mkdir();
		}
		
		if(intent != null){
			int type = intent.getIntExtra("uploadOrDown" , -1);
			if(type != -1){
				String smallPath = intent.getStringExtra("filename");
				if(smallPath != null){
					FileUploadAndDown fuad = new FileUploadAndDown();
					fuad.downOrUpload = type; 
					fuad.fileName = smallPath;
					fuad.localDir = intent.getStringExtra("bigPath");
					fuad.mucId = intent.getStringExtra("mucid");
					fuad.commandType = intent.getStringExtra("commandType");
					fuad.toUsername = intent.getStringExtra("tousername");
					fuad.voiceType = intent.getIntExtra("voiceType" , 0);
					fuad.result = 0;
					fuad.fileType = intent.getIntExtra("fileType", -1);
					fuad.muctype = intent.getIntExtra("muctype", -1);
					LogUitl.d("fileType down==============" + fuad.fileType);
					LogUitl.d("fuad.fileName==========" + fuad.fileName);
					LogUitl.d("mucId==========" + fuad.mucId);
					synchronized(files){
					// A job without a positive fileType, including the default -1, is logged and
					// not queued.
					if(fuad.fileType > 0){
						files.add(fuad);
					}else{
						LogUitl.d("fileType    error =====" + fuad.fileType);
					}
					LogUitl.d("bool===============" + bool);
					if(!bool && files.size() > 0){
						bool = true;
						new Thread(runnable).start();
					}
					}
					i = super.onStartCommand(intent, flags, startId);
				}
			}
		}
		
		return i;
	}
	
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			
			// Each pass holds the lock and sends at most one request for the head. After a
			// continue the lock is released, and the next pass finds isSending set and waits.
			while(bool){
				try {
					synchronized(files){
					if(destroyed){
						return;
					}
					if(files.size() > 0){
						LogUitl.d("isSending=============" + isSending);
						if(!isSending){
							
							   JSONObject jsonO=new JSONObject();
					           JSONObject jsonObject=new JSONObject();
					           jsonObject.put("subject", CommandEnum.sys.toString());
					           jsonO.put("values", jsonObject);
					           jsonObject.put("voiceType", files.get(0).voiceType);
					           if(files.get(0).downOrUpload == 0){
					        	   jsonObject.put("filename", files.get(0).fileName);
					        	   jsonObject.put("msgType", files.get(0).fileType);
					        	   jsonObject.put("mucid", files.get(0).mucId);
					        	   jsonObject.put("xmppaccount", files.get(0).toUsername);
					        	   if(files.get(0).fileType == 2){
					        		   // A fileType 2 upload goes out twice: first as 3655 with
					        		   // fileName, and after the receiver stores fileid, as 3656
					        		   // with localDir, masterid and suffix _big.
					        		   if(files.get(0).fileid != null){
					        			   jsonObject.put("masterid", files.get(0).fileid);
					        			   jsonObject.put("suffix", "_big");
					        			   jsonO.put("type", 3656);
					        			   jsonObject.put("filename", files.get(0).localDir);
					        			   isSending = true;
					        			   SendToProperty.sendToXmpp(jsonO.toString());
					        			   
					        			   continue;
					        		   }else{
					        			   jsonO.put("type", 3655);
					        			   files.get(0).result = 200;
					        			   isSending = true;
					        			   SendToProperty.sendToXmpp(jsonO.toString());
					        			 
					        			   continue;
					        		   }
					        	   }else{
					        		   jsonO.put("type", 3655);
					        		   files.get(0).result = 200;
					        		   isSending = true;
					        		   SendToProperty.sendToXmpp(jsonO.toString());
					        		   
					        		   continue;
					        	   }
					           }else{
					        	   
					        	   isSending = true;
					        	   // Example: voiceType 2 gives dir /mnt/sdcard/bechamp/muc/ with
					        	   // fileid set to fileName; a voiceType outside 1 to 3 sends no
					        	   // dir.
					        	   if(files.get(0).voiceType == 2){
					           			jsonObject.put("dir", "/mnt/sdcard/bechamp/muc/");
					        	   }else if(files.get(0).voiceType == 1){
					        		    jsonObject.put("dir", "/mnt/sdcard/bechamp/single/");
					        	   }else if(files.get(0).voiceType == 3){
				       		    		jsonObject.put("dir", "/mnt/sdcard/bechamp/communtity/");
				        	   		}
					        	   jsonObject.put("fileid", files.get(0).fileName);
					        	   jsonO.put("type", 3657);
					        	   SendToProperty.sendToXmpp(jsonO.toString());
					           }
							
						}else{
							// wait releases the lock so the receiver can enter. Nothing calls
							// notify, so the worker checks again about once a second.
							files.wait(1000);
						}
					}else{
						// An empty queue ends the thread and clears bool, so the next start intent
						// launches a new worker.
						bool = false;
						return;
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUitl.d("=============true=====error======>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				}
			}
			// After onDestroy, bool was already cleared under the lock, so it is left as it is.
			if(!destroyed){
				bool = false;
			}
		}
	};
}
