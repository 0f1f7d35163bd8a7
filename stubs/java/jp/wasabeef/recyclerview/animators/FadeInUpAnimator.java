/*
 * Stand-in for jp.wasabeef.recyclerview.animators.FadeInUpAnimator (not served by the registry):
 * an item animator whose added rows fade in (alpha 0 to 1) while rising from a quarter of their
 * height below into place. Removals, moves and changes are DefaultItemAnimator's.
 */
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

/**
 * The library's FadeInUpAnimator also slides removed rows down a quarter of their height while
 * they fade out; here removals only fade, as DefaultItemAnimator does.
 */
public class FadeInUpAnimator extends DefaultItemAnimator {
    private final ArrayList<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        View view = holder.itemView;
        view.setAlpha(0);
        view.setTranslationY(view.getHeight() * .25f);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        for (final RecyclerView.ViewHolder holder : pendingAdds) {
            final View view = holder.itemView;
            runningAdds.add(holder);
            dispatchAddStarting(holder);
            view.animate().alpha(1).translationY(0).setDuration(getAddDuration())
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            view.animate().setListener(null);
                            finishAdd(holder);
                        }
                    }).start();
        }
        pendingAdds.clear();
    }

    private void finishAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(1);
        holder.itemView.setTranslationY(0);
        runningAdds.remove(holder);
        dispatchAddFinished(holder);
        if (!isRunning()) dispatchAnimationsFinished();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        if (pendingAdds.remove(holder) || runningAdds.contains(holder)) finishAdd(holder);
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(runningAdds)) holder.itemView.animate().cancel();
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            pendingAdds.remove(holder);
            finishAdd(holder);
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !runningAdds.isEmpty() || super.isRunning();
    }
}
