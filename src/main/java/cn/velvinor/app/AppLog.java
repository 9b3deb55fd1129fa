package cn.velvinor.app;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's debug log. Off until enabled ("*#rjlogon#"); log goes to logcat, writeLog also
 * appends to AppConfig.logFile.
 */
public class AppLog {

    private boolean enabled;

    public AppLog(boolean enabled) {
        this.enabled = enabled;
    }

    public void enableLog(Context context) {
        enabled = true;
        ReadingJoyApp.sysService.putBoolean("log_enabled", true);
    }

    /** force logs even when logging is off. */
    public void log(String tag, String level, String msg, boolean force) {
        if (enabled || force) {
            Log.d(tag, level + " " + msg);
        }
    }

    public void writeLog(String tag, String level, String msg, boolean force) {
        log(tag, level, msg, force);
        if (!enabled && !force) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        FileWriter out = null;
        try {
            out = new FileWriter(AppConfig.logFile, true);
            out.write(time + " " + tag + level + " " + msg + "\n");
        } catch (IOException e) {
            Log.w(tag, "log file not written", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
