/*
 * Gives fragments a shared progress dialog, the hosting activity as context, and a default empty
 * click handler that subclasses extend through super.onClick.
 */
package com.dravetix.location.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private ProgressDialog progressDialog;
    public Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is null until onCreate has run, so subclasses must not use it earlier.
        context = getActivity();
    }

    public void showProgress(boolean cancelable) {
        // The dialog is built once, so the cancelable flag of the first call sticks for all later
        // calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(cancelable);
            progressDialog.setMessage("请稍候...");
        }
        // Repeated calls leave a single showing dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showLoading() {
        showProgress(true);
    }

    public void hideProgress() {
        // Does nothing when no dialog was created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs the action on the UI thread, or drops it once the fragment has left its activity (the
     * screen was left before a worker's answer came).
     */
    public void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    @Override
    public void onClick(View v) {
        // empty
    }
}
