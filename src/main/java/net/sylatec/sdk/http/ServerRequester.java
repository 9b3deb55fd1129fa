package net.sylatec.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import net.sylatec.android.util.JsonUtil;
import net.sylatec.crypto.RsaKey;
import net.sylatec.logging.LibLogger;
import net.sylatec.sdk.SdkGlobal;
import net.sylatec.sdk.http.entity.BaseEntity;
import net.sylatec.sdk.http.entity.ResponseEnity;
import net.sylatec.sdk.http.interfaces.IRequestResultCb;

/**
 * Posts flow requests as JSON {Method, Data, P1, P2, P3, Sign} to the SDK's server and reads the
 * ResponseEnity envelope. Sign is the RSA signature of Data when the key is a private one.
 */
public class ServerRequester {
    private static ServerRequester instance;

    private ServerRequester() {
    }

    public static synchronized ServerRequester getInstance(Context context) {
        if (instance == null)
            instance = new ServerRequester();
        return instance;
    }

    /** Sends one request and waits for the reply; null when it fails. */
    public ResponseEnity requestFlow(String method, String businessData, String p1, String p2, String p3, RsaKey key) {
        try {
            JSONObject body = new JSONObject();
            body.put("Method", method);
            body.put("Data", businessData);
            body.put("P1", p1);
            body.put("P2", p2);
            body.put("P3", p3);
            body.put("Sign", key == null ? null : key.sign(businessData == null ? "" : businessData));
            return JsonUtil.getInstance().getEntity(post(body.toString()), ResponseEnity.class);
        } catch (Exception e) {
            LibLogger.getInstance().Ex(e);
            return null;
        }
    }

    /** Sends one request on a worker thread; the result goes to cb under tag. */
    public void requestAll(final String method, final BaseEntity request, final String version, final String tag,
            final String uid, final RsaKey key, boolean encrypt, final IRequestResultCb cb) {
        new Thread() {
            @Override
            public void run() {
                final ResponseEnity reply = requestFlow(method, JsonUtil.getInstance().toJson(request), version, tag, uid, key);
                // The callbacks update the screen, so they run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (reply == null)
                            cb.onRequestFailedCb(tag, -1, "no reply");
                        else if (reply.getStatusCode() != 0)
                            cb.onRequestFailedCb(tag, reply.getStatusCode(), reply.getData());
                        else
                            cb.onRequestSuccessCb(tag, reply.getData());
                    }
                });
            }
        }.start();
    }

    private String post(String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(SdkGlobal.getInstance().getServerUrl()).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0;)
                buf.write(b, 0, n);
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
