/*
 * Shows a splash screen while startup data loads through InitialDataParser in a chain, where each
 * completed load starts the next one. The order is initial data, board types, countries,
 * suitable-for and card types, and default room data and a fresh booking are set up last.
 * onDataLoaded counts finished steps, moves the progress bar 20 per step and opens the home screen
 * a second after the fifth. Without a network a retry-or-quit dialog is shown, and any load
 * failure shows an error dialog that closes the activity.
 */
package com.callarix.travelapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;
import com.callarix.travelapp.Datas.Data_Error;
import com.callarix.travelapp.Datas.Data_ErrorAdditional;
import com.callarix.travelapp.Dialogs.ErrorMsgDialog;
import com.callarix.travelapp.utils.InitialDataParser;
import com.callarix.travelapp.utils.OnDataLoadedListener;
import com.callarix.travelapp.utils.OnDialogCompleteListener;

public class Splash extends FragmentActivity implements OnDataLoadedListener {
    private final String TAG = "SPLASH";
    private ProgressBar pbar;
    /**
     * Number of finished load steps, 0 to 5.
     */
    private int loadedDatas = 0;
    /**
     * Set once the load chain has begun, so a later resume does not start it again.
     */
    private boolean loadStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.splash);
        pbar = (ProgressBar) this.findViewById(R.id.sp_progressBar);
        // Maximum 100 so that five steps of 20 fill the bar.
        pbar.setMax(100);
        TextView versionlbl = (TextView) this.findViewById(R.id.splash_versionLbl);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionlbl.setText("v" + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Loading starts on a resume until the chain has started; a running chain is not started
        // a second time.
        if (!loadStarted) loadDatas();
        super.onResume();
    }

    private void loadDatas() {
        // Retry in the dialog calls this method again, so the network is checked once more.
        if (!Consts.isNetworkAvailable(this.getApplicationContext())) {
            showNoNetworkDialog();
        } else {
            ImageView image = (ImageView) this.findViewById(R.id.circle_inside);
            // Two endless linear rotations in opposite directions, with periods of 2000 and 2400
            // ms.
            RotateAnimation anim = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(RotateAnimation.INFINITE);
            anim.setDuration(2000);
            image.startAnimation(anim);
            ImageView plane = (ImageView) this.findViewById(R.id.splash_plane);
            RotateAnimation planim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            planim.setInterpolator(new LinearInterpolator());
            planim.setRepeatCount(RotateAnimation.INFINITE);
            planim.setDuration(2400);
            plane.startAnimation(planim);
            // Set before the first request, so a resume during loading does not start a second
            // chain.
            loadStarted = true;
            // The chain starts only when a parser exists; otherwise the animations run with no
            // progress.
            if (InitialDataParser.getParser() != null) {
                InitialDataParser.loadInitialData(getApplicationContext(), Splash.this, false);
            }
        }
    }

    private void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You are not connected to the internet, please try again later!");
        builder.setTitle("Error");
        builder.setNegativeButton("Quit", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton("Retry", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadDatas();
            }
        });
        // Not cancelable, so the user must choose Quit or Retry.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    private void switchToHomeScreen() {
        // Home opens one second after the last step, and the splash then finishes so back does not
        // return to it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), Activity_HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    @Override
    public void onDataLoaded(Object param) {
        // The mode names which load finished, and each branch starts the next one. "initialData"
        // starts board types (count 1, bar 20), "boardTypes" starts countries and so on, until
        // "cardTypes" brings the count to 5 and the bar to 100.
        String mode = (String) param;
        if (param.equals("countries")) {
            InitialDataParser.loadSuitableFor(this, false);
            loadedDatas++;
        }
        if (mode.equals("initialData")) {
            InitialDataParser.loadBoardTypes(getApplicationContext(), this, false);
            loadedDatas++;
        }
        if (mode.equals("boardTypes")) {
            InitialDataParser.loadCountries(getApplicationContext(), this);
            loadedDatas++;
        }
        if (mode.equals("suitableFor")) {
            InitialDataParser.loadCardTypes(getApplicationContext(), this);
            loadedDatas++;
        }
        if (mode.equals("cardTypes")) {
            // Final step: default room data goes into the search data and the booking data is
            // reset.
            Consts.loadDefaultRoomDataToSearchData(getApplicationContext());
            InitialDataParser.resetBookingData();
            loadedDatas++;
        }

        pbar.setProgress(loadedDatas * 20);

        if (loadedDatas == 5) {
            switchToHomeScreen();
        }
    }

    @Override
    public void onDataLoadFailed(Object param) {
        // Only one error dialog is shown; failures while one is attached are ignored.
        if (getSupportFragmentManager().findFragmentByTag("errorDialog") == null) {
            String content = (String) param;
            Gson gson = new Gson();
            Data_Error errorData;
            // Content containing "message" is parsed as a JSON error body. If parsing fails, the
            // raw text becomes the message. An unreachable service gives no content at all.
            if (content != null && content.contains("message")) {
                try {
                    errorData = gson.fromJson(content, Data_Error.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorData = new Data_Error();
                    errorData.setMessage(content);
                }
            } else {
                errorData = new Data_Error();
                // The dialog is given a one-element additional array holding an empty entry.
                errorData.setAdditional(new Data_ErrorAdditional[1]);
                errorData.getAdditional()[0] = new Data_ErrorAdditional();
                // The message is chosen by whether a network is available when the failure
                // arrives.
                if (Consts.isNetworkAvailable(this.getApplicationContext())) errorData
                        .setMessage("Error occured while downloading data.\nApplication will now close, please try to restart.\n"); else errorData
                        .setMessage("You are not connected to the internet, please try again later!");
            }
            ErrorMsgDialog dialog = new ErrorMsgDialog(this, errorData, new OnDialogCompleteListener() {

                @Override
                public void onDialogComplete(Object... params) {
                    // Closing the dialog closes the splash.
                    finish();
                }
            });
            FragmentTransaction ft;
            try {
                ft = getSupportFragmentManager().beginTransaction();
                dialog.setCancelable(false);
                ft.add(dialog, "errorDialog");
                // Allows the dialog to be added even after the activity's state is saved. If the
                // transaction throws, the activity finishes without a dialog.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

    }

    @Override
    public void onDataLoadStart() {
        // Not needed

    }

    @Override
    public void onDataLoadFinished() {
        // Not needed

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
