/*
 * Coordinates the home screen's server list with the world map. It expands or collapses a server
 * widget, activates one on click and moves the map to it, and runs the connect and connect-failure
 * animations. Every method works on the fields of the CloudFragment given to the constructor
 * (mapView, serverWidgetMap, listViewAnimator, serversSortable and the wrappers), so those views
 * must already be bound. Expanding hides the map while connected, turns sorting off and, after 500
 * ms, runs listViewAnimator to hide the other widgets. Collapsing zooms the map out, restores the
 * map and header, reverts the animator and turns sorting back on. Both paths report completion
 * through the optional listener.
 */
package com.alrilor.android.fragment.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.alrilor.android.R;
import com.alrilor.android.util.State;
import com.alrilor.android.widget.server.MaikrServerExpandableWidget;
import com.alrilor.android.widget.server.ServerItemExpandAminEndListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class CloudFragmentWidgetHelper {
    /**
     * All view and state access goes through this fragment, and the helper keeps no state of its
     * own.
     */
    private CloudFragment cloudFragment;

    CloudFragmentWidgetHelper(CloudFragment cloudFragment) {
        this.cloudFragment = cloudFragment;
    }

    /**
     * auxiliary to handle item expand logic
     */
    public void itemExpand(final MaikrServerExpandableWidget serverExpandableWidget, boolean isExpanded, ServerItemExpandAminEndListener onExpandAminEndListener) {
        final MaikrServerExpandableWidget widget = serverExpandableWidget;
        // The flag is the state before the toggle: true means the widget is open and must close.
        if (isExpanded) {
            // expanded, to collapse
            doWidgetCollapse(widget, onExpandAminEndListener);
        } else {
            // collapse, to expand
            hideMapAndAddButtonWhenExpand();
            // The map and header are hidden before the list animation is scheduled, so they
            // disappear at once while the other widgets fade after the delay.
            startExpandAnimation(widget, onExpandAminEndListener);
        }
    }

    /**
     * click on a server item. deactivates the other activated items
     * and moves the map to the clicked server
     */
    public void itemClicked(final MaikrServerExpandableWidget serverExpandableWidget, boolean isActivated) {
        //
        if (cloudFragment.mapView == null) return;
        //
        final MaikrServerExpandableWidget widget = serverExpandableWidget;

        // Only a widget that is being switched on deactivates the others, which keeps at most one
        // widget active. Switching a widget off leaves the rest alone.
        if (!isActivated) {
            for (MaikrServerExpandableWidget tempWidget : cloudFragment.serverWidgetMap.values()) {
                // The comparison uses reference identity on the server objects, so the clicked
                // widget is skipped only if it holds the very same server instance.
                if (tempWidget.getServer() == widget.getServer()) {
                    continue;
                }

                if (tempWidget.isActivated()) {
                    tempWidget.setActivated(false);
                    tempWidget.hideExpandedView();

                    // A deactivated widget's pin goes back to its status-light colour, undoing the
                    // accent colour it got when it was clicked.
                    cloudFragment.mapView.changePinColor(
                            tempWidget.getServer().getLocation(2),
                            tempWidget.getStatusLightColor()
                    );
                }
            }
        }
        // The activation toggle happens even when the map is hidden, so the list state stays
        // correct without any map work.
        widget.setActivated(!widget.isActivated());

        // With the map not visible, the pin colour and the zoom are both skipped.
        if (cloudFragment.mapView.getVisibility() != View.VISIBLE) return;
        // 0.1 Change pin color besides location
        cloudFragment.mapView.changePinColor(
                widget.getServer().getLocation(2),
                cloudFragment.getContext()
                        .getResources()
                        .getColor(R.color.colorAccent)
        );
        // 0.2 Change the mapView scale and center
        Random random = new Random();
        float maxScale = cloudFragment.mapView.getMaxScale();
        float minScale = cloudFragment.mapView.getMinScale();
        float scale;
        // Because isActivated is the old state, switching a widget on picks from the upper half of
        // the zoom range and switching it off picks from the lower half. For example, random 0.6
        // gives 0.8 when switching on and 0.3 when switching off.
        if (isActivated) scale = 0.5f * random.nextFloat();
        else scale = 0.5f + (0.5f * random.nextFloat());
        // Maps the 0..1 fraction onto the map's scale range. With min 1, max 5 and fraction 0.8,
        // the scale is 1 + 0.8 * 4 = 4.2.
        scale = minScale + scale * (maxScale - minScale);
        // 0.3 Set actual scale and actual center
        PointF actualCenter = widget.getServer().getLocation(2);
        // A server without a map location gets no pan or zoom.
        if (actualCenter == null) return;
        SubsamplingScaleImageView.AnimationBuilder animationBuilder =
                cloudFragment.mapView
                        .animateScaleAndCenter(scale, actualCenter);
        // The animation is skipped when the view returns no builder.
        if (animationBuilder == null) return;
        // Because the animation is not interruptible, touch gestures cannot cut short the 1.2 s
        // pan and zoom.
        animationBuilder
                .withDuration(1200)
                .withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD)
                .withInterruptible(false)
                .start();
    }

    /**
     * @param serverExpandableWidget the widget which expand
     * @param onExpandAminEndListener call back when collapse end
     */
    void doWidgetCollapse(final MaikrServerExpandableWidget serverExpandableWidget, final ServerItemExpandAminEndListener onExpandAminEndListener) {
        final MaikrServerExpandableWidget widget = serverExpandableWidget;

        // 1 Pick a random scale near the minimum
        Random random = new Random();
        float maxScale = cloudFragment.mapView.getMaxScale();
        float minScale = cloudFragment.mapView.getMinScale();
        // Picks the lowest tenth of the range, so a collapse always zooms close to fully out. With
        // min 1, max 5 and random 0.5, the scale is 1 + 0.05 * 4 = 1.2.
        float scale = 0.1f * random.nextFloat();
        scale = minScale + scale * (maxScale - minScale);
        // 2 Set the actual scale and actual center
        PointF actualCenter = widget.getServer().getLocation(2);
        if (actualCenter != null) {
            SubsamplingScaleImageView.AnimationBuilder animationBuilder =
                    cloudFragment.mapView
                            .animateScaleAndCenter(scale, actualCenter);
            if (animationBuilder != null) {
                animationBuilder
                        .withDuration(800)
                        .withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD)
                        .withInterruptible(false)
                        .start();
            }
        }

        // The map and header are restored before the list revert starts, so they are already
        // visible while the other widgets come back.
        showMapAndAddButtonWhenCollapse(serverExpandableWidget);
        revertExpandAnimation(serverExpandableWidget, onExpandAminEndListener);
    }

    /**
     * hide map and server list head only when
     * vpn connected
     */
    void hideMapAndAddButtonWhenExpand() {
        // When not connected, the map and header stay as they are during expansion.
        if (cloudFragment.vpnServiceContext.getState() == State.CONNECTED) {
            cloudFragment.mapViewWrapper.setVisibility(View.GONE);
            cloudFragment.serverListHeadWrapper.setVisibility(View.INVISIBLE);
        }
    }

    void startExpandAnimation(final MaikrServerExpandableWidget serverExpandableWidget, final ServerItemExpandAminEndListener onExpandAminEndListener) {
        final MaikrServerExpandableWidget widget = serverExpandableWidget;

        // Sorting stays off for the whole time the widget is open. Only revertExpandAnimation
        // turns it back on.
        cloudFragment.serversSortable = false;

        // With at most one widget there is nothing to hide, so the view opens at once.
        if (cloudFragment.serverWidgetMap.size() <= 1) {
            widget.showExpandedView();
            if (onExpandAminEndListener != null)
                onExpandAminEndListener.expandAnimationEnded(serverExpandableWidget);
            return;
        }

        // The views to hide are every other widget's view plus the more-servers button.
        final List<View> hideViews = new ArrayList<>();
        for (String key : cloudFragment.serverWidgetMap.keySet()) {
            // Map keys are compared with the server's view tag, so serverWidgetMap must be keyed
            // by getViewTag for the open widget to be left out.
            if (key.equals(widget.getServer().getViewTag())) continue;
            hideViews.add(cloudFragment.serverWidgetMap.get(key).view);
        }
        hideViews.add(cloudFragment.btnMoreServers);
        // start the list animation after a short delay
        Handler handler = new Handler();
        // The no-argument Handler posts to the calling thread's Looper, so this must run on the UI
        // thread. The animator is set up only when the 500 ms delay ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cloudFragment.listViewAnimator.setAnimatorViews(
                        cloudFragment.normalModeContainer, widget.view,
                        cloudFragment.listViewWrapper,
                        hideViews, null, null,
                        Arrays.<View>asList()
                );
                cloudFragment.listViewAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener removes itself, so it fires once and does not run again
                        // when the same animator later plays the revert.
                        cloudFragment.listViewAnimator.removeListener(this);
                        // The expanded content is shown only after the others are hidden, and only
                        // then is the caller notified.
                        widget.showExpandedView();
                        if (onExpandAminEndListener != null)
                            onExpandAminEndListener.expandAnimationEnded(serverExpandableWidget);
                    }
                });
                // prepareAnimation runs after the views and listener are set and before start.
                cloudFragment.listViewAnimator.prepareAnimation();
                cloudFragment.listViewAnimator.start();
            }
        }, 500);
    }

    void revertExpandAnimation(final MaikrServerExpandableWidget serverExpandableWidget, final ServerItemExpandAminEndListener onExpandAminEndListener) {
        final MaikrServerExpandableWidget widget = serverExpandableWidget;
        // With at most one widget nothing was hidden, so the collapse finishes immediately and
        // synchronously.
        if (cloudFragment.serverWidgetMap.size() <= 1) {
            widget.hideExpandedView();
            widget.setActivated(false);
            cloudFragment.serversSortable = true;
            if (onExpandAminEndListener != null)
                onExpandAminEndListener.expandAnimationEnded(serverExpandableWidget);
            return;
        }
        // Unlike the expand path, the revert starts without a delay and reuses the views set on
        // the animator by the last expand.
        cloudFragment.listViewAnimator.prepareRevert();
        cloudFragment.listViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                cloudFragment.listViewAnimator.removeListener(this);
                widget.hideExpandedView();
                widget.setActivated(false);
                if (onExpandAminEndListener != null)
                    onExpandAminEndListener.expandAnimationEnded(serverExpandableWidget);
                // sorting is allowed again once the revert has ended
                cloudFragment.serversSortable = true;
            }
        });
        cloudFragment.listViewAnimator.start();
    }

    /**
     * stop the ripple, fade the map in
     * and set up the connected view
     */
    void startConnectedAmination() {
        cloudFragment.rippleBackground.stopRippleAnimation();
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setInterpolator(new DecelerateInterpolator());
        fade.setDuration(1000);

        // The map is forced to transparent and then fades to opaque with the
        // ViewPropertyAnimator's default duration.
        cloudFragment.mapView.setAlpha(0f);
        cloudFragment.mapView
                .animate()
                .alpha(1f);

        // The connected layout is applied right away, while the fade is still running.
        cloudFragment.setupViewByState(State.CONNECTED);
    }

    /**
     * reset the ripple and mark all servers as failed
     */
    void stopConnectingAmination() {
        // The go button and the ripple are hidden, but the ripple is still reset and restarted
        // below with 3 rings at 3000 ms each.
        cloudFragment.goButton.setVisibility(View.GONE);
        cloudFragment.rippleBackground.setVisibility(View.GONE);

        cloudFragment.rippleBackground.stopRippleAnimation();
        cloudFragment.rippleBackground.setRippleAmount(3);
        cloudFragment.rippleBackground.setRippleDurationTime(3000);
        // refresh comes after the new amount and duration and before the ripple restarts, so the
        // restart uses the new settings.
        cloudFragment.rippleBackground.refresh();
        cloudFragment.rippleBackground.startRippleAnimation();

        // notify every server widget of the failure
        for (MaikrServerExpandableWidget expandableWidget : cloudFragment.serverWidgetMap.values()) {
            // Every widget is told about the failure, whichever server was being started.
            expandableWidget.onServerStartFailed();
        }
    }

    private void showMapAndAddButtonWhenCollapse(MaikrServerExpandableWidget serverExpandableWidget) {
        // The map stays hidden after a collapse if the more-servers list is expanded or the VPN is
        // not connected.
        if (cloudFragment.vpnServiceContext.getState() == State.CONNECTED && !cloudFragment.btnMoreServersExpanded) {
            cloudFragment.mapViewWrapper.setVisibility(View.VISIBLE);
            cloudFragment.serverListHeadWrapper.setVisibility(View.VISIBLE);
            // The collapsed widget's pin goes back to its status colour, and invalidate forces the
            // map to redraw with it.
            cloudFragment.mapView.changePinColor(serverExpandableWidget.getServer().getLocation(2), serverExpandableWidget.getStatusLightColor());
            cloudFragment.mapView.invalidate();
        }
    }
}
