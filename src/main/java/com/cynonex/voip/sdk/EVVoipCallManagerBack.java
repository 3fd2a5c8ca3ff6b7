/*
 * Manages SDK call wrappers on top of the Linphone core. It places, accepts and hangs up calls,
 * keeps an EVVoipCall wrapper in callList for each outgoing or incoming call, and remembers the
 * latest outgoing one as currentCall. Core call-state changes are routed by handleCallState to the
 * wrapper holding the same LinphoneCall, and ended calls are dropped from the list. An unlock
 * command is sent as a JSON chat message to the remote party, and remote-microphone info replies
 * are passed to currentCall's callback. The singleton constructor starts a background
 * HandlerThread, and close stops it.
 */
package com.cynonex.voip.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.cynonex.voip.CynonexVoipManager;

import java.io.File;
import java.util.Vector;

import org.json.JSONObject;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.sdk.LinphoneManager;

public final class EVVoipCallManagerBack {
	private static EVVoipCallManagerBack instance = null;
	/**
	 * Holds the wrappers of outgoing and incoming calls; an entry is removed once handleCallState
	 * sees it in the END state.
	 */
	private Vector<EVVoipCall> callList = new Vector<EVVoipCall>();
	/**
	 * Set only by makeCall, so incoming calls wrapped by handleCall never become currentCall.
	 */
	private EVVoipCall currentCall;
	private EVCallThread callThread = new EVCallThread();  
    private Handler callHandler;  
    /**
     * Posts to the UI thread; it is static and package-visible for shared use.
     */
    protected final static Handler mainHandler = new Handler(Looper.getMainLooper());

    private class EVCallThread extends HandlerThread {  
        public EVCallThread() {  
            super("EVVoipSDK", Process.THREAD_PRIORITY_BACKGROUND);
        }  
    }

	private EVVoipCallManagerBack() {
		// The thread must be started before getLooper, because HandlerThread returns no looper for
		// a thread that is not alive.
		callThread.start();
		callHandler = new Handler(callThread.getLooper());
		
	}

	protected static EVVoipCallManagerBack getInstance() {
		if (instance == null) {
			instance = new EVVoipCallManagerBack();
		}
		return instance;
	}

	protected void close(){
        if(callHandler != null){
            // A null token removes every pending callback and message before the thread stops.
            callHandler.removeCallbacksAndMessages(null);
        }
        if(callThread != null){
            // The singleton instance is not reset, so getInstance afterwards returns this stopped
            // manager.
            callThread.quit();
        }
	}
	
	protected void enableVideo(LinphoneCall call,boolean isEnable){
		if(call != null){
			// The change is made on a copy of the current parameters, so it takes effect only
			// through the updateCall renegotiation below.
			LinphoneCallParams params = call.getCurrentParamsCopy();
			params.setVideoEnabled(isEnable);
			LinphoneCore evCore = LinphoneManager.getLc();
			if(evCore != null){
				evCore.updateCall(call, params);
			}
		}
	}
	
	/**
	 * Returns false for a null call.
	 */
	protected boolean isEnableVideo(LinphoneCall call){
		boolean isEnable = false;
		if(call != null){
			LinphoneCallParams params = call.getCurrentParamsCopy();
			isEnable = params.getVideoEnabled();
		}
		return isEnable;
	}

	/**
	 * Requires a non-empty number, non-null params and an ONLINE account, and throws if the call
	 * cannot be placed. If a call already exists or params are invalid, nothing new is placed and
	 * the previous currentCall is returned.
	 */
	protected EVVoipCall makeCall(String callNumber,
			EVVoipCallParams params) throws EVVoipException {
		if (TextUtils.isEmpty(callNumber)) {
			throw new EVVoipException("callNumber illegal");
		}
		if(params == null){
			throw new EVVoipException("EVVoipCallParams is empty");
		}
    	if (EVVoipAccountManager.currentAccount != null 
    			&& EVVoipAccount.AccountState.ONLINE == EVVoipAccountManager.currentAccount.getState()) {
    		LinphoneCore evCore = LinphoneManager.getLc();
    		// A call is placed only when the core has no calls; otherwise the previous
    		// currentCall, possibly null, is returned.
    		if (evCore != null && evCore.getCallsNb() == 0) {
    			if (params != null && params.isValid()) {
    				boolean hasVideo = false;
    				// Supplying a display surface is what selects a video call.
    				if (params.getDisplay() != null) {// 有显示控件,需要使用视频模式呼叫
    					hasVideo = true;
    				}
    			    boolean supportP2P = false;
    			    // newOutgoingCall returns null when the call could not be placed.
    			    LinphoneCall call = CynonexVoipManager.newOutgoingCall(callNumber, null, 
    							hasVideo, supportP2P);
    			    if (call == null) {
    			    	throw new EVVoipException("call failed");
    			    }
    			    // The new wrapper becomes currentCall and is also tracked in callList for
    			    // state routing.
    			    currentCall = new EVVoipCall(call);
    				callList.add(currentCall);
    			}
    		}
    	}else{
    		throw new EVVoipException("account is no login");
    	}
        return currentCall;
	}
	
	/**
	 * Wraps an incoming call for state tracking without making it currentCall.
	 */
	protected EVVoipCall handleCall(LinphoneCall call){
		EVVoipCall evCall = new EVVoipCall(call);
		callList.add(evCall);
		return evCall;
	}
	
	/**
	 * Accepts with video only when a display is given; an accept error is thrown.
	 */
	protected void accept(final LinphoneCall call,EVVideoView display) throws EVVoipException{
		if(call == null){
			throw new EVVoipException("There are currently no call");
		}
		// The incoming call itself counts toward the core's call total, so a lone ringing call
		// passes the check.
		if(canAcceptCall()){
			LinphoneCore evCore = LinphoneManager.getLc();
			if(evCore != null){
				// The parameters are derived from the incoming call before the video setting is
				// overridden.
				LinphoneCallParams params = evCore.createCallParams(call);
				if(display == null){
					params.setVideoEnabled(false);
				}else{
					params.setVideoEnabled(true);
				}
				try {
					LinphoneManager.getLc().acceptCallWithParams(call, params);
				} catch (LinphoneCoreException e) {
					throw new EVVoipException("accept call failed");
				}
			}else{
				throw new EVVoipException("VoipSDK internal error");
			}
		}else{
			throw new EVVoipException("At the same time can only be one call");
		}
	}
	
	protected void handleCallState(LinphoneCall call){
		if(callList == null || callList.isEmpty()){
			return;
		}
		EVVoipCall evCall = null;
		// Linear search matching by object identity with the core's LinphoneCall.
		for(int i = 0; i < callList.size(); i++){
			evCall = callList.get(i);
			if(evCall != null){
				if(evCall.getCall() == call){
					EVVoipLog.d("weiju_sdk", "call is same");
					// An ended call is removed before it is notified; the break right after means
					// the index shift from the removal cannot skip an entry.
					if(EVVoipCall.CallState.END == evCall.getCallState()){
						EVVoipLog.d("weiju_sdk", "移除call");
						callList.remove(i);
					}
					evCall.callbackState();
					break;
				}else{
					// These error logs are written for every entry that does not match, not only
					// once.
					if(call == null){
						EVVoipLog.e("weiju_sdk", "call is null");
					}
					EVVoipLog.e("weiju_sdk", "call is no same");
				}
			}
		}
	}
	
	protected void unlock(LinphoneCall call) throws EVVoipException{
		if(call == null){
			throw new EVVoipException("There are currently no call");
		}
		LinphoneCore evCore = LinphoneManager.getLc();
		if(evCore != null){
			LinphoneAddress remoteAddr = call.getRemoteAddress();
            // Addresses the remote party as sip:user@domain, leaving out any port.
            String sipUri = "sip:"+remoteAddr.getUserName()+"@"+remoteAddr.getDomain();
            LinphoneChatRoom chatRoom = evCore.getOrCreateChatRoom(sipUri);
            
            // With no chat room or no network, nothing is sent and no error is raised.
            if(chatRoom != null && evCore.isNetworkReachable()){
                JSONObject json = new JSONObject();
                try {
                    // The payload sent is {"cmd":"unlock"}.
                    json.put("cmd","unlock");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LinphoneChatMessage message = chatRoom.createLinphoneChatMessage(json.toString());
                // The delivery-state listener is empty, so a send failure is not reported to the
                // caller.
                chatRoom.sendMessage(message, new LinphoneChatMessage.StateListener()
                {
                    public void onLinphoneChatMessageStateChanged(
                            LinphoneChatMessage msg, LinphoneChatMessage.State state)
                    {
                    }
                });
            }
		}
	}
	
	protected void hangup(LinphoneCall call) throws EVVoipException{
		if(call == null){
			throw new EVVoipException("There are currently no call");
		}
		LinphoneCore evCore = LinphoneManager.getLc();
		if(evCore != null){
			// Does nothing when the core is null.
			evCore.terminateCall(call);
		}
	}
	
	protected EVVoipCall getCurrentCall(){
		return currentCall;
	}
	
	protected boolean snapshot(LinphoneCall call, File target){
		// Snapshots are taken only for calls that currently have video.
		if(call == null || !isEnableVideo(call)){
			return false;
		}
		// An existing file is deleted first so the snapshot is written fresh; otherwise its parent
		// directories are created.
		if (!target.exists()) { // If file doesn't already exist, create its parent directories
            target.getParentFile().mkdirs();
        } else {
            target.delete();
        }
		// True means the snapshot was requested, not that the file was written.
		call.takeSnapshot(target.getAbsolutePath());
		return true;
	}
	/**
	 * @return 是否可以接听电话
	 */
	protected boolean canAcceptCall(){
		boolean canAccept = false;
		LinphoneCore evCore = LinphoneManager.getLc();
		// With one ringing call the count is 1 and the call can be accepted; a second incoming
		// call during an active one makes it 2 and accepting fails.
		if(evCore != null && evCore.getCallsNb() <= 1){
			canAccept = true;
		}
		return canAccept;
	}
	
    protected void handleApplyRemoteMicrophone(LinphoneInfoMessage info){
        // Only text/simple2 info messages are treated as microphone replies.
        if(info.getContent().getType().equals("text") && info.getContent().getSubtype().equals("simple2")){
            String message = info.getContent().getDataAsString();

            if(message != null && currentCall!= null && currentCall.applyRemoteMicrophoneCallback != null){
                // "m=" with no value means release, "m=" followed by the logged-in username means
                // success (for user 1001, "m=1001\r\n"), any other "m=" value means failure, and
                // other messages are ignored.
                if(message.equals("m=\r\n")){
                    currentCall.applyRemoteMicrophoneCallback.onRelease();
                }else if(message.equals(String.format("m=%s\r\n", EVVoipAccountManager.currentAccount.getUsername()))){
                    currentCall.applyRemoteMicrophoneCallback.onSuccess();
                }else if(message.startsWith("m=")){
                    currentCall.applyRemoteMicrophoneCallback.onFailure();
                } 
            }
        }
    }
}
