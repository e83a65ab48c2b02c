/*
 * Checks a server for a newer build and prompts the user to update. DoUpdate stores the context,
 * builds a Retrofit client for the given host and fetches version info asynchronously. On a
 * successful, non-empty response the callback compares the server's version code with the
 * installed one from getLocalAppInfo and, if the server's is higher, shows DownloadAppDialog. The
 * _context field carries the caller's context into the callback and dialog, whose decline button
 * casts it to Activity, so callers must pass an Activity.
 */
package com.pelrira.takhfifat.Tools.AppUpdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppUpdateService {

    private String TAG = "AppUpdateService";
    private Context _context = null;
    private String _strApkFileUrl = "";

    public AppUpdateService() {
    }

    public boolean DoUpdate(Context context, final String strServerAddress, int nPort, String strExtraParam) {

        _context = context;

        String strBaseUrl = String.format("https://%s/", strServerAddress);
        Log.d(TAG, "AppUpdateService.DoUpdate() : " + strBaseUrl);

        // Retrofit requires a base URL ending in a slash, which the format string supplies. Gson
        // parses the reply body as JSON into AppFileData.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(strBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        IAppUpdateService pAPIService = retrofit.create(IAppUpdateService.class);

        // The query values are fixed literals, so strExtraParam and nPort have no effect on the
        // request.
        Call<AppFileData> call = pAPIService.getLatestAppInfo("extraKey", "extraValue");

        // On Android, Retrofit delivers these callbacks on the main thread, which is why the
        // dialog can be shown directly from onResponse.
        call.enqueue(new Callback<AppFileData>() {
            @Override
            public void onResponse(Call<AppFileData> call, Response<AppFileData> response) {

                // Non-2xx codes are only logged: no dialog appears and the request is not retried.
                if (!response.isSuccessful()) {
                    Log.d(TAG, "AppUpdateService.DoUpdate().onResponse() : " + response.code());
                    return;
                }

                AppFileData pFileInfoOnServer = response.body();
                if (pFileInfoOnServer == null) {
                    return;
                }
                AppFileData pFileInfoOnLocal = getLocalAppInfo();
                _strApkFileUrl = String.format("https://%s/", strServerAddress);
                Log.d(TAG, "pFileInfoOnServer.getVersionCode : " + pFileInfoOnServer.getVersionCode());
                Log.d(TAG, "pFileInfoOnLocal.getVersionCode : " + pFileInfoOnLocal.getVersionCode());

                // The comparison is strict, so a server code of 4 against an installed 3 shows the
                // dialog, while 3 against 3 does not.
                if (pFileInfoOnServer.getVersionCode() > pFileInfoOnLocal.getVersionCode()) {
                    Log.d(TAG, "AppUpdateService.DoUpdate().onResponse() : Update Start =======>" );
                    DownloadAppDialog();
                }
            }

            @Override
            public void onFailure(Call<AppFileData> call, Throwable t) {
                Log.d(TAG, "AppUpdateService.DoUpdate().onFailure() : " +t.getMessage());
            }
        });

        return true;
    }

    /**
     * Any lookup failure is logged and swallowed, and the returned object keeps AppFileData's
     * default field values.
     */
    private AppFileData getLocalAppInfo() {
        AppFileData pLocalFile = new AppFileData();
        PackageManager pPackageManager = _context.getPackageManager();
        String strPackageName = _context.getPackageName();

        try {
            PackageInfo pPackageInfo = pPackageManager.getPackageInfo(strPackageName, 0);
            pLocalFile.setVersionName(pPackageInfo.versionName);
            pLocalFile.setVersionCode(pPackageInfo.versionCode);
        }
        catch (Exception e) {
            Log.d(TAG, "getLocalAppInfo.Exception : "+e.getMessage());
        }

        return pLocalFile;
    }

    // Dialog for recieve newer version
    private void DownloadAppDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(_context)
                .setTitle("Update...")
                .setMessage("نسخه جدید اپلیکیشن تخفیفات هم اکنون در دسترس است. برای استفاده از اپلیکیشن باید آن را بروز رسانی کنید.")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("بروز رسانی", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        redirectStore(_strApkFileUrl);
                        Log.d(TAG, "AppUpdateService.DownloadAppDialog : Click Update" );
                    }
                })

                .setNegativeButton("الان نه", new DialogInterface.OnClickListener() {
                    // Declining closes the calling activity, so the app cannot be used past this
                    // dialog without updating.
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity)_context).finish();
                    }
                })
                .create()
                ;
        alertDialog.show();
        // getButton only returns the buttons after show() has built them, so these colour changes
        // must follow it.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
    }


    /**
     * Hands an ACTION_VIEW intent to whichever app handles it. NEW_TASK lets the launch work even
     * from a non-Activity context.
     */
    private void redirectStore(String strUrl) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/get-application"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(intent);
    }
}
