/*
 * Owns the single linphone core: createAndStart builds the manager once, creates the core from
 * CynonexVoiprcConfig's default and factory configs and selects OpenH264 mode, and getLc hands
 * that core to the rest of the SDK. While running, a Timer fires every 100 ms and posts
 * mCore.iterate() to the UI thread, and a PhoneStateListener ends SIP calls when a GSM call rings
 * or is answered, holding max calls at zero until the phone is idle. release stops both and
 * destroys the core.
 */
package org.linphone.sdk;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cynonex.voip.CynonexVoiprcConfig;
import com.cynonex.voip.sdk.EVVoipConfig;
import com.cynonex.voip.sdk.EVVoipConstants;
import com.cynonex.voip.sdk.EVVoipManager;

import java.util.Timer;
import java.util.TimerTask;

import org.linphone.LinphonePreferences;
import org.linphone.UIThreadDispatcher;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PayloadType;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;
import org.linphone.tools.H264Helper;

public class LinphoneManager{
	private static final String TAG = LinphoneManager.class.getSimpleName();
	
	/**
	 * Max-calls value saved during a GSM call, with 0 meaning nothing saved. Example: with max
	 * calls 3, going off-hook stores 3 and sets 0; going idle restores 3 and resets this to 0.
	 */
	private int savedMaxCallWhileGsmIncall;
	
	private final String mCallLogDatabaseFile;
	private LinphoneCore mCore;
	private TelephonyManager telephonyManager;
	private Timer mTimer;
	private PhoneStateListener mPhoneStateListener;
	
	protected LinphoneManager(Context c) {
		 String basePath = c.getFilesDir().getAbsolutePath();
		 mCallLogDatabaseFile = basePath + "/linphone_calllog";
	}
	
	private static LinphoneManager mInstance;
	
	/**
	 * Synchronized so only one manager is built; later calls return it and ignore their context.
	 * The H264 mode is set after startLibLinphone because getLc needs mInstance and its core in
	 * place.
	 */
	public static final synchronized LinphoneManager createAndStart(Context context) {
		if (mInstance == null) {
			mInstance = new LinphoneManager(context);
			mInstance.startLibLinphone(context);
			H264Helper.setH264Mode(H264Helper.MODE_OPENH264, LinphoneManager.getLc());
		}
		return mInstance;
	}
	
	private LinphoneCoreListener mListener = new LinphoneCoreListenerBase();
	
	@SuppressWarnings("deprecation")
	private synchronized void startLibLinphone(Context context)
	{
		LinphoneCoreFactory.instance().setLogCollectionPath(context.getFilesDir().getAbsolutePath());
		
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(mPhoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Ringing and off-hook both end all SIP calls, but only off-hook and idle change
				// the max-calls limit through setGsmIdle, so ringing alone does not block new SIP
				// calls.
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					Log.i(TAG, "CALL_STATE_RINGING");
					getLc().terminateAllCalls();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					getLc().terminateAllCalls();
					setGsmIdle(false);
					Log.i(TAG, "CALL_STATE_OFFHOOK");
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					setGsmIdle(true);
					Log.i(TAG, "CALL_STATE_IDLE");
					break;
				default:
					break;
				}
				
				super.onCallStateChanged(state, incomingNumber);
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);
		
		try {
			// If creation throws, the exception is printed, mCore stays null and no timer starts,
			// so getLc later returns null.
			mCore = LinphoneCoreFactory.instance().createLinphoneCore(
					mListener,CynonexVoiprcConfig.getDefaultConfig(context), CynonexVoiprcConfig.getFactoryConfig(context),
					null, context);
			
			if(mCore != null){
				if (EVVoipConfig.isDebugEnabled()) {
					LinphoneCoreFactory.instance().enableLogCollection(true);
					LinphoneCoreFactory.instance().setDebugMode(true, LinphoneManager.class.getSimpleName());
				}
				
				mCore.setUserAgent("a", EVVoipManager.getVersion());
				
				LinphonePreferences.instance().setContext(context);
				
				// 打印语音/视频的编解码
				for (PayloadType pt : mCore.getAudioCodecs()) {
					boolean enablement = mCore.isPayloadTypeEnabled(pt);
					Log.i("MediaCodecs", pt.getMime()+"/"+pt.getRate()+" : "+enablement);
				}
				for (PayloadType pt : mCore.getVideoCodecs()) {
					boolean enablement = mCore.isPayloadTypeEnabled(pt);
					Log.i("MediaCodecs", pt.getMime()+"/"+pt.getRate()+" : "+enablement);
				}
				
				mCore.setRingback(EVVoipConstants.getCalling(context));
				mCore.setCallLogsDatabasePath(mCallLogDatabaseFile);
				mCore.setCpuCount(Runtime.getRuntime().availableProcessors());
				mCore.migrateCallLogs();
				
				// drive the core's event loop on the UI thread every 100 ms
				TimerTask lTask = new TimerTask() {
	                @Override
	                public void run() {
	                    UIThreadDispatcher.dispatch(new Runnable() {
	                        @Override
	                        public void run() {
	                            // Checked inside the posted runnable because release can null
	                            // mCore after the runnable was queued but before it runs.
	                            if (mCore != null) {
	                                mCore.iterate();
	                            }
	                        }
	                    });
	                }
	            };
	            mTimer = new Timer("Linphone");
	            mTimer.schedule(lTask, 0, 100);
			}

        } catch (LinphoneCoreException e) {
			e.printStackTrace();
        }
	}
	
	public static synchronized LinphoneManager getInstance() {
        if (mInstance != null) return mInstance;
        throw new RuntimeException("Linphone Manager should be created before accessed");
    }

    /**
     * Throws through getInstance when the manager was never created or was released; returns null
     * if core creation failed.
     */
    public static final synchronized LinphoneCore getLc() {
        return getInstance().mCore;
    }

    public static final boolean isInstanciated() {
        return mInstance != null;
    }

	/**
	 * Stops listening to phone calls and stops the timer before destroying the core, so no phone
	 * call or iterate reaches a destroyed core. Clearing mInstance lets createAndStart build a new one.
	 */
	public synchronized void release(){
		telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
		if (mCore != null) {
			mCore.terminateAllCalls();
	        mCore.destroy();
	        mCore = null;
	    }
	    mInstance = null;
	}
	
	private void setGsmIdle(boolean gsmIdle) {
		if (gsmIdle) {
			allowSIPCalls();
		} else {
			preventSIPCalls();
		}
	}

	private void allowSIPCalls() {
		// Returning when nothing is saved stops an idle event with no prior off-hook from setting
		// max calls to 0.
		if (savedMaxCallWhileGsmIncall == 0){
			return;
		}
		getLc().setMaxCalls(savedMaxCallWhileGsmIncall);
		savedMaxCallWhileGsmIncall = 0;
	}
	
	private void preventSIPCalls() {
		// A repeated off-hook keeps the first saved value rather than overwriting it with the 0
		// already set.
		if (savedMaxCallWhileGsmIncall != 0){
			return;
		}
		savedMaxCallWhileGsmIncall = getLc().getMaxCalls();
		getLc().setMaxCalls(0);
	}
	
	private void setSipPort(int sipPort){
		LinphoneCore.Transports transports = getLc().getSignalingTransportPorts();
		transports.udp = sipPort;
		transports.tcp = sipPort;
		transports.tls = -1;
		getLc().setSignalingTransportPorts(transports);
	}
	
	public void buildAccount(String account,String passwd,String nickname,String domain, int port) throws LinphoneCoreException{
		LinphonePreferences.AccountBuilder builder = new LinphonePreferences.AccountBuilder(mCore);
		builder.setUsername(account);
		builder.setPassword(passwd);
		
		builder.setDisplayName(nickname);
		builder.setDomain(domain);
		builder.setExpires("60");
		// A proxy is set only for a non-5060 port, e.g. port 5080 gives domain + ":5080"; with
		// 5060 no proxy is set here. Registration expiry is 60.
		if(port != 5060){
			builder.setProxy(domain+":"+port);
		}
		
		builder.saveNewAccount();
	}
	
	public void deleteAllAccount(){
		// Does nothing once release has set the core to null.
		if(mCore != null){
			for(LinphoneProxyConfig config : mCore.getProxyConfigList()){
				mCore.removeProxyConfig(config);
			}
		}
	}
	
	private void setFrontCameraIfPossible(LinphoneCore lc){
		AndroidCameraConfiguration.AndroidCamera[] cameras = AndroidCameraConfiguration.retrieveCameras();
		// Starts from the first camera and replaces it with each front-facing one found, so the
		// last front camera wins; cameras[0] is read first, so the list must not be empty.
		int camId = cameras[0].id;
		
		for (AndroidCameraConfiguration.AndroidCamera androidCamera : cameras) {
			if (androidCamera.frontFacing){
				camId = androidCamera.id;
			}
		}
		
		lc.setVideoDevice(camId);
	}
}
