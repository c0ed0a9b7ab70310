/*
 * Keeps a rating reminder: it records when the store page was last opened and uses that time to
 * decide whether the user counts as having rated. It also shows a dialog that sends the user to
 * the store. State lives in the private "apponly-lib" preferences file, the same one APOUtil uses,
 * under the keys IsRated, RateTime and CallTimes. askForRateAfterTimes counts calls and opens
 * showRateDialog, whose positive button runs openRateView, which stamps RateTime before opening
 * the store page through openAppView.
 */
package com.daldavel.landlords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Locale;

public class APORate {
    /**
     * Used to start activities and show dialogs; each method that opens a page or dialog returns
     * early when it is null or finishing.
     */
    private Activity mActivity;
    private Context mContext;
    /**
     * Language code of the default locale at construction, sent as lang in the web fallback link.
     */
    private String mLang;

    public APORate(Activity activity) {
        mActivity = activity;

        mContext = activity.getApplicationContext();
        mLang = Locale.getDefault().getLanguage();
    }

    public boolean isRated() {
        SharedPreferences preferences = mContext.getSharedPreferences("apponly-lib", Context.MODE_PRIVATE);
        boolean isRated = preferences.getBoolean("IsRated", false);
        long lastTime = preferences.getLong("RateTime", 0);

        // A true IsRated with no stored RateTime counts as rated and gets a RateTime of now, so
        // from then on only the 30-day window decides.
        if (isRated && lastTime <= 0) {
            setRateStatus();
            return true;
        }
        else {
            // Counts as rated for 30 days after the rate page was last opened
            long currentTime = System.currentTimeMillis();
            // With lastTime 0 (never stamped) the difference is the whole epoch time, far past the
            // window, so the result is false; a stamp 10 days old gives 864,000 seconds and true.
            long second = (int) ((currentTime - lastTime) / 1000);

            // 30 days is 2,592,000 seconds; exactly that many still counts as rated.
            if (second > 30 * 24 * 60 * 60)
                return false;
            else
                return true;
        }
    }

    private void setRateStatus() {
        SharedPreferences preferences = mContext.getSharedPreferences("apponly-lib", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("RateTime", System.currentTimeMillis());
        editor.commit();
    }

    public void openRateView() {
        try {
            if (mActivity == null || mActivity.isFinishing()) return;

            // The stamp is written before the store opens, so it is kept even if starting the
            // store fails and the exception is only logged.
            setRateStatus();
            openAppView(mActivity.getPackageName());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void openAppListView() {
        try {
            if (mActivity == null || mActivity.isFinishing()) return;

            setRateStatus();
            // The market: link needs an app that handles it; when startActivity throws, the web
            // developer page opens instead.
            try {
                Uri uri = Uri.parse("market://search?q=pub:Sample+Studio");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
            catch(Exception e) {
                String url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                mActivity.startActivity(intent);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void openAppView(String packageName) {
        try {
            if (mActivity == null || mActivity.isFinishing()) return;

            // Unlike openRateView this does not stamp RateTime; when the market: link fails, a web
            // page that also gets the library VERSION and locale language opens instead.
            try {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
            catch(Exception e) {
                String url = "https://studio.example/interface/game/detail/?id=" + packageName + "&sdkver=" + APOUtil.VERSION + "&lang=" + mLang;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                mActivity.startActivity(intent);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void showRateDialog(String text) {
        try {
            if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) return;

            String rateTitle = mActivity.getString(R.string.rate_title);
            String textOnRate = mActivity.getString(R.string.text_on_rate);
            String btnOk = mActivity.getString(R.string.rate_now);
            String btnCancel = mActivity.getString(R.string.rate_later);

            // A null or one-character text keeps the message from resources; only two or more
            // characters replace it.
            if (text != null && text.length() > 1) textOnRate = text;

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            // Not cancelable, so back or an outside touch does not close it; only the two buttons
            // do.
            builder.setMessage(textOnRate)
                    .setCancelable(false)
                    .setTitle(rateTitle)
                    .setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int whichButton) {
                            try {
                                openRateView();
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int whichButton) {
                    try {
                        dialog.cancel();
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            AlertDialog dialog = builder.create();
            // The activity may have started finishing since the first check, so it is checked
            // again before showing.
            if (mActivity.getWindow() != null && !mActivity.isFinishing()) {
                dialog.show();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void showRateDialog() {
        showRateDialog(null);
    }

    public void askForRateAfterTimes(int times) {
        try {
            if (mActivity == null || mActivity.isFinishing()) return;

            SharedPreferences preferences =  mContext.getSharedPreferences("apponly-lib", Context.MODE_PRIVATE);
            int callTimes = preferences.getInt("CallTimes", 0);
            // With times = 3, calls move the counter to 1, 2 and 3; the fourth call finds 3 >= 3,
            // shows the dialog and resets to 0, so the dialog comes on every fourth call. A times
            // of 0 or less shows it on every call.
            if (callTimes >= times) {
                showRateDialog(null);
                callTimes = 0;
            }
            else {
                callTimes++;
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("CallTimes", callTimes);
            editor.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
