/*
 * Keeps a list of fragments whose last entry is the visible one. Presenting adds the new
 * fragment's view over the others and hides the previous view. Removing destroys a fragment and,
 * when it was on top, shows and resumes the one below. The resumed flag, set by the activity's
 * onResume and onPause, decides whether fragments get onResume and onPause during these moves, so
 * the top fragment is the one that gets onResume.
 */
package org.Rubika.ui.ActionBar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The activity's stack of fragments: the top one's view is shown, the others are kept.
 */
public class ActionBarLayout extends FrameLayout {
    /**
     * The list passed in, not a copy: the activity sees every push and removal made here.
     */
    public ArrayList<BaseFragment> fragmentsStack;
    Activity parentActivity;
    /**
     * Fragments get onResume and onPause during pushes and removals only while this is true.
     */
    private boolean resumed;

    public ActionBarLayout(Activity activity, ArrayList<BaseFragment> stack) {
        super(activity);
        parentActivity = activity;
        fragmentsStack = stack;
    }

    public BaseFragment getLastFragment() {
        return fragmentsStack.isEmpty() ? null : fragmentsStack.get(fragmentsStack.size() - 1);
    }

    public boolean presentFragment(BaseFragment fragment) {
        return presentFragment(fragment, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        if (fragment == null) {
            return false;
        }
        // The parent is set before onFragmentCreate so the fragment can already reach the
        // activity; a null fragment or a refusing onFragmentCreate returns false with the stack
        // untouched.
        fragment.setParentLayout(this);
        if (!fragment.onFragmentCreate()) {
            return false;
        }
        BaseFragment previous = getLastFragment();
        View view = fragment.fragmentView;
        // A fragment presented again keeps its earlier view; createView runs only when there is
        // none.
        if (view == null) {
            view = fragment.createView(parentActivity);
            fragment.fragmentView = view;
        }
        if (view != null) {
            // A view can have only one parent, so one still attached elsewhere is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Added last, the new view is drawn above the others in the frame.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        fragmentsStack.add(fragment);
        // The old top is paused before the new one resumes, and hidden rather than removed, so its
        // view keeps its state.
        if (previous != null) {
            if (resumed) {
                previous.onPause();
            }
            if (previous.fragmentView != null) {
                previous.fragmentView.setVisibility(GONE);
            }
        }
        if (resumed) {
            fragment.onResume();
        }
        // Removed only after the new fragment is on top, so the old one no longer counts as last
        // and is neither shown nor resumed again.
        if (removeLast && previous != null) {
            removeFragmentFromStack(previous);
        }
        return true;
    }

    public void removeFragmentFromStack(BaseFragment fragment) {
        if (fragment == null || !fragmentsStack.contains(fragment)) {
            return;
        }
        // Only the top fragment is paused on removal, and only its removal reveals the next one.
        boolean wasLast = fragment == getLastFragment();
        if (wasLast && resumed) {
            fragment.onPause();
        }
        fragment.onFragmentDestroy();
        if (fragment.fragmentView != null) {
            removeView(fragment.fragmentView);
        }
        fragmentsStack.remove(fragment);
        // With no parent, the fragment's navigation and dialog helpers do nothing from now on.
        fragment.setParentLayout(null);
        BaseFragment last = getLastFragment();
        if (wasLast && last != null) {
            if (last.fragmentView != null) {
                last.fragmentView.setVisibility(VISIBLE);
            }
            if (resumed) {
                last.onResume();
            }
        }
    }

    public void onResume() {
        resumed = true;
        if (getLastFragment() != null) {
            getLastFragment().onResume();
        }
    }

    public void onPause() {
        resumed = false;
        if (getLastFragment() != null) {
            getLastFragment().onPause();
        }
    }

    /**
     * Hands back to the top fragment; closes it when it agrees and another one is below it.
     * False when the stack has nothing more to close.
     */
    public boolean onBackPressed() {
        BaseFragment last = getLastFragment();
        if (last == null) {
            return false;
        }
        if (!last.onBackPressed()) {
            return true;
        }
        if (fragmentsStack.size() > 1) {
            removeFragmentFromStack(last);
            return true;
        }
        return false;
    }
}
