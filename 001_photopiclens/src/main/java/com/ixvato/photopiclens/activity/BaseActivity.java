/*
 * Base screen for the app's activities. On API 21 and above it colors the status bar black, and it
 * always hides the support action bar. It keeps lifecycle flags updated in each callback and owns
 * one reusable loading dialog and one toast. It calls System.gc and runFinalization on create,
 * resume, pause and destroy. launchingActivity is set when another activity is started and cleared
 * on resume. The loading dialog is dismissed on pause and on back.
 */
package com.ixvato.photopiclens.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.control.LoadingDialog;

public class BaseActivity extends AppCompatActivity {

     /**
      * Null until first shown. dismissProgress cancels it and sets it back to null, so msg is used
      * only when a new dialog is built; an existing dialog keeps its first message.
      */
     protected LoadingDialog progressDialog;

    //=== ACTIVITY STATE =================================================================================================

    /**
     * If activity destroyed
     */
    protected boolean destroyed = false;

    /**
     * Check if activity stopped
     */
    protected boolean stopped = false;

    /**
     * Check if activity paused
     */
    protected boolean paused = false;

    /**
     * Check if activity resumed
     */
    private boolean resumed = true;

    private Toast toast;

    /**
     * Set by both startActivity overrides and reset in onResume, so it is true only between a
     * launch and this screen's next resume.
     */
    protected boolean launchingActivity = false;

    //=== OVERRIDE FUNCTIONS =================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor needs API 21. The bar-backgrounds flag must be on and translucent
        // status off for the color to show.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.md_black_1000));
        }
        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
        System.runFinalization();
        paused = false;
        stopped = false;
        resumed = true;
        launchingActivity = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The dialog is cancelled here so it does not stay attached while the screen is not in
        // front. This also nulls it, so the next show builds a fresh one.
        dismissProgress();
        System.gc();
        System.runFinalization();
        paused = true;
        resumed = false;

    }

    @Override
    protected void onStop() {
        stopped = true;
        // cancelToast is called only when a toast was ever created.
        if (toast != null) {
            cancelToast();
        }

        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        toast = null;
        progressDialog = null;

        System.gc();
        System.runFinalization();

    }

    @Override
    public void startActivity(Intent intent) {
        launchingActivity = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        launchingActivity = true;
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Save instance variable, nothing to do
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * Restore variable, nothing to do
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    //=== PUBLIC FUNCTIONS =====================================================================================


    public void showLoading() {
        showProgressDialog("", null, null);
    }

    public void showProgress(String msg) {
        showProgressDialog(msg, null, null);
    }

    public void showProgressWithTask(String msg, AsyncTask<?, ?, ?> task) {
        showProgressDialog(msg, null, task);
    }

    public void showProgressDialog(String msg, DialogInterface.OnKeyListener onKeyListener, AsyncTask<?, ?, ?> task) {
        try {
            // If the dialog is already showing, the call returns at once; the new listener and
            // task are not attached to it.
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this, msg);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            if (onKeyListener != null) {
                progressDialog.setOnKeyListener(onKeyListener);
            }
            progressDialog.show();
            // The cancel listener is added after show and only when a task is given. Touches
            // outside the dialog are disabled, so a cancel comes from the back key or from
            // dismissProgress. dismissProgress calls cancel(), which also cancels the task.
            if (task != null) {
                progressDialog.setOnCancelListener(new TaskCancelListener(task));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void showToast(CharSequence msg) {
        try {

            if (toast == null) {
                // One toast is built from the application context and reused. Each call replaces
                // its text, so repeated messages do not pile up.
                toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
            }

            if (toast != null) {
                // getView is null on newer platforms for a text toast.
                if (toast.getView() != null && toast.getView().isShown()) {
                    toast.cancel();
                }

                toast.setText(msg);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void cancelToast() {
        try {
            if (toast != null && toast.getView().isShown()) {
                toast.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, then any dialog is cancelled, which also cancels an attached task.
        super.onBackPressed();
        try {
            if (progressDialog != null) {
                dismissProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class TaskCancelListener implements DialogInterface.OnCancelListener {

        AsyncTask<?, ?, ?> task;

        public TaskCancelListener(AsyncTask<?, ?, ?> task) {
            this.task = task;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) lets the task's running background thread be interrupted.
            task.cancel(true);
        }
    }

}
