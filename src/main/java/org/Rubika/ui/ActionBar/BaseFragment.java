/*
 * Base for the screens that ActionBarLayout stacks: the lifecycle methods are hooks the layout
 * calls, and the navigation and dialog helpers all go through parentLayout. The layout sets
 * parentLayout when presenting and clears it on removal. While it is null, getParentActivity gives
 * null, presentFragment returns false, and removeSelfFromStack, startActivityForResult and
 * showDialog do nothing.
 */
package org.Rubika.ui.ActionBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

/**
 * A screen in the activity's fragment stack (ActionBarLayout): its view is made by createView and
 * shown while it is the top of the stack.
 */
public class BaseFragment {
    /**
     * Kept by ActionBarLayout after the first createView, and reused if the fragment is presented
     * again.
     */
    public View fragmentView;
    public boolean swipeBackEnabled = true;
    protected ActionBarLayout parentLayout;
    /**
     * At most one dialog is tracked: showing another dismisses this one first.
     */
    protected Dialog visibleDialog;

    public View createView(Context context) {
        return null;
    }

    public View getFragmentView() {
        return fragmentView;
    }

    public Context getContext() {
        return getParentActivity();
    }

    public Activity getParentActivity() {
        return parentLayout != null ? parentLayout.parentActivity : null;
    }

    public void setParentLayout(ActionBarLayout layout) {
        parentLayout = layout;
    }

    public boolean presentFragment(BaseFragment fragment) {
        return parentLayout != null && parentLayout.presentFragment(fragment);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast);
    }

    public void finishFragment() {
        removeSelfFromStack();
    }

    public void removeSelfFromStack() {
        if (parentLayout != null) {
            parentLayout.removeFragmentFromStack(this);
        }
    }

    public Dialog showDialog(Dialog dialog) {
        // No dialog is shown for a null dialog, a missing activity or one that is finishing; the
        // result is then null.
        if (dialog == null || getParentActivity() == null || getParentActivity().isFinishing()) {
            return null;
        }
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
        visibleDialog = dialog;
        // Dismissal runs the onDialogDismiss hook, then clears the field only if it still holds
        // this dialog, so a late dismissal of an older dialog does not drop a newer one.
        visibleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onDialogDismiss((Dialog) d);
                if (visibleDialog == d) {
                    visibleDialog = null;
                }
            }
        });
        visibleDialog.show();
        return visibleDialog;
    }

    protected void onDialogDismiss(Dialog dialog) {
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (getParentActivity() != null) {
            getParentActivity().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returning false stops ActionBarLayout from presenting the fragment.
     */
    public boolean onFragmentCreate() {
        return true;
    }

    /**
     * Subclasses that override this should call super, so that an open dialog is dismissed with
     * the fragment.
     */
    public void onFragmentDestroy() {
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * True lets the stack close this fragment; false keeps it.
     */
    public boolean onBackPressed() {
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }
}
