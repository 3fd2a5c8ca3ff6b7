/*
 * Writes two built-in Linphone rc configuration texts into the app's private files directory and
 * returns their paths for the core to load. The default config is written only when default.rc is
 * missing, so an existing file is kept. The factory config is rewritten on every call, so
 * factory.rc always matches the text here.
 */
package com.cynonex.voip;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CynonexVoiprcConfig
{
    /**
     * INI-style text with [sip], [video] and [sound] sections, each line a key=value pair.
     */
    private static String mDefaultConfig = "[sip]\nuse_compression=0\nchat_use_call_dialogs=0\nuse_info=0\nuse_ipv6=0\nkeepalive_period=60000\n\n"
            + "[video]\nsize=qcif\ncapture=1\ndisplay=1\n\n" + "[sound]\nechocancellation=1\n";
    /**
     * Network, SIP and RTP settings; the RTP entries give audio ports 7200-7500 and video ports
     * 9200-9500 as written ranges.
     */
    private static String mFactoryConfig = "[net]\nmtu=1300\n\n"
            + "[sip]\ninc_timeout=65\nin_call_timeout=180\nguess_hostname=1\nsip_random_port=1\nuse_staticimage=1\n\n"
            + "[rtp]\naudio_rtp_port=7200-7500\nvideo_rtp_port=9200-9500\naudio_jitt_comp=60\nvideo_jitt_comp=60\nnortp_timeout=30\ndisable_upnp=1\n";

    public static String getDefaultConfig(Context context)
    {
        String defaultConfigPath = context.getFilesDir().getAbsoluteFile() + "/default.rc";
        copyFromPackage(defaultConfigPath, mDefaultConfig, false);
        return defaultConfigPath;
    }

    public static String getFactoryConfig(Context context)
    {
        String factoryConfigPath = context.getFilesDir().getAbsoluteFile() + "/factory.rc";
        copyFromPackage(factoryConfigPath, mFactoryConfig, true);
        return factoryConfigPath;
    }

    private static void copyFromPackage(String path, String data, boolean override)
    {
        FileOutputStream stream = null;
        File file = new File(path);
        // With override false, an existing file is left untouched and nothing is written.
        if (!override && file.exists())
            return;
        try
        {
            stream = new FileOutputStream(file);
            // getBytes uses the platform default charset; the config text is plain ASCII.
            stream.write(data.getBytes());
        }
        catch (IOException e)
        {
            // Write errors are only printed, and the caller still receives the path.
            e.printStackTrace();
        }
        finally
        {
            // The stream is flushed and closed even after a failed write; close errors are
            // ignored.
            if (stream != null)
            {
                try
                {
                    stream.flush();
                    stream.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

}
