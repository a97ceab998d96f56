/*
 * Runs repeatedly as the fling step for a WheelView. Each run moves totalScrollY by a slice of the
 * current velocity, decays that velocity by 20 toward zero and posts MSG_INVALIDATE to the view's
 * handler. In non-looping mode it holds the wheel at the first or last item and reverses the
 * velocity.
 */
package q.pickerview.lib;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    final WheelView loopView;
    final float velocityY;
    float currentVelocity;

    InertiaTimerTask(WheelView loopview, float velocityY) {
        super();
        this.loopView = loopview;
        this.velocityY = velocityY;
        // Integer.MAX_VALUE marks that the first run has not yet clamped velocityY into the range
        // -2000 to 2000.
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocityY;
            }
        }

        // Once the speed is within 20 of zero, the task cancels itself and sends MSG_SMOOTH_SCROLL
        // instead of scrolling.
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(WheelView.MSG_SMOOTH_SCROLL);
            return;
        }
        // Pixels per run are velocity × 10 / 1000, truncated; for example, 2000 moves 20 and 150
        // moves 1.
        int i = (int) ((currentVelocity * 10F) / 1000F);
        loopView.totalScrollY = loopView.totalScrollY - i;
        if (!loopView.isLoop) {
            float itemHeight = loopView.itemHeight;
            float top = (-loopView.initPosition) * itemHeight;
            float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
            // Within 0.3 of an item from an edge, that bound becomes the pre-step position, so the
            // checks below stop the wheel where it was.
            if (loopView.totalScrollY - itemHeight * 0.3 < top) {
                top = loopView.totalScrollY + i;
            } else if (loopView.totalScrollY + itemHeight * 0.3 > bottom) {
                bottom = loopView.totalScrollY + i;
            }

            if (loopView.totalScrollY <= top) {
                // A bounce velocity of ±40 decays to ±20 at the end of this run, so the next run
                // ends the fling.
                currentVelocity = 40F;
                loopView.totalScrollY = (int) top;
            } else if (loopView.totalScrollY >= bottom) {
                loopView.totalScrollY = (int) bottom;
                currentVelocity = -40F;
            }
        }
        if (currentVelocity < 0.0F)
            currentVelocity = currentVelocity + 20F;
        else
            currentVelocity = currentVelocity - 20F;
        loopView.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
    }

}
