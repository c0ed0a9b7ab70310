/*
 * Asks a remote service whether a newer build of the app exists and offers it in a dialog.
 * runUpdate starts a worker thread that sends the package name, version code and locale language
 * in a GET request. A non-empty reply stamps the check time through APOUtil and is parsed as JSON.
 * Each outcome reaches updateHandler as a Message, what 1 with desc and download_url or what -1
 * for no update or failure. The handler binds to the thread that builds this object, so
 * construction must happen on a thread with a Looper, normally the UI thread.
 */
package com.daldavel.landlords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

public class APOUpdate {
    private Activity mActivity;
    private Context mContext;
    private String mLang;
    /**
     * Set by runUpdate and read only when a no-update or failed result arrives, so a later
     * runUpdate call also changes it for a check still in flight.
     */
    private boolean mAlwaysShowResult;

    /**
     * Preference key for the time of the last check that got a non-empty reply.
     */
    private final String keyCheckUpdateTime = "KeyUpdateCheckTime";

    public APOUpdate(Activity activity) {
        mActivity = activity;

        mContext = activity.getApplicationContext();
        mLang = Locale.getDefault().getLanguage();
    }

    private String txt(int id) {
        return mContext.getString(id);
    }

    private void showUpdateDialog(String desc, final String downloadURL) {
        new AlertDialog.Builder(mActivity)
                .setTitle("Update")
                .setMessage(desc)
                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(downloadURL);
                        intent.setData(uri);
                        mActivity.startActivity(intent);
                    }
                }).setNegativeButton("Later", null).show();
    }

    private void showNoUpdateDialog() {
        // Quiet checks end here: without alwaysShowResult, both a latest-version reply and a
        // failed check show nothing.
        if (!mAlwaysShowResult) return;

        new AlertDialog.Builder(mActivity)
                .setTitle("Update")
                .setMessage("This is the latest version.")
                .setNegativeButton("OK", null).show();
    }

    Handler updateHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // The check can end after the activity is left; a dialog on it would crash.
            if (mActivity.isFinishing() || mActivity.isDestroyed()) return;

            // what 1 is sent only for a positive server result; -1 covers no update, a bad reply
            // and network errors alike.
            if (msg.what == 1) {
                String desc = msg.getData().getString("desc");
                String downloadURL = msg.getData().getString("download_url");

                showUpdateDialog(desc, downloadURL);
            }
            else {
                showNoUpdateDialog();
            }

            super.handleMessage(msg);
        }
    };

    private void parseUpdateJsonString(String json) {
        try {
            JSONObject jsonObject  = new JSONObject(json);
            // A reply such as {"result":1,"desc":...,"download_url":...} gives what 1, while
            // {"result":0} gives -1; a missing or mistyped field throws into the catch below and
            // is also reported as -1.
            int result = jsonObject.getInt("result");

            if (result > 0) {
                String desc = jsonObject.getString("desc");
                String downloadURL = jsonObject.getString("download_url");
                String appName = "";
                try {
                    appName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                } catch (PackageManager.NameNotFoundException e) {
                }

                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("desc", desc);
                data.putString("download_url", downloadURL);
                data.putString("app_name", appName);
                msg.setData(data);
                msg.what = 1;
                updateHandler.sendMessage(msg);
            }
            else {
                Message msg = new Message();
                msg.what = -1;
                updateHandler.sendMessage(msg);
            }
        }
        catch(Exception e) {
            Message msg = new Message();
            msg.what = -1;
            updateHandler.sendMessage(msg);
        }
    }

    private String httpGet(String url){
        String ret = "";

        HttpURLConnection urlConnection = null;
        try{
            URL urlb = new URL(url);
            urlConnection = (HttpURLConnection)urlb.openConnection();
            // Both timeouts are 30 seconds, so a stalled server ends in an empty reply instead of
            // holding the worker thread indefinitely.
            urlConnection.setReadTimeout(30000);
            urlConnection.setConnectTimeout(30000);

            int code = urlConnection.getResponseCode();
            // Any status other than 200 leaves ret empty, which the caller treats as a failed
            // check.
            if (code == HttpURLConnection.HTTP_OK ) {
                BufferedReader in=new BufferedReader( new InputStreamReader(urlConnection.getInputStream()));

                String line;
                while (( line=in.readLine()) != null) {
                    // readLine strips line breaks, so the body is joined into one line; JSON
                    // parsing does not need them.
                    ret += line;
                }
                in.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (urlConnection != null) urlConnection.disconnect();
        }

        // Returns "" rather than null on any error, so the caller's empty check covers every
        // failure.
        return ret;
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String packageName = mContext.getPackageName();
                int versionCode = mContext.getPackageManager().
                        getPackageInfo(packageName, 0).versionCode;
                // Locale.US keeps the %d version code in ASCII digits whatever the device locale.
                String url = String.format(Locale.US, "https://studio.example/interface/game/update/?id=%s&version=%d&lang=%s", packageName, versionCode, mLang);
                String updateJsonString = httpGet(url);

                if (updateJsonString != null && updateJsonString.length() > 0) {
                    // The time is stamped before parsing, so a reply that is not valid JSON still
                    // counts as a check.
                    APOUtil.setValue(mContext, keyCheckUpdateTime, System.currentTimeMillis());

                    parseUpdateJsonString(updateJsonString);
                }
                else {
                    Message msg = new Message();
                    msg.what = -1;
                    updateHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = -1;
                updateHandler.sendMessage(msg);

                e.printStackTrace();
            }
        }
    };

    /**
     * Returns 0 when no check has ever got a reply.
     */
    public long getLastUpdateTime() {
        return APOUtil.getLongByKey(mContext, keyCheckUpdateTime);
    }

    public void runUpdate(boolean alwaysShowResult) {
        mAlwaysShowResult = alwaysShowResult;
        // Each call starts a new thread, so calls made while a check runs send parallel requests
        // and can show more than one dialog.
        Thread thread = new Thread(updateRunnable);
        thread.start();
    }

    public void runUpdate() {
        runUpdate(false);
    }
}
