package com.valbenor.mp3player.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.valbenor.mp3player.ui.main.MainActivity;
import com.valbenor.mp3player.ui.settings.LocaleManager;

/**
 * The app's activities: the stored language, a restart after it changes, one progress dialog
 * for the hosted fragments and the fragments' back hook.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.localize(base));
    }

    /**
     * Starts the main screen again in a fresh task, so every screen picks up a new language.
     */
    public void restartApp() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Shows the progress dialog with the message. While it shows, only the message changes.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void hideProgress() {
        if (isProgressShowing()) progressDialog.dismiss();
    }

    /**
     * Hands the back press to a fragment's hook. Returns true when the fragment used it.
     */
    protected boolean onFragmentBackPressed(BaseFragment fragment) {
        return fragment.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
