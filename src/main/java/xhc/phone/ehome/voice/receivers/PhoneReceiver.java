/*
 * Pauses or resumes two audio players, VoicePlayService and CallService, around phone calls by
 * starting each with a "play" extra of "pause" or "playing". A player gets that intent only when
 * its static flag, XHCApplication.isvoicePlay or CallService.isPlayStart, says it is playing. The
 * outgoing-call broadcast and two app actions are handled directly. Any other action registers the
 * listener on the TelephonyManager kept in tm, and later call-state changes then drive the same
 * pause and resume.
 */
package xhc.phone.ehome.voice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.smarthome.services.CallService;
import xhc.phone.ehome.voice.services.VoicePlayService;

public class PhoneReceiver extends BroadcastReceiver {

	/**
	 * Set only on the listen path; the listener ignores every callback while it is still null.
	 */
	TelephonyManager tm = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Outgoing calls and "xhc.talk.call" pause whichever player is flagged as playing;
		// "xhc.talk.out" (the talk's ring stopped) resumes it, as the listener does at the idle state.
		if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL) || intent.getAction().equals("xhc.talk.call")){
			LogUitl.d("拨出拨出拨出拨出拨出拨出拨出拨出拨出拨出拨出拨出");
			// Nothing is sent to a player whose flag is false, so this receiver never pauses or
			// resumes a player that is not marked as playing.
			if(XHCApplication.isvoicePlay){
			    Intent intent1 = new Intent(XHCApplication.getContext(), VoicePlayService.class);
			    intent1.putExtra("play", "pause");
			    XHCApplication.getContext().startService(intent1);      
			}

			if(CallService.isPlayStart){
				Intent intent2 = new Intent(XHCApplication.getContext(),CallService.class);
				intent2.putExtra("play", "pause");
				XHCApplication.getContext().startService(intent2);
			}
		}else if(intent.getAction().equals("xhc.talk.out")){
			if(XHCApplication.isvoicePlay){
			    Intent intent1 = new Intent(XHCApplication.getContext(), VoicePlayService.class);
			    intent1.putExtra("play", "playing");
			    XHCApplication.getContext().startService(intent1);      
			}
			if(CallService.isPlayStart){
				Intent intent2 = new Intent(XHCApplication.getContext(),CallService.class);
				intent2.putExtra("play", "playing");
				XHCApplication.getContext().startService(intent2);
			}
		}else {
			// Every action not matched above lands here, and each such broadcast calls listen
			// again with the same listener field rather than a new object.
			tm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
	        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);  
		}
	}

    /**
     * Ringing and answering pause the flagged players and idle resumes them, so a call that rings,
     * is answered and hangs up gives pause, pause, then playing.
     */
    PhoneStateListener listener=new PhoneStateListener() {  
        @Override  
        public void onCallStateChanged(int state, String incomingNumber) {  
            super.onCallStateChanged(state, incomingNumber);  
            switch (state) {  
            case TelephonyManager.CALL_STATE_IDLE:
            	// The state is read again from tm and the branch acts only when it still matches,
            	// so a callback whose state has already moved on does nothing.
            	if(tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_IDLE){
                	LogUitl.d("挂断挂断挂断挂断挂断挂断挂断");
        			if(XHCApplication.isvoicePlay){
        			    Intent intent1 = new Intent(XHCApplication.getContext(), VoicePlayService.class);
        			    intent1.putExtra("play", "playing");
        			    XHCApplication.getContext().startService(intent1);      
        			}
        			if(CallService.isPlayStart){
        				Intent intent2 = new Intent(XHCApplication.getContext(),CallService.class);
        				intent2.putExtra("play", "playing");
        				XHCApplication.getContext().startService(intent2);
        			}
                	// 空闲状态  没有任何活动    
            	}
                break;  
            case TelephonyManager.CALL_STATE_OFFHOOK:
            	if(tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK){
                	LogUitl.d("接听接听接听接听接听接听接听接听接听");
        			if(XHCApplication.isvoicePlay){
        			    Intent intent1 = new Intent(XHCApplication.getContext(), VoicePlayService.class);
        			    intent1.putExtra("play", "pause");
        			    XHCApplication.getContext().startService(intent1);      
        			}
        			if(CallService.isPlayStart){
        				Intent intent2 = new Intent(XHCApplication.getContext(),CallService.class);
        				intent2.putExtra("play", "pause");
        				XHCApplication.getContext().startService(intent2);
        			}
            	}
                break;  
            case TelephonyManager.CALL_STATE_RINGING:
            	// incomingNumber is only logged and does not change what gets paused.
            	if(tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_RINGING){
            		LogUitl.d("响铃:来电号码" + incomingNumber);
            		// 输出来电号码 
        			if(XHCApplication.isvoicePlay){
        			    Intent intent1 = new Intent(XHCApplication.getContext(), VoicePlayService.class);
        			    intent1.putExtra("play", "pause");
        			    XHCApplication.getContext().startService(intent1);      
        			}
        			if(CallService.isPlayStart){
        				Intent intent2 = new Intent(XHCApplication.getContext(),CallService.class);
        				intent2.putExtra("play", "pause");
        				XHCApplication.getContext().startService(intent2);
        			}
            	}
            	
                break;  
            }  
        }  
    };
}
