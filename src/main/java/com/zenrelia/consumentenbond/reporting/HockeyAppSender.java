/*
 * Sends ACRA crash reports to the HockeyApp crash API. send() builds a plain-text body with
 * buildReportBody, then posts it as a UTF-8 form together with the installation id, user email and
 * user comment. The app id in the request path is ACRA's configured formKey. A non-200 response is
 * only logged, while any exception during the request is rethrown as ReportSenderException.
 */
package com.zenrelia.consumentenbond.reporting;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HockeyAppSender implements ReportSender {

    @Override
    public void send(CrashReportData report) throws ReportSenderException {

        String stacktrace = buildReportBody(report);

        String appId = ACRA.getConfig().formKey();
        String failureURL = "https://rink.hockeyapp.net/api/2/apps/" + appId + "/crashes";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(failureURL);

            // add the crash report
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // raw carries the whole text body; the other three values come straight from the
            // report and may be null.
            nameValuePairs.add(new BasicNameValuePair("raw", stacktrace));
            nameValuePairs.add(new BasicNameValuePair("userID", report
                    .get(ReportField.INSTALLATION_ID)));
            nameValuePairs.add(new BasicNameValuePair("contact", report
                    .get(ReportField.USER_EMAIL)));
            nameValuePairs.add(new BasicNameValuePair("description", report
                    .get(ReportField.USER_COMMENT)));

            // UTF-8 form encoding keeps non-ASCII characters in stack traces and comments intact.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            HttpResponse response = httpClient.execute(httpPost);

            int responseCode = response.getStatusLine().getStatusCode();
            // Any status other than 200, other 2xx codes included, is only logged and does not
            // throw, so it never reaches the catch below.
            if (responseCode != HttpStatus.SC_OK) {
                Log.w("HockeyApp", "Posting crash report resulted in: " + responseCode);
            } else {
                Log.i("HockeyApp", "Posting crash report succeeded.");
            }
        } catch (Exception e) {
            // A failed upload is passed on, so ACRA keeps the report and sends it again later.
            throw new ReportSenderException("Posting crash report failed.", e);
        }
    }

    private String buildReportBody(CrashReportData report) {
        // The Date line records when the report is sent, not when the crash happened.
        Date now = new Date();

        StringBuilder sb = new StringBuilder();
        sb.append("Package: ").append(report.get(ReportField.PACKAGE_NAME)).append("\n");
        sb.append("Version: ").append(report.get(ReportField.APP_VERSION_CODE)).append("\n");
        sb.append("Android: ").append(report.get(ReportField.ANDROID_VERSION)).append("\n");
        // Manufacturer comes from Build on the device doing the sending, not from the report.
        sb.append("Manufacturer: ").append(Build.MANUFACTURER).append("\n");
        sb.append("Model: ").append(report.get(ReportField.PHONE_MODEL)).append("\n");
        sb.append("Date: ").append(now).append("\n");
        sb.append("\n");
        // Missing report fields are appended by StringBuilder as the text "null".
        sb.append(report.get(ReportField.STACK_TRACE));

        return sb.toString();
    }

}
