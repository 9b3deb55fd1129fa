/*
 * Recognizes typed debug codes and reacts to them: handleSecretCode matches the text against fixed
 * codes, then turns on push or app logging or opens a test dialog, and finally offers the text to
 * PayLog as a log-level code. showTestDialog picks the dialog message by the same codes. It builds
 * either a short version-and-device summary or a long report of app, channel, user, device and SIM
 * details. All members are static and keep no state of their own; the only persisted effect here
 * is the push-log flag written to the system service.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.paymgr.support.PayLog;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.strings.StringFormatter;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class SearchDebugHelper {
    /**
     * Persists the push-log flag under the "RJ_PushLogStatus" key; the only caller in this class
     * is the "*#pushlogon#" branch, which always passes true, so nothing here turns the flag off.
     */
    private static void savePushLogStatus(boolean enabled) {
        ReadingJoyApp.sysService.putBoolean("RJ_PushLogStatus", enabled);
    }

    /**
     * Short summary for code "493663": a localized version line formatted with the client version,
     * then product, manufacturer and model, each ending in a newline.
     */
    private static String buildBasicInfo(Context context) {
        String clientVersion = DeviceInfo.getClientVersion(context);
        String info = "" + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_versions), new Object[]{clientVersion}) + "\n";
        info = info + "  model_name：" + Build.PRODUCT + "\n";
        info = info + "  brand：" + Build.MANUFACTURER + "\n";
        info = info + "  model：" + Build.MODEL + "\n";

        return info;
    }

    /**
     * Full report for code "493837", built by plain string concatenation of resource labels and
     * values in a fixed order: app and channel data from UserManager, then phone data, then SIM
     * data.
     */
    private static String buildDiagnosticReport(Context context) {
    	 String clientVersion = DeviceInfo.getClientVersion(context);
         int clientVersionCode = DeviceInfo.getVersionCode(context);
         // These defaults ("" and -1) stay in the report whenever the reads below fail, so a
         // device without telephony access still yields a report.
         String networkOperator = "";
         String sysImsi = "";
         String sysSn = "";
         String imsi = "";
         String sn = "";
         String imsi1 = "";
         String sn1 = "";
         String imsi2 = "";
         String sn2 = "";
         // -1 is not one of the platform's SIM states, which are non-negative, so it shows that
         // getSimState was never reached.
         int simState = -1;

         // Kept apart from the DeviceInfo reads so that a failure here does not skip them; values
         // read before an exception keep their results.
         try {
             // "phone" is the Context.TELEPHONY_SERVICE name.
             TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
             sysImsi = telephonyManager.getSubscriberId();
             networkOperator = telephonyManager.getNetworkOperator();
             sysSn = telephonyManager.getSimSerialNumber();
             simState = telephonyManager.getSimState();
         } catch (Exception e) {
             e.printStackTrace();
         }

         DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.appInstance);

         // Slot 0 and slot 1 are read separately; an exception stops the remaining reads and
         // leaves their defaults in place.
         try {
             imsi = deviceInfo.getSubscriberId();
             sn = deviceInfo.getSimSerialNumber();
             imsi1 = deviceInfo.getSlotImsi(0);
             sn1 = deviceInfo.getSlotSerialNumber(0);
             imsi2 = deviceInfo.getSlotImsi(1);
             sn2 = deviceInfo.getSlotSerialNumber(1);
         } catch (Exception e) {
             e.printStackTrace();
             sn2 = "";
         }

         DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
         String empty = "";
         // Section header strings such as this one are appended without a newline of their own
         // here.
         String report = empty + context.getResources().getString(R.string.str_search_relevsoft);
         report = report + "AppVersion:" + clientVersion + "\n";
         report = report + "AppCode:" + clientVersionCode + "\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_operateno), new Object[]{UserManager.getOperateNo()}) + "\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_channel_num), new Object[]{UserManager.getPresetChannelNum()}) + "\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_channel_type), new Object[]{UserManager.getChannelType()}) + "\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_channel_id), new Object[]{UserManager.getChannelId()}) + "\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_appid), new Object[]{UserManager.getAppId()}) + "\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_username), new Object[]{UserManager.getUSER()}) + "\n";
         report = report + context.getResources().getString(R.string.str_search_activate) + UserManager.getActiveStatus() + "\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_removal), new Object[]{UserManager.getRemoval()}) + "\n";
         report = report + context.getResources().getString(R.string.str_search_relevphone);
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_apn), new Object[]{DeviceInfo.getApn(context)}) + "\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_model_name), new Object[]{Build.PRODUCT}) + "\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_brand), new Object[]{Build.MANUFACTURER}) + "\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_model), new Object[]{Build.MODEL}) + "\n";
         report = report + "  os：android\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_os_version), new Object[]{Build.VERSION.SDK_INT}) + "\n";
         report = report + context.getResources().getString(R.string.str_search_screen) + UserManager.getScreenWidth() + "x" + UserManager.getScreenHeight() + "\n";
         report = report + context.getResources().getString(R.string.str_search_screendpi) + displayMetrics.densityDpi + " SCALE:" + displayMetrics.density + "\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_imei), new Object[]{UserManager.getIMEI()}) + "\n";
         report = report + context.getResources().getString(R.string.str_search_relevsim);
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_code_number), new Object[]{UserManager.getCodeNumber()}) + "\n";
         report = report + "  installID：" + deviceInfo.getInstallId() + "\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_operator_id), new Object[]{networkOperator}) + "\n";
         report = report + StringFormatter.stringSprintf(context.getResources().getString(R.string.str_search_simstate), new Object[]{simState}) + "\n";
         // Concatenating a null value prints the text "null", so these four lines always appear.
         report = report + "  SysImsi：" + sysImsi + "\n";
         report = report + "  SysSN：" + sysSn + "\n";
         report = report + "  Imsi：" + imsi + "\n";
         report = report + "  SN：" + sn + "\n";
         // Unlike the lines above, each per-slot line is left out entirely when its read returned
         // null.
         if(imsi1!= null) {
             report = report + "  Imsi1：" + imsi1 + "\n";
         }

         if(sn1 != null) {
             report = report + "  SN1：" + sn1 + "\n";
         }

         if(imsi2 != null) {
             report = report + "  Imsi2：" + imsi2 + "\n";
         }

         if(sn2 != null) {
             report = report + "  SN2：" + sn2 + "\n";
         }

         return report;
    }

    // Returns true when the entered text is a recognized debug code.
    public static boolean handleSecretCode(Context context, String code) {
        boolean handled = true;
        // Empty or null text returns false at once without consulting PayLog.
        if(TextUtils.isEmpty(code)) {
            handled = false;
        } else {
            if("*#pushlogon#".equals(code)) {
                savePushLogStatus(true);
                showTestDialog(context, code);
            } else if(!"493837".equals(code) && !"493663".equals(code)) {
                if("*#rjlogon#".equals(code)) {
                    ReadingJoyApp.logService.enableLog(context);
                } else {
                    handled = false;
                }
            } else {
                handled = true;
                showTestDialog(context, code);
            }

            // Every non-empty code, including ones matched above, is also passed to PayLog. A
            // non-null result marks it handled, so an otherwise unmatched code can still return
            // true. Any exception keeps the earlier result; for example, "*#rjlogon#" stays
            // handled even if PayLog throws or returns null.
            try {
                if(PayLog.setLogLevelByCode(code) != null) {
                    handled = true;
                }
            } catch (Exception e) {
                ;
            }
        }

        return handled;
    }

    /**
     * Chooses the message by code, and any other code returns without showing anything; within
     * this class only handleSecretCode calls it, for "*#pushlogon#" and the two numeric codes.
     */
    private static void showTestDialog(Context context, String code) {
        String message = "";
        if("*#pushlogon#".equals(code)) {
            message = "push Log已开启，请到sdcard下的.iydsys/log/push下查看log文件";
        } else if("493837".equals(code)) {
            message = buildDiagnosticReport(context);
        } else {
            if(!"493663".equals(code)) {
                return;
            }

            message = buildBasicInfo(context);
        }

        // Failures while building or showing the dialog are swallowed, so handleSecretCode still
        // reports the code as handled even if no dialog appears.
        try {
            (new AlertDialog.Builder(context)).setTitle(context.getResources().getString(R.string.str_search_test)).setMessage(message).setNegativeButton(context.getResources().getString(R.string.str_common_cancel), new DismissListener()).show();
        } catch (Exception e) {
            ;
        }

    }
}
