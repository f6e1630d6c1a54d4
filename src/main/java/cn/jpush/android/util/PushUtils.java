/*
 * Static helpers for the push SDK: deriving and caching a device identifier, building device-info
 * strings and JSON, checking that the manifest declares the components and permissions push needs,
 * querying network, battery and screen state, and checking stored push-time windows. Text
 * constants come from a string table that the static initializer decodes once, by position, and
 * every method reads it by index. Other state is shared across calls: the list of rejected ID
 * prefixes, one dynamically registered PushReceiver and the wake lock kept in the WakeLockHolder
 * singleton. registerPushReceiver, reached through isPushEnvironmentValid, must run before
 * unregisterPushReceiver has anything to remove, and acquireWakeLock must come before
 * releaseWakeLock.
 */
package cn.jpush.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.PushConfig;
import cn.jpush.android.actions.BaseMessage;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.InstrumentedListActivity;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.DownloadService;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.service.ServiceSettings;
import cn.jpush.android.service.WakeLockHolder;
import cn.jpush.android.ui.PushActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the public constructor creates no state.
 */
public final class PushUtils
{

    /**
     * The single receiver created by registerPushReceiver when the manifest lacks PushReceiver;
     * unregisterPushReceiver removes this same instance, so the two must share it.
     */
    private static PushReceiver pushReceiver;
    /**
     * Decoded constants read by index throughout the class, so inserting or reordering an entry
     * shifts every later index and breaks every lookup after it.
     */
    private static final String[] strings;
    /**
     * Values that isValidId rejects when an ID equals or starts with one of them; it is mutable
     * because addExcludedPrefix appends to it at run time.
     */
    private static List<String> excludedPrefixes;
    /**
     * File on external storage that mirrors the generated UUID so it can be read back by
     * getOrCreateUuid; computed once at class load from the external storage root.
     */
    private static final String cachePath;
    /**
     * Permissions that must all be granted for isPushEnvironmentValid to succeed; that method also
     * appends the app-specific message permission to this shared list.
     */
    private static final ArrayList<String> requiredPermissions;
    /**
     * Permissions that only produce a warning when missing, and are checked only after every
     * required one passed.
     */
    private static final ArrayList<String> recommendedPermissions;
    /**
     * Permissions reported as optional warnings, with an extra suffix entry appended to the log
     * text.
     */
    private static final ArrayList<String> optionalPermissions;

    // Encoded string table; each entry is decoded when the class loads.
    static
    {
        // Each literal is first passed through toCharArray and then decrypt, so the table is fully
        // built before any static method can run.
        strings = new String[] {
            decrypt(toCharArray("URNgoBV")), decrypt(toCharArray("D]I~aLW\003bkQ\035Nc`K\035nC@kvnXGszyUQf{lBI`")), decrypt(toCharArray("D]I~aLW\003e`QVCx DPYeaK\035}MMnrjIQwv`CX`w")), decrypt(toCharArray("D]I~aLW\003e`QVCx DPYeaK\035}MMnrjIQdwiIJ")), decrypt(toCharArray("D]I~aLW\003e`QVCx DPYeaK\035x_Kwl}^KvvcX")), // package | android.net.conn.CONNECTIVITY_CHANGE | android.intent.action.PACKAGE_REMOVED | android.intent.action.PACKAGE_ADDED | android.intent.action.USER_PRESENT
            decrypt(toCharArray("F]\003f~P@E\"oKW_cgA\035Dbz@]Y\"@jgdJGfryEAkl\177IM`z{IJzc\177CV|")), decrypt(toCharArray("J@{i|VZBb")), decrypt(toCharArray("AV[em@")), decrypt(toCharArray("H\\Iib")), decrypt(toCharArray("PAA")), // cn.jpush.android.intent.NOTIFICATION_RECEIVED_PROXY | osVersion | device | model | url
            decrypt(toCharArray("KVY{aWX")), decrypt(toCharArray("VWF")), decrypt(toCharArray("F[Lb`@_")), decrypt(toCharArray("VWFZkW@Dc`")), decrypt(toCharArray("f\\Cxk]G\015c|\005CH~cL@^eaK\023D\177.@^]xw")), // network | sdk | channel | sdkVersion | Context or permission is empty
            decrypt(toCharArray("uV_agV@Dc`\005]Bx.AVKe`@W\027,")), decrypt(toCharArray("k\\\015\177kWEDok\005UB~.F]\003f~P@E\"oKW_cgA\035Dbz@]Y\"\\`td_Z`a")), decrypt(toCharArray("k\\\015\177kWEDok\005UB~.F]\003f~P@E\"oKW_cgA\035Dbz@]Y\"\\`cb^Z")), decrypt(toCharArray("F]\003f~P@E\"oKW_cgA\035Dbz@]Y\"@jgdJGfryEAklb\\Kkvi")), decrypt(toCharArray("k\\\015~kFVDzkW\023Kc|\005PC\"dUF^d D]I~aLW\003e`QVCx k|yEHlplXGj}r^KfvdZKal}^A}j")), // Permission not defined:  | No service for cn.jpush.android.intent.REGISTER | No service for cn.jpush.android.intent.REPORT | cn.jpush.android.intent.NOTIFICATION_OPENED | No receiver for cn.jpush.android.intent.NOTIFICATION_RECEIVED_PROXY
            decrypt(toCharArray("vV_zgFV\015baQ\023IimIR_ij\037\023")), decrypt(toCharArray("F]\003f~P@E\"oKW_cgA\035Dbz@]Y\"\\`cb^Z")), decrypt(toCharArray("uF^d\\@PHex@A\015\177fJFAh.K\\Y,fD]I`k\005PC\"dUF^d D]I~aLW\003e`QVCx k|yEHlplXGj}rC^`}hH")), decrypt(toCharArray("f[HoeL]J,~P@E,kKED~aK^Hbz")), decrypt(toCharArray("dC]Gk\\\023D\177.K\\Y,}@G")), // Service not declared:  | cn.jpush.android.intent.REPORT | PushReceiver should not handle cn.jpush.android.intent.NOTIFICATION_OPENED | Checking push environment | AppKey is not set
            decrypt(toCharArray("\005\033B|zL\\Cmb\014")), decrypt(toCharArray("uV_agV@Dc`\005]Bx.BALbz@W\027,")), decrypt(toCharArray("\013CH~cL@^eaK\035g\\[v{rAKv`lKK")), decrypt(toCharArray("wVNigSV_,`JG\015hkF_L~kA\011\015")), decrypt(toCharArray("wV\\ygWVI,~@A@e}VZBb.K\\Y,iWRCxkA\011\015")), //  (optional) | Permission not granted:  | .permission.JPUSH_MESSAGE | Receiver not declared:  | Required permission not granted: 
            decrypt(toCharArray("q[H,bDFCof@A\015mmQZ[ez\\\023^daP_I,k]GHbj\005zC\177zWF@i`QVIMmQZ[ez\\\023B~.l]^x|P^Hbz@Wae}QrNxgSZYu")), decrypt(toCharArray("ocX\177f")), decrypt(toCharArray("F]\003f~P@E\"oKW_cgA\035Xe uF^dOFGDzgQJ")), decrypt(toCharArray("F]\003f~P@E\"oKW_cgA\035Dbz@]Y\"\\`td_Z`a")), decrypt(toCharArray("F\\CbkFGDzgQJ")), // The launcher activity should extend InstrumentedActivity or InstrumentedListActivity | JPush | cn.jpush.android.ui.PushActivity | cn.jpush.android.intent.REGISTER | connectivity
            decrypt(toCharArray("DC]`gFRYeaK\034[bj\013RCh|JZI\"~DPFmi@\036L~mMZ[i")), decrypt(toCharArray("D]I~aLW\003e`QVCx DPYeaK\035{EKr")), decrypt(toCharArray("dC],}JF_ok\005WD~4\005")), decrypt(toCharArray("\012@T\177z@^\002")), decrypt(toCharArray("\025\031\035")), // application/vnd.android.package-archive | android.intent.action.VIEW | App source dir:  | /system/ | 0*0
            decrypt(toCharArray("\012WLxo\012")), decrypt(toCharArray("\001\027")), decrypt(toCharArray("OCX\177f")), decrypt(toCharArray("U\\Zi|")), decrypt(toCharArray("D]I~aLW\003e`QVCx DPYeaK\035`MGk")), // /data/ | $$ | jpush | power | android.intent.action.MAIN
            decrypt(toCharArray("D]I~aLW\003e`QVCx FRYiiJAT\"BdfcOF`a")), decrypt(toCharArray("P]FbaR]")), decrypt(toCharArray("H\\Xbz@W")), decrypt(toCharArray("hRDb.DPYexLGT6.")), decrypt(toCharArray("DC]Ej")), // android.intent.category.LAUNCHER | unknown | mounted | Main activity:  | appId
            decrypt(toCharArray("AV[em@zI")), decrypt(toCharArray("AZ_imQ")), decrypt(toCharArray("UF^dC@@^mi@")), decrypt(toCharArray("PFDh")), decrypt(toCharArray("OCX\177fzWHzgFV")), // deviceId | direct | pushMessage | uuid | jpush_device
            decrypt(toCharArray("pfdH.WVLh.CABa.CZAi4\005")), decrypt(toCharArray("PFDh")), decrypt(toCharArray("CZAi^DGE")), decrypt(toCharArray("F]\003f~P@E\"oKW_cgA\035Dbz@]Y\"C``~MI`l\177IM`z{IJ")), decrypt(toCharArray("F\\CxkKGyu~@")), // UUID read from file:  | uuid | filePath | cn.jpush.android.intent.MESSAGE_RECEIVED | contentType
            decrypt(toCharArray("QZY`k")), decrypt(toCharArray("hV^\177oBV\015n|JRIooVG\015{gQ[\015|kW^D\177}L\\C,")), decrypt(toCharArray("HV^\177oBV")), decrypt(toCharArray("\000@\003|kW^D\177}L\\C\"Duf~DQhv~_Obv")), decrypt(toCharArray("@KY~oV")), // title | Message broadcast with permission  | message | %s.permission.JPUSH_MESSAGE | extras
            decrypt(toCharArray("D]I~aLW\003|kW^D\177}L\\C\"\\`riS^m|cIQvglXK")), decrypt(toCharArray("U[Bbk")), decrypt(toCharArray("\034\004\0328j\020\005I:6\027V\03087F")), decrypt(toCharArray("D]I~aLWrej")), decrypt(toCharArray("VGL~zm\\X~")), // android.permission.READ_PHONE_STATE | phone | 9774d56d682e549c | android_id | startHour
            decrypt(toCharArray("@]IDaPA")), decrypt(toCharArray("VGL~zhZCyz@")), decrypt(toCharArray("VZAi`FVyec@")), decrypt(toCharArray("@]IAgKFYi")), decrypt(toCharArray("UF^dZL^H")), // endHour | startMinute | silenceTime | endMinute | pushTime
            decrypt(toCharArray("\006")), decrypt(toCharArray("uF^d.QZ@i4\005")), decrypt(toCharArray("UF^dKKRO`kA")), decrypt(toCharArray("VGLx{V")), decrypt(toCharArray("IV[ib")), // - | Push time:  | pushEnabled | status | level
            decrypt(toCharArray("D]I~aLW\003e`QVCx DPYeaK\035oMZqv\177UQf{lBI`w")), decrypt(toCharArray("uRNgoBV\015boHV\015e}\005V@|z\\\011\015")), decrypt(toCharArray("f\\Cxk]G\015e}\005]X`b")), decrypt(toCharArray("hrn,oAW_i}V\011\015")), decrypt(toCharArray("RZKe")), // android.intent.action.BATTERY_CHANGED | Package name is empty:  | Context is null | MAC address:  | wifi
            decrypt(toCharArray("hw\030")), decrypt(toCharArray("\011\023[i|VZBb4\005")), decrypt(toCharArray("\011\023NccHRCh4\005")), decrypt(toCharArray("\011\023^i\177PVCok\037\023")), decrypt(toCharArray("mVLhkW\023Ai`BGE6.")) // MD5 | , version:  | , command:  | , sequence:  | Header length: 
        };
        // Seeded with fixed values at load; all of them take part in the prefix match in
        // isValidId.
        excludedPrefixes = new ArrayList<>();
        excludedPrefixes.add(decrypt(toCharArray("\025\003\035<>\025\003\035<>\025\003\035<>"))); // 000000000000000
        excludedPrefixes.add(decrypt(toCharArray("\024\002\034=?\024\002\034=?\024\002\034=?"))); // 111111111111111
        excludedPrefixes.add(decrypt(toCharArray("\034\004\0328j\020\005I:6\027V\03087F"))); // 9774d56d682e549c
        excludedPrefixes.add(decrypt(toCharArray("\025\002\037?:\020\005\03247DQNhkC"))); // 0123456789abcdef
        // Reads the external storage root as it is at class load, so a path change later is not
        // picked up.
        cachePath = Environment.getExternalStorageDirectory().getPath() + decrypt(toCharArray("\012\035G|{V[ry{LW")); // /.jpush_uuid
        requiredPermissions = new ArrayList<>();
        recommendedPermissions = new ArrayList<>();
        requiredPermissions.add(decrypt(toCharArray("D]I~aLW\003|kW^D\177}L\\C\"Gkgh^@`g"))); // android.permission.INTERNET
        requiredPermissions.add(decrypt(toCharArray("D]I~aLW\003|kW^D\177}L\\C\"YdxhSBjpf"))); // android.permission.WAKE_LOCK
        requiredPermissions.add(decrypt(toCharArray("D]I~aLW\003|kW^D\177}L\\C\"\\`riS^m|cIQvglXK"))); // android.permission.READ_PHONE_STATE
        requiredPermissions.add(decrypt(toCharArray("D]I~aLW\003|kW^D\177}L\\C\"YwzyIQ`kyI\\kraS]q|\177MI`"))); // android.permission.WRITE_EXTERNAL_STORAGE
        requiredPermissions.add(decrypt(toCharArray("D]I~aLW\003|kW^D\177}L\\C\"Ofph_]z}hXYjafS]qryI"))); // android.permission.ACCESS_NETWORK_STATE
        recommendedPermissions.add(decrypt(toCharArray("D]I~aLW\003|kW^D\177}L\\C\"Ofph_]zddJGz`yMZ`"))); // android.permission.ACCESS_WIFI_STATE
        optionalPermissions = new ArrayList<>();
        optionalPermissions.add(decrypt(toCharArray("D]I~aLW\003|kW^D\177}L\\C\"Ofph_]zpbM\\vvr@AfryEAk"))); // android.permission.ACCESS_COARSE_LOCATION
        optionalPermissions.add(decrypt(toCharArray("D]I~aLW\003|kW^D\177}L\\C\"^j`yS@jgdJGfryEAk`"))); // android.permission.POST_NOTIFICATIONS
        optionalPermissions.add(decrypt(toCharArray("D]I~aLW\003|kW^D\177}L\\C\"\\`bxI]qldB]qra@QurnGObv~"))); // android.permission.REQUEST_INSTALL_PACKAGES
        optionalPermissions.add(decrypt(toCharArray("D]I~aLW\003|kW^D\177}L\\C\"Xlq\177MZ`"))); // android.permission.VIBRATE
    }

    public PushUtils()
    {
    }

    /**
     * Multiplies by the screen density and truncates toward zero; for example density 2.75 and 10
     * dip gives 27.5, returned as 27.
     */
    public static int dipToPx(Context context, float dip)
    {
        return (int)(context.getResources().getDisplayMetrics().density * dip);
    }

    /**
     * Reads a six-byte header: bytes 0–1 are a big-endian length, byte 2 the version, byte 3 the
     * command and bytes 4–5 a big-endian sequence; only the command is returned.
     */
    public static int parseHeader(byte header[])
    {
        int command;
        // A null or short array yields -1, which callers can tell apart from any real command,
        // since masking keeps real values within 0–255.
        if(header == null || header.length < 6)
        {
            command = -1;
        } else
        {
            // Each step shifts the total left one byte and adds the next unsigned byte; for
            // {0x00,0x2A,0x01,0x13,0x00,0x05} this gives length 42, version 1, command 19 (0x13)
            // and sequence 5, and the method returns 19.
            int length = 0;
            int i;
            for(i = 0; i < 2; i++)
                length = (length << 8) + (0xff & header[i]);

            // The 0xff mask turns a signed byte such as -1 into 255 instead of keeping it
            // negative.
            int version = 0xff & header[2];
            command = 0xff & header[3];
            int sequence = 0;
            for(int j = 0; j < 2; j++)
                sequence = (sequence << 8) + (0xff & header[j + 4]);

            (new StringBuilder(strings[89])).append(length).append(strings[86]).append(version).append(strings[87]).append(command).append(strings[88]).append(sequence).toString();
            Logger.info();
        }
        return command;
    }

    /**
     * Builds an intent for the action that isPushEnvironmentValid queries activities with,
     * restricted by a category equal to this app's package so only components declaring that
     * category match.
     */
    public static Intent createPushIntent(Context context, BaseMessage message, boolean direct)
    {
        Intent intent = new Intent();
        intent.putExtra(strings[51], direct);
        intent.putExtra(strings[52], message);
        intent.setAction(strings[32]);
        intent.addCategory(context.getPackageName());
        // NEW_TASK is set because the caller may start this from a non-activity context such as a
        // service or receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Produces one delimited line: OS release and SDK level, model, stored SDK version, device,
     * channel, url, a 1/0 system-app flag and the screen resolution, with the table's separator
     * entry between fields.
     */
    public static String getDeviceInfo(Context context, String url)
    {
        boolean systemApp = true;
        StringBuilder info = (new StringBuilder()).append(Build.VERSION.RELEASE).append(",").append(Integer.toString(Build.VERSION.SDK_INT));
        String model = Build.MODEL;
        // Falls back to a table entry when no SDK version has been stored.
        String sdkVersion = ServiceSettings.getString(context, strings[13], strings[11]);
        String device = Build.DEVICE;
        String channel = " ";
        // A single space stands in for an empty channel so the field between separators is never
        // blank.
        if(!(StringUtils.isEmpty(PushConfig.channel))) {
            channel = PushConfig.channel;
        }
        info.append(strings[41]).append(model).append(strings[41]).append(sdkVersion).append(strings[41]).append(device).append(strings[41]).append(channel).append(strings[41]).append(url).append(strings[41]);
        // The install path decides the system-app flag: a path starting with entry 38 counts as
        // system, one starting with entry 40 or any other path does not, and an empty path also
        // gives 0.
        String sourceDir = context.getApplicationInfo().sourceDir;
        if(StringUtils.isEmpty(sourceDir))
        {
            Logger.error();
            systemApp = false;
        } else
        {
            (new StringBuilder(strings[37])).append(sourceDir).toString();
            Logger.debug();
            if(sourceDir.startsWith(strings[38]))
            {
                systemApp = true;
            } else
            if(sourceDir.startsWith(strings[40]))
                systemApp = false;
            else
            {
                Logger.info();
                systemApp = false;
            }
        }
        // Every branch above assigns systemApp, so the initial true never reaches this append on
        // its own.
        info.append(systemApp ? 1 : 0).append(strings[41]);
        // Resolution is written as width*height in pixels, for example 1080*1920; a null metrics
        // object uses a fixed fallback entry instead.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        String resolution;
        if(displayMetrics == null)
            resolution = strings[39];
        else
            resolution = (new StringBuilder()).append(displayMetrics.widthPixels).append("*").append(displayMetrics.heightPixels).toString();
        return info.append(resolution).toString();
    }

    /**
     * Broadcasts a received message to the app named in message.packageName, requiring receivers
     * to hold a permission built by formatting entry 63 with that package name.
     */
    public static void sendMessageBroadcast(Context context, BaseMessage message)
    {
        try
        {
            Intent intent = new Intent(strings[58]);
            intent.putExtra(strings[62], message.message);
            intent.putExtra(strings[64], message.extras);
            intent.putExtra(strings[60], message.title);
            intent.putExtra(strings[59], message.contentType);
            intent.putExtra(strings[49], message.appId);
            // The file path extra is added only when the message carries a file, so receivers must
            // treat it as optional.
            if(message.hasFile())
                intent.putExtra(strings[57], message.filePath);
            // The category set to the package name narrows delivery to receivers that declared
            // that category.
            intent.addCategory(message.packageName);
            context.sendBroadcast(intent, String.format(strings[63], message.packageName));
            (new StringBuilder(strings[61])).append(String.format(strings[63], message.packageName)).toString();
            Logger.info();
            // Status 1018 is reported for the message ID only after sendBroadcast returns without
            // throwing; any exception, including a null message, skips the report and is only
            // logged.
            ServiceInterface.reportStatus(message.msgId, 1018, context);

        }
        catch(Exception exception)
        {
            exception.getMessage();
            Logger.error();
        }
    }

    /**
     * Later calls to isValidId and to everything that depends on it, such as getStoredId, will
     * also reject IDs starting with this prefix.
     */
    public static void addExcludedPrefix(String prefix)
    {
        excludedPrefixes.add(prefix);
    }

    public static boolean isSdCardMounted()
    {
        // Compares the external storage state with the mounted-state entry of the table; any other
        // state, including read-only, counts as not mounted.
        boolean mounted = Environment.getExternalStorageState().equals(strings[47]);
        if(!mounted)
            Logger.debug();
        return mounted;
    }

    /**
     * True only when an active network exists and reports itself connected; a connecting network
     * returns false.
     */
    public static boolean isNetworkConnected(Context context)
    {
        boolean connected = true;
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(strings[34])).getActiveNetworkInfo();
        if(networkInfo == null || !networkInfo.isConnected())
            connected = false;
        return connected;
    }

    /**
     * Tries the package's launch intent first and, if there is none, an explicit intent for
     * className; returns whether startActivity was reached without an exception.
     */
    public static boolean launchActivity(Context context, String packageName, String className)
    {
        // A null context is a caller error and throws rather than returning false.
        if(context == null)
            throw new IllegalArgumentException(strings[82]);
        boolean launched = false;
        if(TextUtils.isEmpty(packageName))
        {
            (new StringBuilder(strings[81])).append(packageName).toString();
            Logger.warn();
        } else
        {
            // getLaunchIntent returns null both when the package is not installed and when it has
            // no launcher entry, so className is the only fallback for either case.
            Intent intent = getLaunchIntent(context, packageName);
            try
            {
                // Without a launch intent and without a class name there is nothing to start, so
                // false is returned.
                if(intent == null)
                    if(TextUtils.isEmpty(className))
                    {
                        Logger.debug();
                        return launched;
                    } else
                    {
                        intent = new Intent();
                        intent.setClassName(packageName, className);
                        intent.addCategory(strings[45]);
                    }
                // setFlags replaces any flags the launch intent already carried with NEW_TASK
                // alone, which is needed to start from a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                launched = true;
            }
            catch(Exception exception)
            {
                // Failures such as no matching activity or a security rejection are logged and
                // leave the result false.
                Logger.warnException();
            }
        }
        return launched;
    }

    /**
     * The flag parameter is not read; the check matches receivers in any installed app that accept
     * this action with a category equal to this app's package.
     */
    public static boolean hasBroadcastReceiver(Context context, String action, boolean flag)
    {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        return !packageManager.queryBroadcastReceivers(intent, 0).isEmpty();
    }

    /**
     * Carries the same core fields as getDeviceInfo as named JSON members, plus the network type,
     * but without the system-app flag or resolution.
     */
    public static String getDeviceInfoJson(Context context, String url)
    {
        StringBuilder osVersion = (new StringBuilder()).append(Build.VERSION.RELEASE).append(",").append(Integer.toString(Build.VERSION.SDK_INT));
        String model = Build.MODEL;
        String sdkVersion = ServiceSettings.getString(context, strings[13], strings[11]);
        String device = Build.DEVICE;
        String channel = " ";
        if(!(StringUtils.isEmpty(PushConfig.channel))) {
            channel = PushConfig.channel;
        }
        String networkType = getNetworkType(context);
        JSONObject json = new JSONObject();
        try
        {
            json.put(strings[6], osVersion.toString());
            json.put(strings[8], model);
            json.put(strings[11], sdkVersion);
            json.put(strings[7], device);
            json.put(strings[12], channel);
            json.put(strings[10], networkType);
            json.put(strings[9], url);
        }
        catch(JSONException e) { }
        return json.toString();
    }

    /**
     * Hashes the text with the digest algorithm named in the table and returns lowercase hex, two
     * characters per byte; any failure gives an empty string.
     */
    private static String digestToHex(String text)
    {
        String hex;
        try
        {
            MessageDigest digest = MessageDigest.getInstance(strings[85]);
            // Each char is narrowed to its low 8 bits, so characters above U+00FF lose their high
            // byte before hashing.
            byte bytes[] = new byte[text.toCharArray().length];
            for(int i = 0; i < text.toCharArray().length; i++)
                bytes[i] = (byte)text.toCharArray()[i];

            byte hash[] = digest.digest(bytes);
            StringBuffer hexBuilder = new StringBuffer();
            for(int j = 0; j < hash.length; j++)
            {
                int value = 0xff & hash[j];
                // Values below 16 get a leading zero; for byte 0x0a Integer.toHexString gives "a"
                // and the output becomes "0a", keeping every byte two characters wide.
                if(value < 16)
                    hexBuilder.append("0");
                hexBuilder.append(Integer.toHexString(value));
            }

            hex = hexBuilder.toString();
        }
        catch(Exception exception)
        {
            Logger.debug();
            hex = "";
        }
        return hex;
    }

    public static short getShortValue(Context context)
    {
        return PreferenceUtils.getShort(context);
    }

    /**
     * Releases the shared wake lock only if it is held, so an extra call after release does
     * nothing; the holder keeps the lock object for reuse by acquireWakeLock.
     */
    public static void releaseWakeLock()
    {
        PowerManager.WakeLock wakeLock = WakeLockHolder.getInstance().getWakeLock();
        if(wakeLock != null)
        {
            if(wakeLock.isHeld())
                wakeLock.release();
            Logger.debug();
        }
    }

    /**
     * Unlike hasBroadcastReceiver, limits the query to this app's package and then looks for a
     * receiver whose class name equals className.
     */
    private static boolean hasReceiver(Context context, String className, String action)
    {
        boolean found = false;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        for(Iterator iterator = packageManager.queryBroadcastReceivers(intent, 0).iterator(); iterator.hasNext();)
        {
            ResolveInfo resolveInfo = (ResolveInfo)iterator.next();
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // Stops at the first match, so duplicate resolutions do not change the result.
            if(activityInfo != null && activityInfo.name.equals(className))
            {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * The flag is not read; any service on the device, in any package, that resolves the action
     * makes this true.
     */
    private static boolean hasService(Context context, String action, boolean flag)
    {
        return !context.getPackageManager().queryIntentServices(new Intent(action), 0).isEmpty();
    }

    /**
     * Returns the active network's type name, with the subtype appended after a comma when
     * present, such as "MOBILE,LTE"; with no active network or no type name a fixed fallback entry
     * is returned.
     */
    public static String getNetworkType(Context context)
    {
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(strings[34])).getActiveNetworkInfo();
        String type;
        if(networkInfo == null)
        {
            type = strings[46];
        } else
        {
            type = networkInfo.getTypeName();
            String subtype = networkInfo.getSubtypeName();
            if(type == null)
                type = strings[46];
            else
            if(subtype != null)
                type = (new StringBuilder()).append(type).append(",").append(subtype).toString();
        }
        return type;
    }

    /**
     * Null context or empty permission throws IllegalArgumentException instead of returning false.
     */
    public static boolean hasPermission(Context context, String permission)
    {
        if(context == null || TextUtils.isEmpty(permission))
            throw new IllegalArgumentException(strings[14]);
        else
            return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An ID is accepted only if it is non-empty, at least 10 characters long and neither equal to
     * nor prefixed by any excluded entry; for example "abc123" (6 characters) is rejected before
     * the prefix loop.
     */
    private static boolean isValidId(String id)
    {
        boolean valid = false;
        if(!(StringUtils.isEmpty(id))) {
            if(id.length() < 10)
                return valid;
            // startsWith already covers the equals case, and the loop returns on the first hit.
            for(int i = 0; i < excludedPrefixes.size(); i++)
                if(id.equals(excludedPrefixes.get(i)) || id.startsWith(excludedPrefixes.get(i)))
                    return valid;
            valid = true;
        }
        return valid;
    }

    /**
     * Returns an empty string with no active network, otherwise the type name in upper case using
     * the default locale.
     */
    public static String getNetworkTypeUpper(Context context)
    {
        String type = "";
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(strings[34])).getActiveNetworkInfo();
        if(networkInfo != null)
            type = networkInfo.getTypeName().toUpperCase(Locale.getDefault());
        return type;
    }

    /**
     * Checks this app's manifest for a receiver with that class name; the NameNotFoundException
     * raised for an undeclared one is turned into false.
     */
    public static boolean isReceiverDeclared(Context context, String className)
    {
        boolean declared = false;
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context.getPackageName(), className);
        try
        {
            packageManager.getReceiverInfo(componentName, PackageManager.GET_META_DATA);
            declared = true;
        }
        catch(PackageManager.NameNotFoundException e) { }
        return declared;
    }

    /**
     * Resolves this app's entry activity from the main action and launcher category, then starts
     * it explicitly by class name; if nothing resolves the method returns without starting
     * anything.
     */
    public static void openMainActivity(Context context)
    {
        Intent intent = new Intent(strings[44]);
        String packageName = context.getPackageName();
        intent.setPackage(packageName);
        String appId = null;
        if(!(StringUtils.isEmpty(appId)))
            intent.putExtra(strings[49], appId);
        intent.addCategory(strings[45]);
        // Resolution is restricted to this package by setPackage, so another app's launcher
        // activity cannot be chosen.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if(resolveInfo == null)
            return;
        (new StringBuilder(strings[48])).append(resolveInfo.activityInfo.name).toString();
        Logger.info();
        intent.setClassName(packageName, resolveInfo.activityInfo.name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the file at path with the view action and the MIME type from table entry 35; the
     * system picks the handling activity, and startActivity throws if none exists.
     */
    public static void openFile(Context context, String path)
    {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(strings[36]);
        intent.setDataAndType(Uri.fromFile(new File(path)), strings[35]);
        context.startActivity(intent);
    }

    /**
     * Asks PowerManager whether the screen is on.
     */
    public static boolean isScreenOn(Context context)
    {
        return ((PowerManager)context.getSystemService(strings[43])).isScreenOn();
    }

    /**
     * An app is counted as installed when PackageManager knows its package name;
     * NameNotFoundException means not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName)
    {
        boolean installed;
        try
        {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            installed = true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns the battery level only while the battery is charging or full; on battery power, or
     * when the status extra is missing, it returns -1.
     */
    public static int getBatteryLevel(Context context)
    {
        // Registering a null receiver does not subscribe to anything; it just returns the last
        // sticky battery broadcast so its extras can be read at once.
        Intent intent = context.registerReceiver(null, new IntentFilter(strings[80]));
        int status = intent.getIntExtra(strings[78], -1);
        boolean charging = false;
        if(status == BatteryManager.BATTERY_STATUS_CHARGING)
            charging = true;
        if(status == BatteryManager.BATTERY_STATUS_FULL)
            charging = true;
        // -1 also comes back when the device is charging but the level extra is absent.
        int level = -1;
        if(charging)
            level = intent.getIntExtra(strings[79], -1);
        return level;
    }

    /**
     * True when the permission is defined on the device, by this app or any other, as looked up by
     * name; null context or empty name throws.
     */
    private static boolean isPermissionDefined(Context context, String permission)
    {
        boolean defined;
        if(context == null || TextUtils.isEmpty(permission))
            throw new IllegalArgumentException(strings[14]);
        defined = false;
        try
        {
            context.getPackageManager().getPermissionInfo(permission, PackageManager.GET_META_DATA);
            defined = true;
        }
        catch(PackageManager.NameNotFoundException e) { }
        return defined;
    }

    /**
     * Returns the cached device identifier, and regenerates and stores it when the cache is empty
     * or the cached value no longer passes isValidId, for example after addExcludedPrefix adds its
     * prefix.
     */
    public static String getStoredId(Context context)
    {
        String id = PreferenceUtils.getString(context, strings[50], "");
        if(StringUtils.isEmpty(id) || !(isValidId(id)))
        {
            id = getDeviceIdentifier(context);
            PreferenceUtils.putString(context, strings[50], id);
        }
        return id;
    }

    /**
     * Same manifest lookup as isReceiverDeclared, for services.
     */
    private static boolean isServiceDeclared(Context context, String className)
    {
        boolean declared = false;
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context.getPackageName(), className);
        try
        {
            packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA);
            declared = true;
        }
        catch(PackageManager.NameNotFoundException e) { }
        return declared;
    }

    /**
     * Creates the partial wake lock once, tagged with table entry 42 and kept in the
     * WakeLockHolder singleton, then acquires it only if it is not already held.
     */
    public static void acquireWakeLock(Context context)
    {
        PowerManager powerManager = (PowerManager)context.getSystemService(strings[43]);
        if(WakeLockHolder.getInstance().getWakeLock() == null)
            WakeLockHolder.getInstance().setWakeLock(powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, strings[42]));
        // Checking isHeld before acquire keeps repeated calls from stacking acquisitions, so a
        // single releaseWakeLock is enough to let go.
        if(!(WakeLockHolder.getInstance().getWakeLock().isHeld()))
            WakeLockHolder.getInstance().getWakeLock().acquire();
        Logger.debug();
    }

    /**
     * Same manifest lookup as isReceiverDeclared, for activities.
     */
    private static boolean isActivityDeclared(Context context, String className)
    {
        boolean declared = false;
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context.getPackageName(), className);
        try
        {
            packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            declared = true;
        }
        catch(PackageManager.NameNotFoundException e) { }
        return declared;
    }

    /**
     * Returns the package's launch intent, or null when the package is unknown or has no launcher
     * entry.
     */
    private static Intent getLaunchIntent(Context context, String packageName)
    {
        Intent intent;
        try
        {
            PackageManager packageManager = context.getPackageManager();
            // The package-info lookup throws NameNotFoundException for an unknown package, which
            // is mapped to null below.
            if(packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS) != null)
                intent = packageManager.getLaunchIntentForPackage(packageName);
            else
                intent = null;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            intent = null;
        }
        return intent;
    }

    /**
     * Decides whether now falls inside the allowed push days and hours stored in preferences; an
     * empty enable entry gives false, an empty schedule gives true and any parsing error also
     * gives true.
     */
    public static boolean isWithinActiveDays(Context context)
    {
        boolean within;
        try
        {
            within = false;
            // An empty value under entry 77 stops the check with false before the schedule is even
            // read.
            if(PreferenceUtils.getString(context, strings[77], "").equals(""))
            {
                Logger.info();
            } else
            {
                String pushTime = PreferenceUtils.getString(context, strings[74], "");
                if(StringUtils.isEmpty(pushTime))
                {
                    Logger.info();
                    within = true;
                } else
                {
                    (new StringBuilder(strings[76])).append(pushTime).toString();
                    Logger.info();
                    // first part lists days of the week as digits, second part an hour range
                    String parts[] = pushTime.split("_");
                    char days[] = parts[0].toCharArray();
                    // The second part is split on the table's separator entry into a start and an
                    // end hour, both compared inclusively.
                    String hours[] = parts[1].split(strings[75]);
                    Calendar calendar = Calendar.getInstance();
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    for(int l = 0; l < days.length; l++)
                    {
                        // Calendar counts Sunday as 1, so a digit d matches when d + 1 equals
                        // DAY_OF_WEEK; digit 0 is Sunday and 1 is Monday. On a Monday at 21:00
                        // with days "15" and hours 8 and 20, digit 1 matches but 21 > 20, and no
                        // other digit matches, so the result is false.
                        if(dayOfWeek == 1 + Integer.valueOf(String.valueOf(days[l])))
                        {
                            int startHour = Integer.valueOf(hours[0]);
                            int endHour = Integer.valueOf(hours[1]);
                            if(hour >= startHour && hour <= endHour)
                                return true;
                        }
                    }
                }
            }
        }
        catch(Exception exception)
        {
            // Malformed input, such as a missing underscore part or a non-digit day, throws here
            // and is treated as allowed.
            within = true;
        }
        return within;
    }

    /**
     * Tells whether now lies inside the silence window stored as JSON; an empty or unparseable
     * setting gives false.
     */
    public static boolean isWithinTimeRange(Context context)
    {
        String silenceTime = PreferenceUtils.getString(context, strings[72], "");
        boolean within = false;
        if(TextUtils.isEmpty(silenceTime)) return within;
        try
        {
            JSONObject json;
            json = new JSONObject(silenceTime);
            int startHour = json.optInt(strings[69], -1);
            int startMinute = json.optInt(strings[71], -1);
            int endHour = json.optInt(strings[70], -1);
            int endMinute = json.optInt(strings[73], -1);
            // A missing key reads as -1 through optInt, so an incomplete window is treated as not
            // set; out-of-range hours or minutes also skip the check and give false.
            boolean unset = startHour < 0 || startMinute < 0 || endHour < 0 || endMinute < 0;
            if(!unset && startMinute <= 59 && endMinute <= 59 && endHour <= 23 && startHour <= 23)
            {
                // With start before end, any hour strictly between them is inside, and the edge
                // hours also compare minutes; for 9:30 to 18:15, 12:00 is inside, while 9:10 and
                // 18:20 are not.
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // start and end as hour/minute; the range may wrap past midnight
                if(startHour < endHour)
                    within = hour <= startHour || hour >= endHour ? hour == startHour && minute >= startMinute || hour == endHour && minute <= endMinute : true;
                else
                if(startHour == endHour)
                {
                    // With start and end in the same hour, only minutes from startMinute to
                    // endMinute of that hour count; a window such as 10:50 to 10:10 therefore
                    // matches nothing.
                    if(hour == startHour && minute >= startMinute && minute <= endMinute)
                        within = true;
                } else
                if(startHour > endHour)
                {
                    // HOUR_OF_DAY stays within 0–23, so this test holds exactly when endHour <=
                    // hour <= startHour, the daytime gap of a window that wraps midnight, where
                    // only the edge hours can match. For 22:00 to 7:00, 22:30 matches on the start
                    // edge and 12:00 matches nothing.
                    if((hour <= startHour || hour > 23) && (hour < 0 || hour >= endHour))
                    {
                        if(hour == startHour && minute >= startMinute)
                            within = true;
                        if(hour == endHour && minute <= endMinute)
                            within = true;
                    } else
                    {
                        // Hours after the start or before the end fall inside the wrapped window;
                        // for 22:00 to 7:00 both 23:00 and 3:00 land here.
                        within = true;
                    }
                }
            }
        }
        catch(JSONException e) { }
        return within;
    }

    /**
     * Runs the manifest checks in order and stops at the first failure: the push service, services
     * for two actions, the push receiver, a receiver for the notification proxy, the alarm
     * receiver, the message permission and then the permission lists. The app key check and the
     * activity check always run afterwards, and the result needs both a set app key and no failed
     * check.
     */
    public static boolean isPushEnvironmentValid(Context context)
    {
        boolean valid = true;
        Logger.debug(strings[31], strings[23]);
        if(!(isServiceDeclared(context, PushService.class.getCanonicalName())))
        {
            Logger.error(strings[31], (new StringBuilder(strings[20])).append(PushService.class.getCanonicalName()).toString());
            valid = false;
        } else
        if(!(hasService(context, strings[33], false)))
        {
            Logger.error(strings[31], strings[16]);
            valid = false;
        } else
        if(!(hasService(context, strings[21], false)))
        {
            Logger.error(strings[31], strings[17]);
            valid = false;
        } else
        {
            isServiceDeclared(context, DownloadService.class.getCanonicalName());
            // A missing PushReceiver declaration is logged but does not fail the check; the
            // receiver is registered at run time instead, which unregisterPushReceiver later
            // undoes.
            if(!(isReceiverDeclared(context, PushReceiver.class.getCanonicalName())))
            {
                Logger.error(strings[31], (new StringBuilder(strings[28])).append(PushReceiver.class.getCanonicalName()).toString());
                registerPushReceiver(context);
            } else
            {
                // Finding PushReceiver registered in the manifest for the action in entry 18 is
                // only warned about and does not change the result.
                if(hasReceiver(context, PushReceiver.class.getCanonicalName(), strings[18]))
                    Logger.warn(strings[31], strings[22]);
                if(!(hasBroadcastReceiver(context, strings[5], true)))
                {
                    Logger.error(strings[31], strings[19]);
                    valid = false;
                } else
                if(!(isReceiverDeclared(context, AlarmReceiver.class.getCanonicalName())))
                {
                    Logger.error(strings[31], (new StringBuilder(strings[28])).append(AlarmReceiver.class.getCanonicalName()).toString());
                    valid = false;
                } else
                {
                    isActivityDeclared(context, PushActivity.class.getCanonicalName());
                    String activityAction = strings[32];
                    PackageManager packageManager = context.getPackageManager();
                    Intent intent = new Intent(activityAction);
                    intent.addCategory(context.getPackageName());
                    if(packageManager.queryIntentActivities(intent, 0).isEmpty());
                    // The message permission is the package name followed by a fixed suffix, and
                    // it must be defined on the device before grants are checked.
                    String messagePermission = (new StringBuilder()).append(context.getPackageName()).append(strings[27]).toString();
                    if(!(isPermissionDefined(context, messagePermission)))
                    {
                        Logger.error(strings[31], (new StringBuilder(strings[15])).append(messagePermission).toString());
                        valid = false;
                    } else
                    {
                        // The shared static list is appended to on every call that gets this far,
                        // so the required list grows with each such call.
                        requiredPermissions.add(messagePermission);
                        Iterator iterator = requiredPermissions.iterator();
                        do
                        {
                            if(!(iterator.hasNext()))
                                break;
                            String permission = (String)iterator.next();
                            // The loop stops at the first required permission that is not granted,
                            // so only that one is logged.
                            if(!(hasPermission(context.getApplicationContext(), permission)))
                            {
                                Logger.error(strings[31], (new StringBuilder(strings[29])).append(permission).toString());
                                valid = false;
                                break;
                            }
                        } while(true);
                        // Recommended and optional permissions are checked only when all required
                        // ones passed, and they can only add warnings.
                        if(valid)
                        {
                            for(Iterator iterator1 = recommendedPermissions.iterator(); iterator1.hasNext();)
                            {
                                String permission = (String)iterator1.next();
                                if(!(hasPermission(context.getApplicationContext(), permission)))
                                    Logger.warn(strings[31], (new StringBuilder(strings[26])).append(permission).toString());
                            }

                            for(Iterator iterator2 = optionalPermissions.iterator(); iterator2.hasNext();)
                            {
                                String permission = (String)iterator2.next();
                                if(!(hasPermission(context.getApplicationContext(), permission)))
                                    Logger.warn(strings[31], (new StringBuilder(strings[26])).append(permission).append(strings[25]).toString());
                            }

                        }
                    }
                }
            }
        }
        // The app key and instrumentation checks run whether or not an earlier check failed, so
        // their warnings always appear.
        int appKeySet;
        if(!(StringUtils.isEmpty(PushConfig.appKey)))
        {
            appKeySet = 1;
        } else
        {
            Logger.warn(strings[31], strings[24]);
            appKeySet = 0;
        }
        // The launcher activity check can be turned off through PushConfig, and when it runs it
        // can only warn.
        if(!(PushConfig.skipInstrumentCheck) && !isInstrumented(context))
            Logger.warn(strings[31], strings[30]);
        // A missing app key fails the result even when every manifest check passed.
        return appKeySet != 0 && valid;
    }

    /**
     * Unregisters only the instance created by registerPushReceiver, and only when the manifest
     * does not declare the receiver; unregisterReceiver removes all filters registered for that
     * instance at once.
     */
    public static void unregisterPushReceiver(Context context)
    {
        if(pushReceiver != null && !isReceiverDeclared(context, PushReceiver.class.getCanonicalName()))
            try
            {
                context.unregisterReceiver(pushReceiver);
            }
            catch(Exception exception)
            {
                exception.getMessage();
                Logger.error();
            }
    }

    /**
     * Returns a hex digest of the Wi-Fi MAC address followed by the device model, or null when the
     * address is empty or the lookup throws.
     */
    private static String getMacId(Context context)
    {
        String id;
        try
        {
            String mac = ((WifiManager)context.getSystemService(strings[84]))
                    .getConnectionInfo().getMacAddress();
            if(mac != null && !mac.equals(""))
            {
                (new StringBuilder(strings[83]))
                        .append(mac).toString();
                Logger.info();
                // Appending Build.MODEL makes the same MAC on a different model hash to a
                // different value.
                id = digestToHex((new StringBuilder()).append(mac).append(
                        Build.MODEL).toString());
            }
            else
                id = null;
        }
        catch(Exception exception)
        {
            Logger.errorException();
            id = null;
        }
        return id;
    }

    /**
     * Tries sources in order and keeps the first that passes isValidId: the telephony device ID
     * when the permission in entry 65 is granted, then the secure settings ID, then the MAC hash,
     * and finally the stored or generated UUID.
     */
    private static String getDeviceIdentifier(Context context)
    {
        String androidId, id = "";
        try
        {
            // Without that permission the telephony lookup is skipped and id stays empty, which
            // fails isValidId and moves on to the next source.
            if(hasPermission(context, strings[65]))
                id = ((TelephonyManager)context.getSystemService(strings[66])).getDeviceId();
            if(!(isValidId(id)))
            {
                androidId = Settings.Secure.getString(context.getContentResolver(), strings[68]);
                // The settings ID is also rejected when its lower-case form equals the fixed value
                // in entry 67, even if it passes isValidId.
                if(StringUtils.isEmpty(androidId) || !(isValidId(androidId)) || strings[67].equals(androidId.toLowerCase(Locale.getDefault())))
                {
                    id = getMacId(context);
                    if(StringUtils.isEmpty(id) || !(isValidId(id)))
                    {
                        // The UUID source is the last fallback; a null from it turns into an empty
                        // string.
                        id = getOrCreateUuid(context);
                        if(id == null)
                            return "";
                        return id;
                    }
                } else
                {
                    id = androidId;
                }
            }
        }
        catch(Exception exception)
        {
            Logger.errorException();
            // Any exception in the earlier steps jumps straight to the UUID fallback, which may
            // itself return null here.
            id = getOrCreateUuid(context);
        }
        return id;
    }

    /**
     * Returns a persistent UUID, looking in an app-private preference file first, then in
     * PreferenceUtils and the cachePath file when external storage is mounted, and generating and
     * saving a new one only when none is found.
     */
    private static String getOrCreateUuid(Context context)
    {
        Logger.debug();
        String uuid = context.getSharedPreferences(strings[54], Context.MODE_PRIVATE).getString(strings[56], null);
        if(StringUtils.isEmpty(uuid))
        {
            // With no external storage the UUID lives only in the private preference file, as a
            // random UUID committed synchronously.
            if(!isSdCardMounted())
            {
                SharedPreferences prefs = context.getSharedPreferences(strings[54], Context.MODE_PRIVATE);
                uuid = prefs.getString(strings[56], null);
                if(uuid == null)
                {
                    uuid = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(strings[56], uuid);
                    editor.commit();
                }
            } else
            {
                // This branch reads and writes PreferenceUtils and the external file, never the
                // private file checked at the start, so later calls reach it again and find the
                // value in PreferenceUtils.
                uuid = PreferenceUtils.getString(context, strings[53], null);
                if(uuid == null)
                {
                    File file = new File(cachePath);
                    if(file.exists())
                    {
                        try
                        {
                            // Only the first line of the file is used; an empty file falls through
                            // to generating a new value.
                            ArrayList<String> lines = FileUtils.readLines(new FileInputStream(file));
                            if(lines.size() > 0)
                            {
                                uuid = lines.get(0);
                                PreferenceUtils.putString(context, strings[53], uuid);
                                (new StringBuilder(strings[55])).append(uuid).toString();
                                Logger.info();
                                return uuid;
                            }
                        }
                        catch(FileNotFoundException e) { }
                    }
                    // The new value is a name-based UUID built from the current time in
                    // milliseconds, then passed through StringUtils.convert.
                    uuid = StringUtils.convert(UUID.nameUUIDFromBytes((
                            new StringBuilder()).append(System.currentTimeMillis())
                            .toString().getBytes()).toString());
                    PreferenceUtils.putString(context, strings[53], uuid);
                    // It is saved to preferences before the file write, so a failed create or
                    // write still returns and keeps the new value.
                    try
                    {
                        file.createNewFile();
                    }
                    catch(IOException e)
                    {
                        Logger.errorException();
                        return uuid;
                    }
                    FileOutputStream out = null;
                    try
                    {
                        out = new FileOutputStream(file);
                        out.write(uuid.getBytes());
                        out.flush();
                        Logger.info();
                    }
                    catch(IOException e)
                    {
                        Logger.errorException();
                    }
                    finally
                    {
                        if(out != null)
                            try
                            {
                                out.close();
                            }
                            catch(IOException e) { }
                    }
                }
            }
        }
        return uuid;
    }

    /**
     * True only when this app's launcher activity class extends InstrumentedActivity or
     * InstrumentedListActivity.
     */
    private static boolean isInstrumented(Context context)
    {
        boolean instrumented = false;
        try
        {
            Intent intent = new Intent(strings[44]);
            intent.setPackage(context.getPackageName());
            intent.addCategory(strings[45]);
            // If nothing resolves, the null dereference throws and lands in the catch below,
            // giving false.
            ActivityInfo activityInfo = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
            if(activityInfo != null)
            {
                // Class.forName loads the activity by name; a class that cannot be loaded also
                // ends in the catch and gives false.
                Class activityClass = Class.forName(activityInfo.name);
                if(activityClass != null && (InstrumentedActivity.class.isAssignableFrom(activityClass) || InstrumentedListActivity.class.isAssignableFrom(activityClass)))
                {
                    instrumented = true;
                }
            }
        }
        catch(Exception exception) { }
        return instrumented;
    }

    /**
     * Registers the one shared PushReceiver at run time for the filters a manifest declaration
     * would supply; the instance is created once and reused across calls.
     */
    private static void registerPushReceiver(Context context)
    {
        Logger.info();
        if(pushReceiver == null)
            pushReceiver = new PushReceiver();
        // The first two filters are registered outside the try, so a failure in them propagates to
        // the caller.
        context.registerReceiver(pushReceiver, new IntentFilter(strings[4]));
        context.registerReceiver(pushReceiver, new IntentFilter(strings[1]));
        try
        {
            // Package added and removed broadcasts carry a package URI, so their filters need the
            // data scheme from entry 0 to match.
            IntentFilter packageAddedFilter = new IntentFilter(strings[3]);
            packageAddedFilter.addDataScheme(strings[0]);
            IntentFilter packageRemovedFilter = new IntentFilter(strings[2]);
            packageRemovedFilter.addDataScheme(strings[0]);
            IntentFilter notificationProxyFilter = new IntentFilter(strings[5]);
            // Priority 1000 lets this receiver handle the notification proxy broadcast early among
            // ordered receivers, and the category limits it to this app's package.
            notificationProxyFilter.setPriority(1000);
            notificationProxyFilter.addCategory(context.getPackageName());
            context.registerReceiver(pushReceiver, packageAddedFilter);
            context.registerReceiver(pushReceiver, packageRemovedFilter);
            context.registerReceiver(pushReceiver, notificationProxyFilter);
        }
        catch(Exception exception) { }
    }

    /**
     * Decodes in place by XOR-ing each char with a key that cycles 37, 51, 45, 12, 14 by position;
     * position 6, for example, uses 6 % 5 = 1 and so key 51.
     */
    private static String decrypt(char[] chars)
    {
        int length = chars.length;
        int i = 0;
        // The do-while touches index 0 before testing the length, so the input must hold at least
        // one char.
        do
        {
            int keyPart;
            switch (i % 5) {
            case 0: keyPart = 37; break;
            case 1: keyPart = 51; break;
            case 2: keyPart = 45; break;
            case 3: keyPart = 12; break;
            default: keyPart = 14;
            }
            chars[i] = (char)(keyPart ^ chars[i]);
            i++;
        } while(length > i);
        // Interning returns the shared canonical instance for equal text.
        return new String(chars).intern();
    }

    /**
     * Arrays of two or more chars are returned unchanged; a one-char array first has that char
     * XOR-ed with 0xe, which then combines with decrypt's key.
     */
    private static char[] toCharArray(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int length;
        do
        {
            length = chars.length;
            if(length >= 2)
                return chars;
        } while(length == 0);
        chars[0] ^= 0xe;
        return chars;
    }
}
