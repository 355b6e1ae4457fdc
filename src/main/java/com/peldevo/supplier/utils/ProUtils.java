/*
 * Checks for an app update: check() reads the installed versionName, fetches the current Android
 * release from the server on an OkHttp background thread, stores its result.android object, then
 * moves to the UI thread to compare versions and show an update dialog when they differ. The
 * dialog's button starts AppUpdater on modified_url, and a close button appears only for releases
 * that are not mandatory. check() sets codeversin before the request, so the comparison sees the
 * installed version.
 */
package com.peldevo.supplier.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.supplier.R;
import com.google.gson.Gson;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProUtils {

    Activity activity = null;
    /**
     * Written on the network callback thread and read later on the UI thread.
     */
    JSONObject androidData = null;
    String codeversin = "";
    public ProUtils(Activity activity){
        this.activity = activity;
    }
    public void check(){
        this.codeversin = getVersion();
        this.getLineVersion(this.codeversin);
    }
    public String getVersion(){
        // Stays empty if the package lookup fails.
        String version = "";
        try {
            PackageManager manager = this.activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.activity.getApplication().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    public void getLineVersion(String version){
        final OkHttpClient client = new OkHttpClient();
        // The base address comes from the supplier.server system property, falling back to the
        // built-in default.
        Request request = new Request.Builder()
                .url(System.getProperty("supplier.server", "https://cloud.api.supplier.example") + "/fl-saas-bin/pm/version/current-version?product=2")
                .get()//默认就是GET请求，可以不写
                .build();
        Call call = client.newCall(request);
        // Asynchronous; a network failure lands in the empty onFailure, so no dialog is shown.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json  = response.body().string();
                final Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Expects a body shaped like {"result":{"android":{...}}}; a missing key
                    // throws JSONException, caught below, and no dialog appears.
                    jsonObject = jsonObject.getJSONObject("result");
                    jsonObject = jsonObject.getJSONObject("android");
                    androidData = jsonObject;
                    // the dialog is shown on the main thread
                    activity.runOnUiThread(() -> {
                        try {
                            checkVersion();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void checkVersion() throws JSONException {
        // Plain string inequality, so any difference opens the dialog, e.g. server "1.2.0" against
        // installed "1.3.0".
        if(!this.androidData.getString("version").equals(this.codeversin)){
            AppDialogConfig config = new AppDialogConfig(activity, R.layout.dialog_update);
            TextView content = (TextView)config.getView(activity).findViewById(R.id.content);
            TextView version = (TextView)config.getView(activity).findViewById(R.id.version);
            QMUIRoundButton updateBtn         =  (QMUIRoundButton)config.getView(activity).findViewById(R.id.updateBtn);
            ImageView closeIV = (ImageView)config.getView(activity).findViewById(R.id.close_btn);
            // Hidden by default and made visible only when is_mandatory is not 1, so a value of 0
            // lets the user close the dialog while 1 leaves only the update button.
            closeIV.setVisibility(View.GONE);

            if(this.androidData.getInt("is_mandatory") != 1)
            {
                closeIV.setVisibility(View.VISIBLE);
                closeIV.setOnClickListener(v -> AppDialog.INSTANCE.dismissDialog());
            }
            updateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If modified_url is missing, the exception is printed and the dialog is
                        // still dismissed.
                        new AppUpdater.Builder().setUrl(
                                androidData.getString("modified_url")).build(activity).start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppDialog.INSTANCE.dismissDialog();
                }
            });
            // The release notes are rendered as HTML.
            content.setText(Html.fromHtml(this.androidData.getString("content")));
            version.setText(this.androidData.getString("version"));
            AppDialog.INSTANCE.showDialog(activity, config);
        }
    }
    private void downUrl(){

    }
}
