/*
 * Global VoIP switches and the string keys, values and file names shared across the SDK. All
 * fields are public, static and non-final, so any code can change a flag or key at runtime and
 * every later reader sees the new value. In the code shown, only forbid_self_call is read, by
 * CynonexVoipManager.newOutgoingCall.
 */
package com.cynonex.voip;

public class ConstantPrefs {
    /**
     * Behaviour flags are plain static booleans read at the moment of use, so changing one affects
     * only operations started afterwards.
     */
    public static boolean use_voip_chat_storage = true; // 是否保存聊天记录到本地，保存
                                                        // true
    public static boolean forbid_self_call = false; // 是否禁止自己呼叫自己，默认允许
                                                    // false
    public static boolean use_voipcore_ringing = false; // 使用voip通话中的响铃，默认false
    public static boolean disable_chat = false;
    public static boolean auto_answer_calls = false; // 接入自动接听，默认false
    /**
     * When false, no ringing is allowed while early media is playing; the flag is not read
     * anywhere in the code shown.
     */
    public static boolean allow_ringing_while_early_media = false;

    /**
     * Preference key names: code that stores or reads a setting must use exactly these strings,
     * and reassigning one changes the key for every later reader.
     */
    public static String pref_first_time_voip_chat_storage = "pref_first_time_voip_chat_storage";
    public static String pref_extra_accounts = "pref_nb_accounts_extra";
    public static String pref_video_use_front_camera_key = "pref_video_use_front_camera_key";
    public static String pref_wifi_only_key = "pref_wifi_only_key";
    public static String pref_transport_use_random_ports_key = "pref_transport_use_random_ports_key";
    public static String pref_push_notification_key = "pref_push_notification_key";
    public static String push_reg_id_key = "push_reg_id_key";
    public static String pref_debug_key = "pref_debug_key";
    public static String pref_background_mode_key = "pref_background_mode_key";
    public static String pref_animation_enable_key = "pref_animation_enable_key";
    public static String pref_autostart_key = "pref_autostart_key";

    public static String pref_image_sharing_server_key = "pref_image_sharing_server_key";
    public static String pref_remote_provisioning_key = "pref_remote_provisioning_key";

    /**
     * Unlike its neighbours, this key's text is the phrase "Outbound proxy" rather than a name
     * ending in _key, so a lookup must use that exact text.
     */
    public static String pref_enable_outbound_proxy_key = "Outbound proxy";
    public static String pref_default_account_key = "pref_default_account";
    public static String pref_username_key = "pref_username_key";
    public static String pref_passwd_key = "pref_passwd_key";
    public static String pref_domain_key = "pref_domain_key";
    public static String pref_auth_userid_key = "pref_auth_userid_key";
    public static String pref_proxy_key = "pref_proxy_key";
    public static String pref_expire_key = "pref_expire_key";
    public static String pref_transport_udp_key = "pref_transport_udp_key";
    public static String pref_transport_tcp_key = "pref_transport_tcp_key";
    public static String pref_transport_tls_key = "pref_transport_tls_key";

    /**
     * Accepted text values for the tunnel mode setting, compared as plain strings.
     */
    public static String tunnel_mode_entry_value_always = "always";
    public static String tunnel_mode_entry_value_3G_only = "3G_only";
    public static String tunnel_mode_entry_value_auto = "auto";

    /**
     * Names of the default and factory rc configurations, matching the two configs that
     * CynonexVoiprcConfig writes.
     */
    public static String pref_voiprc_default = "cynoNexVoiprc_default";
    public static String pref_voiprc_factory = "cynoNexVoiprc_factory";

    /**
     * File names of a config schema and a root certificate bundle, given without a directory.
     */
    public static String pref_lpconfig = "lpconfig.xsd";
    public static String pref_rootca = "rootca.pem";

    public static String call_user_data_check_timeout = "call_user_data_check_timeout";    // 来电呼叫超时时长
}
