/*
 * Animator listener that clears the currentAnimator field of its hide-on-scroll behavior when an
 * animation ends.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.behavior.HideViewOnScrollBehavior;

public final class HideOnScrollAnimatorListener extends AnimatorListenerAdapter {
   public final HideViewOnScrollBehavior behavior;

   public HideOnScrollAnimatorListener(HideViewOnScrollBehavior behavior) {
      super();
      this.behavior = behavior;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      // onAnimationEnd also fires after a cancel, so the field is reset whether the animation
      // finished or was cancelled.
      this.behavior.currentAnimator = null;
   }
}
