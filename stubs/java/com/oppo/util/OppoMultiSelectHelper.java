package com.oppo.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.View;

import com.oppo.widget.OppoOptionMenuBar;

/**
 * Stand-in for the phone maker's framework selection helper: the selection mode is the
 * activity's own ActionMode, and the check boxes slide in from and out to the right.
 */
public class OppoMultiSelectHelper {
    private final Activity mActivity;
    private ActionMode mActionMode;

    public OppoMultiSelectHelper(Activity activity, OppoOptionMenuBar menuBar) {
        mActivity = activity;
    }

    public void startActionMode(ActionMode.Callback callback) {
        mActionMode = mActivity.startActionMode(callback);
    }

    public ActionMode getActionMode() {
        return mActionMode;
    }

    public static Slide makeRightIn(Context context, View view) {
        return new Slide(ObjectAnimator.ofFloat(view, "translationX", view.getWidth(), 0));
    }

    public static Slide makeRightOut(Context context, View view) {
        return new Slide(ObjectAnimator.ofFloat(view, "translationX", 0, view.getWidth()));
    }

    public static class Slide {
        private final ObjectAnimator mAnimator;

        Slide(ObjectAnimator animator) {
            mAnimator = animator;
        }

        public void start(boolean reverse, Animator.AnimatorListener listener) {
            if (listener != null) {
                mAnimator.addListener(listener);
            }
            if (reverse) {
                mAnimator.reverse();
            } else {
                mAnimator.start();
            }
        }
    }
}
