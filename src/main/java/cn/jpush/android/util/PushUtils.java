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

public final class PushUtils
{

    private static PushReceiver pushReceiver;
    private static final String[] strings;
    private static List<String> excludedPrefixes;
    private static final String cachePath;
    private static final ArrayList<String> requiredPermissions;
    private static final ArrayList<String> recommendedPermissions;
    private static final ArrayList<String> optionalPermissions;

    // Encoded string table; each entry is decoded when the class loads.
    static
    {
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
        excludedPrefixes = new ArrayList<>();
        excludedPrefixes.add(decrypt(toCharArray("\025\003\035<>\025\003\035<>\025\003\035<>"))); // 000000000000000
        excludedPrefixes.add(decrypt(toCharArray("\024\002\034=?\024\002\034=?\024\002\034=?"))); // 111111111111111
        excludedPrefixes.add(decrypt(toCharArray("\034\004\0328j\020\005I:6\027V\03087F"))); // 9774d56d682e549c
        excludedPrefixes.add(decrypt(toCharArray("\025\002\037?:\020\005\03247DQNhkC"))); // 0123456789abcdef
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

    public static int dipToPx(Context context, float f)
    {
        return (int)(context.getResources().getDisplayMetrics().density * f);
    }

    public static int parseHeader(byte abyte0[])
    {
        int i;
        if(abyte0 == null || abyte0.length < 6)
        {
            i = -1;
        } else
        {
            int j = 0;
            int i1;
            for(i1 = 0; i1 < 2; i1++)
                j = (j << 8) + (0xff & abyte0[i1]);

            int k = 0xff & abyte0[2];
            i = 0xff & abyte0[3];
            int l = 0;
            for(int j1 = 0; j1 < 2; j1++)
                l = (l << 8) + (0xff & abyte0[j1 + 4]);

            (new StringBuilder(strings[89])).append(j).append(strings[86]).append(k).append(strings[87]).append(i).append(strings[88]).append(l).toString();
            Logger.info();
        }
        return i;
    }

    public static Intent createPushIntent(Context context, BaseMessage basemessage, boolean flag)
    {
        Intent intent = new Intent();
        intent.putExtra(strings[51], flag);
        intent.putExtra(strings[52], basemessage);
        intent.setAction(strings[32]);
        intent.addCategory(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static String getDeviceInfo(Context context, String s)
    {
        boolean flag = true;
        StringBuilder stringbuilder = (new StringBuilder()).append(Build.VERSION.RELEASE).append(",").append(Integer.toString(android.os.Build.VERSION.SDK_INT));
        String s1 = Build.MODEL;
        String s2 = ServiceSettings.getString(context, strings[13], strings[11]);
        String s3 = Build.DEVICE;
        String s4 = " ";
        if(!(StringUtils2.isEmpty(PushConfig.channel))) {
            s4 = PushConfig.channel;
        }
        StringBuilder stringbuilder1 = stringbuilder.append(strings[41]).append(s1).append(strings[41]).append(s2).append(strings[41]).append(s3).append(strings[41]).append(s4).append(strings[41]).append(s).append(strings[41]);
        String s5 = context.getApplicationInfo().sourceDir;
        if(StringUtils2.isEmpty(s5))
        {
            Logger.error();
            flag = false;
        } else
        {
            (new StringBuilder(strings[37])).append(s5).toString();
            Logger.debug();
            if(s5.startsWith(strings[38]))
            {
                flag = true;
            } else
            if(s5.startsWith(strings[40]))
                flag = false;
            else
            {
                Logger.info();
                flag = false;
            }
        }
        StringBuilder stringbuilder2 = stringbuilder1.append(flag ? 1 : 0).append(strings[41]);
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        String s6;
        if(displaymetrics == null)
            s6 = strings[39];
        else
            s6 = (new StringBuilder()).append(displaymetrics.widthPixels).append("*").append(displaymetrics.heightPixels).toString();
        return stringbuilder2.append(s6).toString();
    }

    public static void sendMessageBroadcast(Context context, BaseMessage basemessage)
    {
        try
        {
            Intent intent = new Intent(strings[58]);
            intent.putExtra(strings[62], basemessage.message);
            intent.putExtra(strings[64], basemessage.extras);
            intent.putExtra(strings[60], basemessage.title);
            intent.putExtra(strings[59], basemessage.contentType);
            intent.putExtra(strings[49], basemessage.appId);
            if(basemessage.hasFile())
                intent.putExtra(strings[57], basemessage.filePath);
            intent.addCategory(basemessage.packageName);
            context.sendBroadcast(intent, String.format(strings[63], new Object[] {
                basemessage.packageName
            }));
            (new StringBuilder(strings[61])).append(String.format(strings[63], new Object[] {
                basemessage.packageName
            })).toString();
            Logger.info();
            ServiceInterface.reportStatus(basemessage.msgId, 1018, context);

        }
        catch(Exception exception)
        {
            exception.getMessage();
            Logger.error();
        }
    }

    public static void addExcludedPrefix(String s)
    {
        excludedPrefixes.add(s);
    }

    public static boolean isSdCardMounted()
    {
        boolean flag = Environment.getExternalStorageState().equals(strings[47]);
        if(!flag)
            Logger.debug();
        return flag;
    }

    public static boolean isNetworkConnected(Context context)
    {
        boolean flag = true;
        NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService(strings[34])).getActiveNetworkInfo();
        if(networkinfo == null || !networkinfo.isConnected())
            flag = false;
        return flag;
    }

    public static boolean launchActivity(Context context, String s, String s1)
    {
        if(context == null)
            throw new IllegalArgumentException(strings[82]);
        boolean flag = false;
        if(TextUtils.isEmpty(s))
        {
            (new StringBuilder(strings[81])).append(s).toString();
            Logger.warn();
        } else
        {
            Intent intent = getLaunchIntent(context, s);
            try
            {
                if(intent == null)
                    if(TextUtils.isEmpty(s1))
                    {
                        Logger.debug();
                        return flag;
                    } else
                    {
                        intent = new Intent();
                        intent.setClassName(s, s1);
                        intent.addCategory(strings[45]);
                    }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                flag = true;
            }
            catch(Exception exception)
            {
                Logger.warnException();
            }
        }
        return flag;
    }

    public static boolean hasBroadcastReceiver(Context context, String s, boolean flag)
    {
        android.content.pm.PackageManager packagemanager = context.getPackageManager();
        Intent intent = new Intent(s);
        intent.addCategory(context.getPackageName());
        return !packagemanager.queryBroadcastReceivers(intent, 0).isEmpty();
    }

    public static String getDeviceInfoJson(Context context, String s)
    {
        StringBuilder stringbuilder = (new StringBuilder()).append(Build.VERSION.RELEASE).append(",").append(Integer.toString(android.os.Build.VERSION.SDK_INT));
        String s1 = Build.MODEL;
        String s2 = ServiceSettings.getString(context, strings[13], strings[11]);
        String s3 = Build.DEVICE;
        String s4 = " ";
        if(!(StringUtils2.isEmpty(PushConfig.channel))) {
            s4 = PushConfig.channel;
        }
        String s5 = getNetworkType(context);
        JSONObject jsonobject = new JSONObject();
        try
        {
            jsonobject.put(strings[6], stringbuilder.toString());
            jsonobject.put(strings[8], s1);
            jsonobject.put(strings[11], s2);
            jsonobject.put(strings[7], s3);
            jsonobject.put(strings[12], s4);
            jsonobject.put(strings[10], s5);
            jsonobject.put(strings[9], s);
        }
        catch(JSONException jsonexception) { }
        return jsonobject.toString();
    }

    private static String digestToHex(String s)
    {
        String s1;
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance(strings[85]);
            byte abyte0[] = new byte[s.toCharArray().length];
            for(int i = 0; i < s.toCharArray().length; i++)
                abyte0[i] = (byte)s.toCharArray()[i];

            byte abyte1[] = messagedigest.digest(abyte0);
            StringBuffer stringbuffer = new StringBuffer();
            for(int j = 0; j < abyte1.length; j++)
            {
                int k = 0xff & abyte1[j];
                if(k < 16)
                    stringbuffer.append("0");
                stringbuffer.append(Integer.toHexString(k));
            }

            s1 = stringbuffer.toString();
        }
        catch(Exception exception)
        {
            Logger.debug();
            s1 = "";
        }
        return s1;
    }

    public static short getShortValue(Context context)
    {
        return PreferenceUtils.getShort(context);
    }

    public static void releaseWakeLock()
    {
        PowerManager.WakeLock wakelock = WakeLockHolder.getInstance().getWakeLock();
        if(wakelock != null)
        {
            if(wakelock.isHeld())
                wakelock.release();
            Logger.debug();
        }
    }

    private static boolean hasReceiver(Context context, String s, String s1)
    {
        boolean flag = false;
        PackageManager packagemanager = context.getPackageManager();
        Intent intent = new Intent(s1);
        intent.setPackage(context.getPackageName());
        for(Iterator iterator = packagemanager.queryBroadcastReceivers(intent, 0).iterator(); iterator.hasNext();)
        {
            ResolveInfo resolveinfo = (ResolveInfo)iterator.next();
            ActivityInfo activityinfo = resolveinfo.activityInfo;
            if(activityinfo != null && activityinfo.name.equals(s))
            {
                flag = true;
                break;
            }
        }

        return flag;
    }

    private static boolean hasService(Context context, String s, boolean flag)
    {
        return !context.getPackageManager().queryIntentServices(new Intent(s), 0).isEmpty();
    }

    public static String getNetworkType(Context context)
    {
        NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService(strings[34])).getActiveNetworkInfo();
        String s;
        if(networkinfo == null)
        {
            s = strings[46];
        } else
        {
            s = networkinfo.getTypeName();
            String s1 = networkinfo.getSubtypeName();
            if(s == null)
                s = strings[46];
            else
            if(s1 != null)
                s = (new StringBuilder()).append(s).append(",").append(s1).toString();
        }
        return s;
    }

    public static boolean hasPermission(Context context, String s)
    {
        if(context == null || TextUtils.isEmpty(s))
            throw new IllegalArgumentException(strings[14]);
        else
            return context.getPackageManager().checkPermission(s, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isValidId(String s)
    {
        boolean flag = false;
        if(!(StringUtils2.isEmpty(s))) {
            if(s.length() < 10)
                return flag;
            for(int i = 0; i < excludedPrefixes.size(); i++)
                if(s.equals(excludedPrefixes.get(i)) || s.startsWith((String)excludedPrefixes.get(i)))
                    return flag;
            flag = true;
        }
        return flag;
    }

    public static String getNetworkTypeUpper(Context context)
    {
        String s = "";
        NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService(strings[34])).getActiveNetworkInfo();
        if(networkinfo != null)
            s = networkinfo.getTypeName().toUpperCase(Locale.getDefault());
        return s;
    }

    public static boolean isReceiverDeclared(Context context, String s)
    {
        boolean flag = false;
        PackageManager packagemanager = context.getPackageManager();
        ComponentName componentname = new ComponentName(context.getPackageName(), s);
        try
        {
            packagemanager.getReceiverInfo(componentname, PackageManager.GET_META_DATA);
            flag = true;
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception) { }
        return flag;
    }

    public static void openMainActivity(Context context)
    {
        Intent intent = new Intent(strings[44]);
        String s = context.getPackageName();
        intent.setPackage(s);
        String s1 = null;
        if(!(StringUtils2.isEmpty(s1)))
            intent.putExtra(strings[49], s1);
        intent.addCategory(strings[45]);
        ResolveInfo resolveinfo = context.getPackageManager().resolveActivity(intent, 0);
        if(resolveinfo == null)
            return;
        (new StringBuilder(strings[48])).append(resolveinfo.activityInfo.name).toString();
        Logger.info();
        intent.setClassName(s, resolveinfo.activityInfo.name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFile(Context context, String s)
    {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(strings[36]);
        intent.setDataAndType(Uri.fromFile(new File(s)), strings[35]);
        context.startActivity(intent);
    }

    public static boolean isScreenOn2(Context context)
    {
        return ((PowerManager)context.getSystemService(strings[43])).isScreenOn();
    }

    public static boolean isPackageInstalled(Context context, String s)
    {
        boolean flag;
        try
        {
            context.getPackageManager().getApplicationInfo(s, 0);
            flag = true;
        }
        catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
        {
            flag = false;
        }
        return flag;
    }

    public static int getBatteryLevel(Context context)
    {
        Intent intent = context.registerReceiver(null, new IntentFilter(strings[80]));
        int i = intent.getIntExtra(strings[78], -1);
        boolean flag = false;
        if(i == BatteryManager.BATTERY_STATUS_CHARGING)
            flag = true;
        if(i == BatteryManager.BATTERY_STATUS_FULL)
            flag = true;
        int j = -1;
        if(flag)
            j = intent.getIntExtra(strings[79], -1);
        return j;
    }

    private static boolean isPermissionDefined(Context context, String s)
    {
        boolean flag;
        if(context == null || TextUtils.isEmpty(s))
            throw new IllegalArgumentException(strings[14]);
        flag = false;
        try
        {
            context.getPackageManager().getPermissionInfo(s, PackageManager.GET_META_DATA);
            flag = true;
        }
        catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) { }
        return flag;
    }

    public static String getStoredId(Context context)
    {
        String s = PreferenceUtils.getString(context, strings[50], "");
        if(StringUtils2.isEmpty(s) || !(isValidId(s)))
        {
            s = getDeviceIdentifier(context);
            PreferenceUtils.putString(context, strings[50], s);
        }
        return s;
    }

    private static boolean isServiceDeclared(Context context, String s)
    {
        boolean flag = false;
        PackageManager packagemanager = context.getPackageManager();
        ComponentName componentname = new ComponentName(context.getPackageName(), s);
        try
        {
            packagemanager.getServiceInfo(componentname, PackageManager.GET_META_DATA);
            flag = true;
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception) { }
        return flag;
    }

    public static void acquireWakeLock(Context context)
    {
        PowerManager powermanager = (PowerManager)context.getSystemService(strings[43]);
        if(WakeLockHolder.getInstance().getWakeLock() == null)
            WakeLockHolder.getInstance().setWakeLock(powermanager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, strings[42]));
        if(!(WakeLockHolder.getInstance().getWakeLock().isHeld()))
            WakeLockHolder.getInstance().getWakeLock().acquire();
        Logger.debug();
    }

    private static boolean isActivityDeclared(Context context, String s)
    {
        boolean flag = false;
        PackageManager packagemanager = context.getPackageManager();
        ComponentName componentname = new ComponentName(context.getPackageName(), s);
        try
        {
            packagemanager.getActivityInfo(componentname, PackageManager.GET_META_DATA);
            flag = true;
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception) { }
        return flag;
    }

    private static Intent getLaunchIntent(Context context, String s)
    {
        Intent intent;
        try
        {
            PackageManager packagemanager = context.getPackageManager();
            if(packagemanager.getPackageInfo(s, PackageManager.GET_GIDS) != null)
                intent = packagemanager.getLaunchIntentForPackage(s);
            else
                intent = null;
        }
        catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
        {
            intent = null;
        }
        return intent;
    }

    public static boolean isWithinActiveDays(Context context)
    {
        boolean flag1;
        try
        {
            flag1 = false;
            if(PreferenceUtils.getString(context, strings[77], "").equals(""))
            {
                Logger.info();
            } else
            {
                String s1 = PreferenceUtils.getString(context, strings[74], "");
                if(StringUtils2.isEmpty(s1))
                {
                    Logger.info();
                    flag1 = true;
                } else
                {
                    (new StringBuilder(strings[76])).append(s1).toString();
                    Logger.info();
                    // first part lists days of the week as digits, second part an hour range
                    String as[] = s1.split("_");
                    char ac[] = as[0].toCharArray();
                    String as1[] = as[1].split(strings[75]);
                    Calendar calendar = Calendar.getInstance();
                    int i = calendar.get(Calendar.DAY_OF_WEEK);
                    int j = calendar.get(Calendar.HOUR_OF_DAY);
                    for(int l = 0; l < ac.length; l++)
                    {
                        if(i == 1 + Integer.valueOf(String.valueOf(ac[l])))
                        {
                            int i1 = Integer.valueOf(as1[0]);
                            int j1 = Integer.valueOf(as1[1]);
                            if(j >= i1 && j <= j1)
                                return true;
                        }
                    }
                }
            }
        }
        catch(Exception exception)
        {
            flag1 = true;
        }
        return flag1;
    }

    public static boolean isWithinTimeRange(Context context)
    {
        String s = PreferenceUtils.getString(context, strings[72], "");
        boolean flag = false;
        if(TextUtils.isEmpty(s)) return flag;
        try
        {
            JSONObject jsonobject;
            jsonobject = new JSONObject(s);
            int i = jsonobject.optInt(strings[69], -1);
            int j = jsonobject.optInt(strings[71], -1);
            int k = jsonobject.optInt(strings[70], -1);
            int l = jsonobject.optInt(strings[73], -1);
            boolean flag1 = i < 0 || j < 0 || k < 0 || l < 0;
            if(!flag1 && j <= 59 && l <= 59 && k <= 23 && i <= 23)
            {
                Calendar calendar = Calendar.getInstance();
                int i1 = calendar.get(Calendar.HOUR_OF_DAY);
                int j1 = calendar.get(Calendar.MINUTE);
                // start and end as hour/minute; the range may wrap past midnight
                if(i < k)
                    flag = i1 <= i || i1 >= k ? i1 == i && j1 >= j || i1 == k && j1 <= l : true;
                else
                if(i == k)
                {
                    if(i1 == i && j1 >= j && j1 <= l)
                        flag = true;
                } else
                if(i > k)
                {
                    if((i1 <= i || i1 > 23) && (i1 < 0 || i1 >= k))
                    {
                        if(i1 == i && j1 >= j)
                            flag = true;
                        if(i1 == k && j1 <= l)
                            flag = true;
                    } else
                    {
                        flag = true;
                    }
                }
            }
        }
        catch(JSONException jsonexception) { }
        return flag;
    }

    public static boolean isPushEnvironmentValid(Context context)
    {
        boolean flag = true;
        Logger.debug(strings[31], strings[23]);
        if(!(isServiceDeclared(context, PushService.class.getCanonicalName())))
        {
            Logger.error(strings[31], (new StringBuilder(strings[20])).append(PushService.class.getCanonicalName()).toString());
            flag = false;
        } else
        if(!(hasService(context, strings[33], false)))
        {
            Logger.error(strings[31], strings[16]);
            flag = false;
        } else
        if(!(hasService(context, strings[21], false)))
        {
            Logger.error(strings[31], strings[17]);
            flag = false;
        } else
        {
            isServiceDeclared(context, DownloadService.class.getCanonicalName());
            if(!(isReceiverDeclared(context, PushReceiver.class.getCanonicalName())))
            {
                Logger.error(strings[31], (new StringBuilder(strings[28])).append(PushReceiver.class.getCanonicalName()).toString());
                registerPushReceiver(context);
            } else
            {
                if(hasReceiver(context, PushReceiver.class.getCanonicalName(), strings[18]))
                    Logger.warn(strings[31], strings[22]);
                if(!(hasBroadcastReceiver(context, strings[5], true)))
                {
                    Logger.error(strings[31], strings[19]);
                    flag = false;
                } else
                if(!(isReceiverDeclared(context, AlarmReceiver.class.getCanonicalName())))
                {
                    Logger.error(strings[31], (new StringBuilder(strings[28])).append(AlarmReceiver.class.getCanonicalName()).toString());
                    flag = false;
                } else
                {
                    isActivityDeclared(context, PushActivity.class.getCanonicalName());
                    String s = strings[32];
                    android.content.pm.PackageManager packagemanager = context.getPackageManager();
                    Intent intent = new Intent(s);
                    intent.addCategory(context.getPackageName());
                    if(packagemanager.queryIntentActivities(intent, 0).isEmpty());
                    String s1 = (new StringBuilder()).append(context.getPackageName()).append(strings[27]).toString();
                    if(!(isPermissionDefined(context, s1)))
                    {
                        Logger.error(strings[31], (new StringBuilder(strings[15])).append(s1).toString());
                        flag = false;
                    } else
                    {
                        requiredPermissions.add(s1);
                        Iterator iterator = requiredPermissions.iterator();
                        do
                        {
                            if(!(iterator.hasNext()))
                                break;
                            String s28 = (String)iterator.next();
                            if(!(hasPermission(context.getApplicationContext(), s28)))
                            {
                                Logger.error(strings[31], (new StringBuilder(strings[29])).append(s28).toString());
                                flag = false;
                                break;
                            }
                        } while(true);
                        if(flag)
                        {
                            for(Iterator iterator1 = recommendedPermissions.iterator(); iterator1.hasNext();)
                            {
                                String s27 = (String)iterator1.next();
                                if(!(hasPermission(context.getApplicationContext(), s27)))
                                    Logger.warn(strings[31], (new StringBuilder(strings[26])).append(s27).toString());
                            }

                            for(Iterator iterator2 = optionalPermissions.iterator(); iterator2.hasNext();)
                            {
                                String s26 = (String)iterator2.next();
                                if(!(hasPermission(context.getApplicationContext(), s26)))
                                    Logger.warn(strings[31], (new StringBuilder(strings[26])).append(s26).append(strings[25]).toString());
                            }

                        }
                    }
                }
            }
        }
        int i;
        if(!(StringUtils2.isEmpty(PushConfig.appKey)))
        {
            i = 1;
        } else
        {
            Logger.warn(strings[31], strings[24]);
            i = 0;
        }
        if(!(PushConfig.skipInstrumentCheck) && !isInstrumented(context))
            Logger.warn(strings[31], strings[30]);
        return i != 0 && flag;
    }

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

    private static String getMacId(Context context)
    {
        String s;
        try
        {
            String mac = ((WifiManager)context.getSystemService(strings[84]))
                    .getConnectionInfo().getMacAddress();
            if(mac != null && !mac.equals(""))
            {
                (new StringBuilder(strings[83]))
                        .append(mac).toString();
                Logger.info();
                s = digestToHex((new StringBuilder()).append(mac).append(
                        Build.MODEL).toString());
            }
            else
                s = null;
        }
        catch(Exception exception)
        {
            Logger.errorException();
            s = null;
        }
        return s;
    }

    private static String getDeviceIdentifier(Context context)
    {
        String s1, s2, s3 = "";
        try
        {
            if(hasPermission(context, strings[65]))
                s3 = ((TelephonyManager)context.getSystemService(strings[66])).getDeviceId();
            if(!(isValidId(s3)))
            {
                s2 = Settings.Secure.getString(context.getContentResolver(), strings[68]);
                if(StringUtils2.isEmpty(s2) || !(isValidId(s2)) || strings[67].equals(s2.toLowerCase(Locale.getDefault())))
                {
                    s3 = getMacId(context);
                    if(StringUtils2.isEmpty(s3) || !(isValidId(s3)))
                    {
                        s1 = getOrCreateUuid(context);
                        s3 = s1;
                        if(s3 == null)
                            return "";
                        return s3;
                    }
                } else
                {
                    s3 = s2;
                }
            }
        }
        catch(Exception exception)
        {
            Logger.errorException();
            s3 = getOrCreateUuid(context);
        }
        return s3;
    }

    private static String getOrCreateUuid(Context context)
    {
        Logger.debug();
        String s = context.getSharedPreferences(strings[54], Context.MODE_PRIVATE).getString(strings[56], null);
        if(StringUtils2.isEmpty(s))
        {
            if(!isSdCardMounted())
            {
                SharedPreferences sharedpreferences = context.getSharedPreferences(strings[54], Context.MODE_PRIVATE);
                s = sharedpreferences.getString(strings[56], null);
                if(s == null)
                {
                    s = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(strings[56], s);
                    editor.commit();
                }
            } else
            {
                s = PreferenceUtils.getString(context, strings[53], null);
                if(s == null)
                {
                    File file = new File(cachePath);
                    if(file.exists())
                    {
                        try
                        {
                            ArrayList<String> arraylist = FileUtils.readLines(new FileInputStream(file));
                            if(arraylist.size() > 0)
                            {
                                s = arraylist.get(0);
                                PreferenceUtils.putString(context, strings[53], s);
                                (new StringBuilder(strings[55])).append(s).toString();
                                Logger.info();
                                return s;
                            }
                        }
                        catch(FileNotFoundException filenotfoundexception) { }
                    }
                    s = StringUtils2.convert(UUID.nameUUIDFromBytes((
                            new StringBuilder()).append(System.currentTimeMillis())
                            .toString().getBytes()).toString());
                    PreferenceUtils.putString(context, strings[53], s);
                    try
                    {
                        file.createNewFile();
                    }
                    catch(IOException ioexception)
                    {
                        Logger.errorException();
                        return s;
                    }
                    FileOutputStream fileoutputstream = null;
                    try
                    {
                        fileoutputstream = new FileOutputStream(file);
                        fileoutputstream.write(s.getBytes());
                        fileoutputstream.flush();
                        Logger.info();
                    }
                    catch(IOException ioexception1)
                    {
                        Logger.errorException();
                    }
                    finally
                    {
                        if(fileoutputstream != null)
                            try
                            {
                                fileoutputstream.close();
                            }
                            catch(IOException ioexception2) { }
                    }
                }
            }
        }
        return s;
    }

    private static boolean isInstrumented(Context context)
    {
        boolean flag = false;
        try
        {
            Intent intent = new Intent(strings[44]);
            intent.setPackage(context.getPackageName());
            intent.addCategory(strings[45]);
            ActivityInfo activityinfo = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
            if(activityinfo != null)
            {
                Class class1 = Class.forName(activityinfo.name);
                if(class1 != null && (InstrumentedActivity.class.isAssignableFrom(class1) || InstrumentedListActivity.class.isAssignableFrom(class1)))
                {
                    flag = true;
                }
            }
        }
        catch(Exception exception) { }
        return flag;
    }

    private static void registerPushReceiver(Context context)
    {
        Logger.info();
        if(pushReceiver == null)
            pushReceiver = new PushReceiver();
        context.registerReceiver(pushReceiver, new IntentFilter(strings[4]));
        context.registerReceiver(pushReceiver, new IntentFilter(strings[1]));
        try
        {
            IntentFilter intentfilter = new IntentFilter(strings[3]);
            intentfilter.addDataScheme(strings[0]);
            IntentFilter intentfilter1 = new IntentFilter(strings[2]);
            intentfilter1.addDataScheme(strings[0]);
            IntentFilter intentfilter2 = new IntentFilter(strings[5]);
            intentfilter2.setPriority(1000);
            intentfilter2.addCategory(context.getPackageName());
            context.registerReceiver(pushReceiver, intentfilter);
            context.registerReceiver(pushReceiver, intentfilter1);
            context.registerReceiver(pushReceiver, intentfilter2);
        }
        catch(Exception exception) { }
    }

    private static String decrypt(char[] chars)
    {
        int length = chars.length;
        int i = 0;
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
        return new String(chars).intern();
    }

    private static char[] toCharArray(String s)
    {
        char[] chars = s.toCharArray();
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
