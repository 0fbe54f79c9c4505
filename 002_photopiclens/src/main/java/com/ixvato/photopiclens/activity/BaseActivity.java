/*
 * Base activity that subclasses extend to get a black status bar, a hidden action bar, lifecycle
 * flags, one reusable progress dialog and one shared toast. onResume clears the paused, stopped
 * and starting flags and re-enables clicks. onPause dismisses any progress dialog and disables
 * clicks until the next resume. onStop cancels a visible shared toast, and onDestroy drops the
 * dialog and toast references. showProgress can tie the dialog to an AsyncTask so that cancelling
 * the dialog cancels the task, and the startActivity overrides mark a launch in progress until the
 * next resume.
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
import com.ixvato.photopiclens.control.ProgressDialog;

/**
 * Defines a simple user interface that includes a progress dialog.
 */
public class BaseActivity extends AppCompatActivity {
    
    /**
     * Created lazily by showProgress and set back to null by dismissProgress, so each show after a
     * dismiss builds a new dialog with the new message.
     */
    protected ProgressDialog progressDialog;
    protected boolean isDestroyed = false;
    protected boolean isStopped = false;
    protected boolean isPaused = false;
    private boolean canClick = true;
    /**
     * Single toast reused by showToastMessage, so a new message replaces the current one instead
     * of queuing behind it; it is cancelled in onStop.
     */
    private android.widget.Toast toast;
    /**
     * Set by both startActivity overrides and cleared in onResume, so it is true from a launch
     * until this activity returns to the foreground.
     */
    protected boolean isStartingActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, the window must draw system bar backgrounds and must not use a
        // translucent status bar for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.md_black_1000));
        }

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        
        System.gc();
        System.runFinalization();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        System.gc();
        System.runFinalization();

        isPaused = false;
        isStopped = false;
        canClick = true;
        isStartingActivity = false;
    }
    
    @Override
    protected void onPause() {
        super.onPause();

        // A dialog is not left up while the activity leaves the foreground; dismissProgress
        // cancels it, which also reaches any task attached to it.
        dismissProgress();
        
        System.gc();
        System.runFinalization();
        
        isPaused = true;
        // From pause until the next onResume, isCanClick reports false.
        canClick = false;
    }
    
    @Override
    protected void onStop() {
        isStopped = true;
        
        if (toast != null) {
            cancelToast();
        }
        
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        isDestroyed = true;
        
        toast = null;
        progressDialog = null;

        System.gc();
        System.runFinalization();
    }
    
    @Override
    public void startActivity(Intent intent) {
        isStartingActivity = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        isStartingActivity = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    public void showProgress() {
        showProgress("", null, null);
    }
    
    public void showProgress(String message) {
        showProgress(message, null, null);
    }

    public void showProgress(String message, AsyncTask<?, ?, ?> task) {
        showProgress(message, null, task);
    }

    public void showProgress(String message, DialogInterface.OnKeyListener onKeyListener, AsyncTask<?, ?, ?> task) {
        try {
            // A dialog already on screen is left as it is, and the new message, key listener and
            // task are ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }

            // The message is applied only when the dialog is built, so a dialog that is still
            // referenced but hidden (for example after the user cancelled it) keeps its earlier
            // text.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this, message);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            if (onKeyListener != null) {
                progressDialog.setOnKeyListener(onKeyListener);
            }

            progressDialog.show();

            // A null task leaves any earlier cancel listener in place; a non-null task replaces
            // it, so only the latest task is cancelled with the dialog.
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
                // cancel() rather than dismiss() also notifies the cancel listener on a Dialog, so
                // a task attached through showProgress is cancelled with interruption as well.
                // Nulling the field makes the next showProgress build a fresh dialog.
                progressDialog.cancel();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void showToastMessage(CharSequence msg) {
        try {
            if (toast == null) {
                // Built with the application context so the shared toast does not hold on to this
                // activity; the empty text is replaced before each show.
                toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                // A toast still on screen is cancelled before its text is replaced and it is shown
                // again.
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
    
    public final void showToastMessage(int resId) {
        try {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                if (toast.getView() != null && !toast.getView().isShown()) {
                    toast.cancel();
                }
                toast.setText(getText(resId));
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
    
    public final void showToastMessageNotRelease(CharSequence msg) {
        try {
            // A new long toast is made on each call and never stored in the field, so cancelToast
            // and onStop do not affect it, and calls made in a row queue up.
            Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
            if (toast != null) {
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
    
    public final void showToastMessageNotRelease(int resId) {
        try {
            Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
            if (toast != null) {
                if (toast.getView() != null && !toast.getView().isShown()) {
                    toast.cancel();
                }
                toast.setText(getText(resId));
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * False between onPause and the next onResume; callers can check it before acting on a click.
     */
    public boolean isCanClick() {
        return canClick;
    }
    
    /**
     * Links the progress dialog to an AsyncTask: when the dialog is cancelled, the task is
     * cancelled with mayInterruptIfRunning set to true.
     */
    private class TaskCancelListener implements DialogInterface.OnCancelListener {
        
        AsyncTask<?, ?, ?> task;
        public TaskCancelListener(AsyncTask<?, ?, ?> task) {
            this.task = task;
        }
        
        @Override
        public void onCancel(DialogInterface dialog) {
            task.cancel(true);
            
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; any progress dialog is then cancelled, which also
        // cancels its attached task.
        super.onBackPressed();
        try {
            if (progressDialog != null) {
                dismissProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
