/*
 * Shows and hides one spinner dialog over the current Unity activity. Both public entry points
 * post their work to the UI thread through runSafelyOnUiThread, so they can be called from any
 * thread but report no errors back. The dialog is built on the first Show and then reused, and
 * Hide keeps it for the next Show.
 */
package jp.co.obronix.activityindicator;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class ActivityIndicator
{
    /**
     * Only assigned in createDialog and never set back to null, so it stays tied to the activity
     * that was current at creation.
     */
    private static ProgressDialog _dialog;
    private static String _spinnerText = "Loading...";

    private static void createDialog()
    {
        _dialog = new ProgressDialog(UnityPlayer.currentActivity, android.R.style.Theme_Holo_NoActionBar);

        // A transparent window background leaves only the spinner and message visible.
        _dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _dialog.setCancelable(false);
        _dialog.setCanceledOnTouchOutside(false);
        // The window feature must be requested before the first show(), which this creation step
        // always precedes.
        _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialog.setMessage(_spinnerText);
    }

    /**
     * Exceptions from the task are logged under the "Unity" tag and swallowed, so they never reach
     * the caller.
     */
    protected static void runSafelyOnUiThread(final Runnable task)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    Log.e("Unity", "ActivityIndicator should run on UI thread: " + e.getMessage());
                }
            }
        });
    }

    public static void Show()
    {
        runSafelyOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (_dialog == null) {
                    createDialog();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Keep the dialog unfocusable while showing so it takes over the activity's system UI visibility
                    _dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    _dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    _dialog.show();
                    // Runs after show() so the dialog's decor view is attached, and it copies the
                    // activity's current system UI flags onto it.
                    _dialog.getWindow().getDecorView().setSystemUiVisibility(UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility());
                    // Clearing the flag once the dialog is visible lets it take focus again.
                    _dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } else {
                    _dialog.show();
                }
            }
        });
    }

    public static void Hide()
    {
        runSafelyOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (_dialog != null) {
                    // hide() rather than dismiss() keeps the instance for reuse.
                    _dialog.hide();
                }
            }
        });
    }
}
