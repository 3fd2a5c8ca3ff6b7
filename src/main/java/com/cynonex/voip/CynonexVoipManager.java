/*
 * Places outgoing calls and adds video to the active call, working through the Linphone core
 * returned by LinphoneManager.getLc(). newOutgoingCall turns the target text into an address, can
 * refuse a call to the account's own identity, sets the display name, then hands off to
 * inviteAddress only when the network is reachable. Each failure path in newOutgoingCall returns
 * null instead of throwing, and callers treat null as "call not placed". addVideo renegotiates the
 * current call with video turned on.
 */
package com.cynonex.voip;

import android.util.Log;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.Version;
import org.linphone.sdk.LinphoneManager;

public class CynonexVoipManager
{
    /*
     * @function : Start an outgoing call
     * @param    : to should be something like sip:8888@192.168.1.7 or 8888 or even 8888@192.168.1.7
     * @param    : displayName
     * @param    : hasVideo
     * @param    : supportP2P, not used
     */
	
    public static LinphoneCall newOutgoingCall(String to, String displayName, boolean hasVideo, boolean supportP2P)
    {
        // Declared outside the try so that the address is still in scope after the interpretation
        // block.
        LinphoneAddress lAddress = null;
        try
        {
            // Accepts a full SIP URI, a bare number or number@host; a LinphoneCoreException from
            // this call is caught below and turns into a null result.
            lAddress = LinphoneManager.getLc().interpretUrl(to);
            LinphoneProxyConfig lpc = LinphoneManager.getLc().getDefaultProxyConfig();
            if (ConstantPrefs.forbid_self_call)
            {
                // Exact string comparison of the address's URI-only form against the proxy
                // identity, so any formatting difference between the two strings lets the call
                // through.
                if (lpc != null && lAddress.asStringUriOnly().equals(lpc.getIdentity()))
                {
                    return null;
                }
            }
        }
        catch (LinphoneCoreException e)
        {
            return null;
        }

        lAddress.setDisplayName(displayName);
        boolean isLowBandwidthConnection = true;

        if (LinphoneManager.getLc().isNetworkReachable())
        {
            try
            {
                // Video is requested only on a video-capable build; otherwise the call is forced
                // to audio whatever hasVideo says.
                if (Version.isVideoCapable())
                {
                    return CynonexVoipManager.inviteAddress(lAddress, hasVideo, isLowBandwidthConnection);
                }
                return CynonexVoipManager.inviteAddress(lAddress, false, isLowBandwidthConnection);
            }
            catch (LinphoneCoreException e)
            {
                return null;
            }
        }
        // Reached when the network is unreachable: no invite is sent.
        return null;
    }
    
    public static LinphoneCall inviteAddress(LinphoneAddress lAddress, boolean videoEnabled, boolean lowBandwidth) throws LinphoneCoreException
    {
        LinphoneCore lc = LinphoneManager.getLc();

        // Passing null gives default parameters that are not derived from any existing call.
        LinphoneCallParams params = lc.createCallParams(null);

        if (videoEnabled && params.getVideoEnabled())
        {
            Log.i("TT", "video enable true");
            params.setVideoEnabled(true);
        }
        else
        {
            Log.i("TT", "video enable false");
            params.setVideoEnabled(false);
        }
        // Whichever branch ran above, the parameters end up with video equal to the videoEnabled
        // argument.
        params.setVideoEnabled(videoEnabled);

        Log.i("TT", "videoEnable = " + videoEnabled);     
        
        // A LinphoneCoreException propagates to the caller; newOutgoingCall catches it and returns
        // null.
        return lc.inviteAddressWithParams(lAddress, params);
    }
    
    /**
     * Returns false if the current call already has video, otherwise renegotiates the call with
     * video on and both bandwidth limits set to 500.
     */
    public static boolean addVideo()
    {
        LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
        // The camera is switched on before the check, so it is enabled even when the method
        // returns false.
        call.enableCamera(true); // Let's enable the camera during the call.
        LinphoneCallParams params = call.getCurrentParamsCopy();
        if (params.getVideoEnabled())
        {
            return false;
        }

        params.setVideoEnabled(true);
        // Both limits are set on the core itself rather than on the call parameters.
        LinphoneManager.getLc().setUploadBandwidth(500);
        LinphoneManager.getLc().setDownloadBandwidth(500);
        LinphoneManager.getLc().updateCall(call, params);
        return true;
    }
    
	
	/**
	 * Returns true unconditionally.
	 */
	public static boolean isInstanciated()
	{
		return true;
	}
}
