/*
 * Handles the HTTP reply to a launch report, keeping the url and body so a failed send can be
 * repeated unchanged.
 */
package com.belvavia.phoenix;

import android.util.Log;

import com.belvavia.phoenix.network2.HttpHelper;

class ReportCallback implements HttpHelper.ResponseCallback{
    final LaunchReporter owner;
    final String reportUrl, reportBody;

    ReportCallback(LaunchReporter owner, String url, String body) {
        this.owner = owner;
        reportUrl = url;
        reportBody = body;
    }

    @Override
    public void onResponse(HttpHelper.HttpResponse httpResponse) {
        // Only status 200 counts as success; writing the marker file makes later doReport calls
        // return early.
        if (httpResponse.statusCode == 200 ) {
            Log.d("LaunchReport", String.format("--- tryReport success, failTryCnt:%d", owner.failTryCnt));
            AppUtils.writeFile(MainActivity.activity, "Report.txt", "Nice to meet you.");
        } else {
            Log.d("LaunchReport", String.format("--- tryReport fail, failTryCnt:%d, failTryTotal:%d", owner.failTryCnt, owner.failTryTotal));
            // The counter lives on the owner, so every retry shares one limit; a count of 3 ends
            // retrying.
            if (owner.failTryCnt < owner.failTryTotal) {
                owner.failTryCnt += 1;
                owner.report(reportUrl, reportBody);
            }
        }
    }
}
