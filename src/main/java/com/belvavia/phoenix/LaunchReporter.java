/*
 * Sends a one-time launch report. doReport reads PackCfg.json and skips when the marker file
 * already exists. It builds a JSON body of Plat, Os, Appid and the device id, and posts it to the
 * config's ReportUrl through HttpHelper. ReportCallback handles the reply: it writes the marker on
 * a 200 and otherwise resends while the shared failTryCnt stays below failTryTotal.
 */
package com.belvavia.phoenix;

import android.util.Log;

import com.belvavia.phoenix.network2.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class LaunchReporter {

    static LaunchReporter instance;
    public static LaunchReporter getInstance() {
        if (instance == null) {
            instance = new LaunchReporter();
        }
        return instance;
    }

    private final String tag = "LaunchReport";
    int failTryTotal = 3;
    /**
     * Never reset, so with failTryTotal at 3 there are at most three retries, four sends in total,
     * over this instance's life.
     */
    int failTryCnt = 0;

    public LaunchReporter() {}

    public String getReportUrl(JSONObject packCfg) {
        String url = "";
        try {
            url = packCfg.getString("ReportUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    public void doReport() {
        try {
            String content = AppUtils.readFile(MainActivity.activity, "PackCfg.json");
            if ("".equals(content)) return;

            // marker file written after a successful report
            File file = AppUtils.getFile(MainActivity.activity, "Report.txt");
            if (file.exists()) {
                Log.d(tag, "--- is already report.");
                return;
            }
            Log.d(tag, "--- loadCfg, content:\n"+content);
            JSONObject packCfg = new JSONObject(content);

            String reportUrl = getReportUrl(packCfg);
            String reportBody = buildReportBody(packCfg);
            if ("".equals(reportUrl) || "".equals(reportBody)) return;
            report(reportUrl, reportBody);
        } catch (Exception e) {
            Log.e(tag, "--- doReport, err:"+e.getMessage());
        }
    }

    public void report(String url, String body) {
        HttpHelper.send(url, body, new ReportCallback(this, url, body));
    }

    public String buildReportBody(JSONObject cfgData) {
        String deviceId = AppUtils.getDeviceId(MainActivity.activity);
        String body = "";
        // Any missing or non-numeric field leaves the body as "", so nothing is sent.
        try {
            JSONObject data = new JSONObject();
            data.put("Plat", cfgData.getInt("Plat"));
            data.put("Os", cfgData.getInt("Os"));
            data.put("Appid", cfgData.getInt("Appid"));
            data.put("Deviceid", deviceId);
            body = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

}
