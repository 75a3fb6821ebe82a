/*
 * Builds and drives one expandable list row for a cloud server: the header shows icon, name,
 * description, status dot, score and speed-test progress, and the content shows a connect switch,
 * traffic and latency captions, location and action buttons. The constructor inflates the layout,
 * wires click handlers and sets the first state. After that the owning screen pushes events in
 * through the public methods: session updates, connection transitions, speed and ping test
 * progress, theme changes and activation or expansion changes. The row reports back only through
 * ServerExpandableWidgetListener. The started flag is kept on the shared CloudServerDto, and the
 * last applied service and server states are cached so repeated refreshes that change nothing are
 * skipped.
 */
package com.alrilor.android.widget.server;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.R;
import com.alrilor.android.customview.button.SwitchButton;
import com.alrilor.android.customview.expandable.ExpandableItem;
import com.alrilor.android.customview.graph.GridGraphView;
import com.alrilor.android.customview.graph.IndicatorGraphView;
import com.alrilor.android.customview.pin.PinView;
import com.alrilor.android.loader.event.CloudServerRemovedEvent;
import com.alrilor.android.model.CityDto;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.CountryDto;
import com.alrilor.android.model.MkProtoServerDto;
import com.alrilor.android.model.ServerSessionDto;
import com.alrilor.android.persistence.CityDataSource;
import com.alrilor.android.persistence.CloudServerDataSource;
import com.alrilor.android.persistence.CountryDataSource;
import com.alrilor.android.util.DialogUtility;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.ResourcesUtility;
import com.alrilor.android.util.StringUtility;

import java.text.DecimalFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MaikrServerExpandableWidget implements DialogUtility.MkProtoRemoveDialogCallback {
    /**
     * Values held in statusIconLight to record which tint the status dot has. getStatusLightColor
     * maps GREEN and ACCENT to the same highlight color.
     */
    public static final int ACCENT_LIGHT = 3;
    public static final int RED_LIGHT = 0;
    public static final int GREEN_LIGHT = 1;
    public static final int YELLOW_LIGHT   = 2;
    public static final int GREEN_LIGHT_THRESHOLD_SCORE      = 10;
    /**
     * updateByServerSession compares session stability against this value with a strict
     * greater-than, so a stability of exactly 0.3 gives the yellow light.
     */
    public static final float GREEN_LIGHT_THRESHOLD_STABILITY = 0.3f;
    private Logger logger = Logger.getLogger(MaikrServerExpandableWidget.class);

    /* Local Fields*/
    private CloudServerDto     server;
    private Activity           context;
    private LayoutInflater     inflater;
    private boolean            expanded;
    private boolean            activated;
    private boolean            animationRunning;
    /**
     * The service state from the listener and the server state from the DTO that
     * updateUIWithServiceState last applied; it compares against them to skip refreshes that would
     * change nothing.
     */
    private boolean            serviceStartedState;
    private boolean            serverStartedState;
    /**
     * True from onServerConnecting or onServerDisconnecting until a started, stopped or failed
     * callback; while set, the switch change listener returns at once, so switch moves made by
     * code do not send a second connect or disconnect request.
     */
    private boolean            serverConnectionChanging;
    /**
     * Tint of the status dot as one of the *_LIGHT values. It is set by notifyByThemeChanged,
     * updateByServerSession and the setter.
     */
    private int statusIconLight = RED_LIGHT;
    /**
     * Starts true and is set true by updateByServerSession whenever the light moves to a different
     * value; it is set false only in the accent branch there or through the setter.
     */
    private boolean statusIconLightChanged = true;

    /**
     * When false, the score text and arrow are never made visible and the status dot skips the
     * stability-based green or yellow choice.
     */
    private boolean showServerScore = true;
    /* Local views*/
    public  View               view;
    public  ExpandableItem     expandableView;
    public  PinView            mapView;
    public  View               iconWrappper;
    public  ImageView          icon;
    public  TextView           name;
    public  TextView           description;
    public NumberProgressBar progressBar;
    private IndicatorGraphView streamIndicator;
    /**
     * Bound to the main looper in the constructor, so the stream graph updates can be posted from
     * any thread.
     */
    private Handler updateIndicatorHandler;
    public  View               rowSeperator;
    public TextView serverSpeed;
    public TextView serverScore;
    public ImageView           scoreArrowIcon;
    public ImageView           statusIcon;
    public  ImageView          expandIcon;
    private GridGraphView streamMonitor;

    public View connectSwitchWrappper;
    public SwitchButton connectSwitchButton;
    public TextView connectSwitchButtonCaption;
    public TextView uploadedCaption;
    public TextView downloadedCaption;
    public TextView pingCaption;
    public TextView speedCaption;
    public TextView stabilityCaption;
    public TextView scoreCaption;
    public View serverLocationWrapper;
    public TextView serverLocation;

    private final ServerExpandableWidgetListener listener;
    /**
     * Same object as this. The anonymous listeners pass it to callbacks in place of their own
     * this.
     */
    private MaikrServerExpandableWidget widget;
    /**
     * Built in the constructor and handed to ExpandableItem show and hide. When the animation ends
     * they record the new expanded state and release the animationRunning guard.
     */
    private Animation.AnimationListener expandAnimationListener;
    private Animation.AnimationListener collapseAnimationListener;

    public ImageView draggableIcon;
    public View removeButton;
    public View speedTestButton;
    public View settingsButton;

    /**
     * Expects the server DTO to be fully loaded: its caption, description, icon, city, country and
     * the manual stop and remove flags are all read once here and not read again later.
     */
    public MaikrServerExpandableWidget(Activity activity,
                                       LayoutInflater inflater,
                                       ViewGroup parent,
                                       CloudServerDto server,
                                       ServerExpandableWidgetListener listener) {
        /* Setting class fields*/
        this.context   = activity;
        this.inflater  = inflater;
        this.server    = server;
        this.listener  = listener;
        final MaikrServerExpandableWidget  that = this;
        this.widget = that;
        this.view      = inflater.inflate(R.layout.widget_expandable_item_maikr_server, parent, false);
        // The view tag is the server's view tag, so other code can find this row's view by that
        // tag.
        this.view.setTag(server.getViewTag());
        this.expandableView = (ExpandableItem) view.findViewById(R.id.maikr_server_row);

        final ViewGroup header = expandableView.getHeaderLayout();

        /* Server icon and name*/
        name        = (TextView) header.findViewById(R.id.server_name);
        iconWrappper = header.findViewById(R.id.icon_wrapper);
        draggableIcon = (ImageView) header.findViewById(R.id.draggable_icon);
        // The drag handle starts hidden; setViewDraggable shows it, and isViewDraggable reads this
        // visibility as the drag state.
        draggableIcon.setVisibility(View.GONE);
        icon        = (ImageView) header.findViewById(R.id.server_icon);
        TextView description1 = (TextView) header.findViewById(R.id.server_description);
        description = description1;
        progressBar = (NumberProgressBar) header.findViewById(R.id.progress_bar);
        streamIndicator = (IndicatorGraphView) header.findViewById(R.id.stream_indicator_graph);
        rowSeperator = header.findViewById(R.id.row_seperator);
        // Always the main looper, whatever thread runs this constructor, so the runnables posted
        // by updateStreamIndicator and updateStreamGraph touch views on the UI thread.
        updateIndicatorHandler = new Handler(Looper.getMainLooper());
        serverSpeed = (TextView) header.findViewById(R.id.server_speed);
        serverSpeed.setVisibility(View.GONE);
        serverScore = (TextView) header.findViewById(R.id.server_score);
        serverScore.setVisibility(View.GONE);
        scoreArrowIcon       = (ImageView) header.findViewById(R.id.score_arrow);
        scoreArrowIcon.setImageResource(R.drawable.ic_up_arrow);
        scoreArrowIcon.setVisibility(View.GONE);
        statusIcon           = (ImageView) header.findViewById(R.id.server_status_icon);
        /* Expand/Collapse icon*/
        expandIcon = (ImageView) header.findViewById(R.id.server_info_expand_icon);
        /* Text contents*/
        name.setText(server.getCaption());
        // The description view is null-checked here, but notifyByThemeChanged and
        // updateUIWithServiceState later use it without a check.
        if (description != null) {
            this.description.setText(server.getDescription());
        }
        server.loadIcon(activity, icon);
        // The expand arrow stays hidden until setActivated(true) shows it.
        expandIcon.setVisibility(View.GONE);

        /* assign expandable layout contents*/
        final ViewGroup content = expandableView.getContentLayout();
        streamMonitor = (GridGraphView)content.findViewById(R.id.stream_graph);

        statusIcon.setImageResource(R.drawable.ic_dot_black);
        connectSwitchWrappper       = content.findViewById(R.id.connect_switch_button_wrappper);
        connectSwitchButtonCaption  = (TextView) content.findViewById(R.id.connect_switch_button_caption);
        connectSwitchButton         = (SwitchButton) content.findViewById(R.id.connect_switch_button);
        // The switch is set up only for servers that can be stopped by hand. Its first checked
        // state and caption come from the DTO's started flag. Its wrapper is hidden otherwise, but
        // the switch object is still found and later methods still change it.
        if (server.canStopManually()) {
            if (isStarted()) {
                connectSwitchButton.setChecked(true);
                connectSwitchButtonCaption.setText(R.string.connected);
            } else {
                connectSwitchButton.setChecked(false);
                connectSwitchButtonCaption.setText(R.string.disconnected);
            }
            connectSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                    if (serverConnectionChanging) return; // ignore changes while a connection change is in progress
                    // Checking the switch starts the connecting state before the listener gets the
                    // request. That state sets serverConnectionChanging, so switch changes made
                    // later by code are ignored until the result arrives.
                    if (isChecked) {
                        onServerConnecting(true);
                        listener.widgetRequestConnect(widget);
                    } else {
                        onServerDisconnecting(true);
                        listener.widgetRequestDisconnect(widget);
                    }
                }
            });
        } else {
            // hide switch
            connectSwitchWrappper.setVisibility(View.GONE);
        }

        uploadedCaption = (TextView) content.findViewById(R.id.uploaded_caption);
        downloadedCaption = (TextView) content.findViewById(R.id.downloaded_caption);
        pingCaption = (TextView) content.findViewById(R.id.ping_caption);
        speedCaption = (TextView) content.findViewById(R.id.speed_caption);
        stabilityCaption = (TextView) content.findViewById(R.id.stability_caption);
        scoreCaption = (TextView) content.findViewById(R.id.score_caption);

        serverLocationWrapper = content.findViewById(R.id.server_location_wrapper);
        serverLocation = (TextView) content.findViewById(R.id.server_location);
        // The location line appears only when the server has a city. The caption resource is used
        // as a format string that takes city and then country.
        if (server.getCity() != null) {
            Locale currentLocale = this.getCurrentLocale(activity);
            String captionText = context.getResources().getText(R.string.location_caption_placeholder).toString();
            CityDto city = CityDataSource.getInstance().getCity(server.getCity());
            CountryDto country = CountryDataSource.getInstance().getCountry(server.getCountry());
            String finalText = null;
            // Localized titles are used only when both city and country are found in their data
            // sources. Chinese titles are used only when the first locale equals
            // Locale.SIMPLIFIED_CHINESE (zh_CN) exactly, so zh_TW or a bare zh gets the English
            // titles.
            if (city != null && country != null) {
                if (currentLocale != null && currentLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
                    finalText = String.format(Locale.ENGLISH,
                            captionText,
                            city.getTitle_cn(),
                            country.getTitle_cn());
                } else {
                    finalText = String.format(Locale.ENGLISH,
                            captionText,
                            city.getTitle_en(),
                            country.getTitle_en());
                }
            }

            // If either lookup fails, the raw city and country values stored on the server DTO are
            // put into the same format.
            if (finalText == null) {
                finalText = String.format(Locale.ENGLISH,
                        captionText,
                        server.getCity(),
                        server.getCountry());
            }
            serverLocation.setText(finalText);
        } else {
            serverLocationWrapper.setVisibility(View.GONE);
        }

        /* Header layer click event handler*/
        expandableView.getHeaderView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard is set before the listener is called and is cleared by the expand or
                // collapse animation listeners or by setActivated. A click while it is set, or
                // when checkAnimationRunning returns false, is dropped.
                if (animationRunning) return;
                if (!listener.checkAnimationRunning(that)) return;
                animationRunning = true;
                // Three cases: an inactive collapsed row asks to be selected, and an active row
                // asks to toggle expansion, passing its current expanded value. An inactive
                // expanded row matches no branch.
                if (!activated && !expanded) {
                    listener.itemClicked(that, activated);
                } else if (activated && !expanded) {
                    listener.itemExpand(that, expanded, null);
                } else if (activated && expanded) {
                    listener.itemExpand(that, expanded, null);
                }
            }
        });

        expandAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setExpanded(true);
                animationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        collapseAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setExpanded(false);
                animationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        removeButton = content.findViewById(R.id.server_remove_button);

        // The remove button works only for servers that can be removed by hand, and the cast
        // assumes such a server is an MkProtoServerDto. The confirm dialog calls back into
        // removeServerButtonClicked or cancelServerButtonClicked on this widget.
        if (server.canRemoveManually()) {
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtility.showMkProtoRemoveDialog(
                            context,
                            ResourcesUtility.getString(R.string.confirm_remove_cloud_server_title),
                            ResourcesUtility.getString(R.string.confirm_remove_cloud_server_confirm_button_caption),
                            (MkProtoServerDto) server,
                            widget
                    );
                }
            });
        }else {
            // INVISIBLE rather than GONE, so the hidden button still takes its place in the
            // layout.
            removeButton.setVisibility(View.INVISIBLE);
        }

        speedTestButton = content.findViewById(R.id.server_speed_test_button);
        // The speed test is always offered and is started by the listener with the server id.
        speedTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.gotoSpeedTestActivity(server.getServerId(), widget);
            }
        });

        settingsButton = content.findViewById(R.id.server_settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });

        // Applies the first connected or disconnected look. Because both cached flags start false,
        // this returns without touching views when the service and the server are both stopped.
        updateUIWithServiceState();

        // notify theme
        this.notifyByThemeChanged();
    }

    /**
     * Applies colors from the current theme attributes to the header texts, the stream indicator,
     * the drag and expand icons and the status dot. It can be called again after a theme switch.
     */
    public void notifyByThemeChanged() {
        MarioResourceHelper mr = MarioResourceHelper.getInstance(getContext());
        mr.setTextColorByAttr(this.name, R.attr.custom_attr_app_text_secondary_color);
        mr.setTextColorByAttr(this.description, R.attr.custom_attr_app_text_hint_color);

        mr.setTextColorByAttr(this.serverSpeed, R.attr.custom_attr_app_text_hint_color);
        mr.setTextColorByAttr(this.serverScore, R.attr.custom_attr_app_text_hint_color);
        this.streamIndicator.setColor(mr.getColorByAttr(R.attr.custom_attr_app_text_hint_color));

        ColorStateList highlightStateList = mr.getColorStateListByAttr(R.attr.custom_attr_app_text_highlight_color);
        ColorStateList hintStateList = mr.getColorStateListByAttr(R.attr.custom_attr_app_text_hint_color);
        ColorStateList redStateList = mr.getColorStateListByAttr(R.attr.custom_attr_app_text_error_color);

        Drawable dragDrawable = context.getResources().getDrawable(R.drawable.ic_drag_list);
        Drawable collapseDrawable = context.getResources().getDrawable(R.drawable.ic_collapse_arrow);
        Drawable expandDrawable = context.getResources().getDrawable(R.drawable.ic_expand_arrow);
        mr.setTintImageDrawable(this.draggableIcon, dragDrawable, hintStateList);

        // The expand icon gets the expand arrow while the row is expanded or activated, and the
        // collapse arrow otherwise, matching what setExpanded and setActivated set.
        if (this.expanded || this.activated) {
            mr.setTintImageDrawable(this.expandIcon, expandDrawable, hintStateList);
        } else {
            mr.setTintImageDrawable(this.expandIcon, collapseDrawable, hintStateList);
        }

        Drawable dotDrawable = context.getResources().getDrawable(R.drawable.ic_dot_black);
        // The dot is reset to highlight (ACCENT) or error (RED) from the started flag alone, so a
        // green or yellow light set by updateByServerSession is replaced. statusIconLightChanged
        // is not touched.
        if (this.server.isStarted()) {
            mr.setTintImageDrawable(this.statusIcon, dotDrawable, highlightStateList);
            this.statusIconLight = ACCENT_LIGHT;
        } else {
            mr.setTintImageDrawable(this.statusIcon, dotDrawable, redStateList);
            this.statusIconLight = RED_LIGHT;
        }


    }

    /**
     * On API 24 and above the first entry of the configuration's locale list is used; older
     * versions read the single locale field.
     */
    private Locale getCurrentLocale(Context context){
        Locale locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = context.getResources().getConfiguration().getLocales().get(0);
        else
            //noinspection deprecation
            locale = context.getResources().getConfiguration().locale;

        return locale;
    }

    @Override
    public String removeServerButtonClicked(final MkProtoServerDto server) {
        final MaikrServerExpandableWidget  that = this;
        // A Handler with no looper argument binds to the calling thread's looper, so the work runs
        // after the current dialog callback has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                listener.itemExpand(that,
                        expanded,
                        new ServerItemExpandAminEndListener() {
                            @Override
                            public void expandAnimationEnded(MaikrServerExpandableWidget expandableWidget) {
                                // The server is deleted from storage first and the removal event
                                // is posted afterwards, so subscribers that reload from the data
                                // source no longer see it.
                                CloudServerDataSource.getInstance().delete(server);
                                /* Notifying subscribers */
                                EventBus.getDefault().post(
                                        new CloudServerRemovedEvent(server)
                                );
                            }
                        });
            }
        });

        return null;
    }

    @Override
    public void cancelServerButtonClicked() {
    }

    /**
     * Fills the content captions from one session snapshot.
     */
    private void updateCaptions(ServerSessionDto serverSession) {
        uploadedCaption.setText(StringUtility.getBytesText(serverSession.getSent()));
        downloadedCaption.setText(StringUtility.getBytesText(serverSession.getRecv()));
        // Latency is shown as "tcp(tls)", e.g. 40 and 120 give "40(120)". It changes only when
        // both values are positive, so otherwise the caption keeps its last text.
        if (serverSession.getTcp_latency() > 0 && serverSession.getTls_latency() > 0) {
            pingCaption.setText(String.valueOf(serverSession.getTcp_latency()) + "(" + String.valueOf(serverSession.getTls_latency()) + ")");
        }
        serverSession.getSpeed();
        // The percent pattern multiplies by 100: a stability of 0.256 shows as "25.6%". The score
        // pattern keeps at most one fraction digit: 12.34 shows as "12.3" and 7.0 as "7".
        DecimalFormat df = new DecimalFormat("##.#%");
        DecimalFormat scoreDF = new DecimalFormat("##.#");

        stabilityCaption.setText(df.format(serverSession.getStability()));
        scoreCaption.setText(scoreDF.format(serverSession.getScore()));
        serverScore.setText(scoreDF.format(serverSession.getScore()));
        // The arrow direction comes from the server DTO's score_up flag, not from the session.
        if (this.getServer().isScore_up()) {
            scoreArrowIcon.setImageResource(R.drawable.ic_up_arrow);
        } else {
            scoreArrowIcon.setImageResource(R.drawable.ic_down_arrow);
        }
        // This only shows the score and arrow; it never hides them, so hiding is left to the state
        // and speed-test methods.
        if (isShowServerScore()) {
            serverScore.setVisibility(View.VISIBLE);
            scoreArrowIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves statusIconLight to a theme color: RED gives the error color, YELLOW the warning
     * color, and GREEN, ACCENT or any other value the highlight color.
     */
    public int getStatusLightColor() {
        MarioResourceHelper mr = MarioResourceHelper.getInstance(getContext());

        int errColor = mr.getColorByAttr(R.attr.custom_attr_app_text_error_color);
        mr.getColorByAttr(R.attr.custom_attr_app_text_green_color);
        int warnColor = mr.getColorByAttr(R.attr.custom_attr_app_text_warn_color);
        int blackColor = mr.getColorByAttr(R.attr.custom_attr_app_text_highlight_color);
        if (this.statusIconLight == RED_LIGHT) return errColor;
        if (this.statusIconLight == GREEN_LIGHT) return blackColor;
        if (this.statusIconLight == YELLOW_LIGHT) return warnColor;
        // accent
        return blackColor;
    }

    /**
     * Entry point for each session update. It first reapplies the service state, then the
     * captions, then picks the status light.
     */
    public void updateByServerSession(ServerSessionDto serverSession) {
        updateUIWithServiceState();
        MarioResourceHelper mr = MarioResourceHelper.getInstance(getContext());
        ColorStateList redCSL = mr.getColorStateListByAttr(R.attr.custom_attr_app_text_error_color);
        ColorStateList warnCSL = mr.getColorStateListByAttr(R.attr.custom_attr_app_text_warn_color);
        ColorStateList highlightCSL = mr.getColorStateListByAttr(R.attr.custom_attr_app_text_highlight_color);
        updateCaptions(serverSession);
        // A stopped session always gives the red light. A started session gives green above the
        // stability threshold and yellow at or below it, e.g. 0.45 gives green and 0.3 gives
        // yellow. With scores hidden it always gives accent and clears the changed flag.
        if (!serverSession.isStarted()) {
            if (this.statusIconLight != RED_LIGHT) this.statusIconLightChanged = true;
            this.statusIconLight = RED_LIGHT;
            mr.setTintImageDrawable(this.statusIcon, context.getResources().getDrawable(R.drawable.ic_dot_black), redCSL);
        } else {
            if (isShowServerScore()) {
                if (serverSession.getStability() > GREEN_LIGHT_THRESHOLD_STABILITY) {
                    mr.setTintImageDrawable(this.statusIcon, context.getResources().getDrawable(R.drawable.ic_dot_black), highlightCSL);
                    if (this.statusIconLight != GREEN_LIGHT) this.statusIconLightChanged = true;
                    this.statusIconLight = GREEN_LIGHT;
                } else {
                    mr.setTintImageDrawable(this.statusIcon, context.getResources().getDrawable(R.drawable.ic_dot_black), warnCSL);
                    if (this.statusIconLight != YELLOW_LIGHT) this.statusIconLightChanged = true;
                    this.statusIconLight = YELLOW_LIGHT;
                }
            } else {
                mr.setTintImageDrawable(this.statusIcon, context.getResources().getDrawable(R.drawable.ic_dot_black), highlightCSL);
                this.statusIconLight = ACCENT_LIGHT;
                this.statusIconLightChanged = false;
            }

        }
    }

    /**
     * Puts the header into the waiting state before a speed test: the name gives way to the
     * progress bar at 0 and a waiting message in highlight color, and the score is hidden.
     */
    public void resetSpeedTest() {
        MarioResourceHelper mr = MarioResourceHelper.getInstance(getContext());
        name.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        serverSpeed.setVisibility(View.VISIBLE);
        serverSpeed.setText(context.getString(R.string.speed_test_waiting_to_start));
        mr.setTextColorByAttr(serverSpeed, R.attr.custom_attr_app_text_highlight_color);
        progressBar.setProgress(0);
        serverScore.setVisibility(View.GONE);
        scoreArrowIcon.setVisibility(View.GONE);
    }

    /**
     * Same layout as resetSpeedTest, but the current speed text and progress value are kept.
     */
    public void onStartSpeedTest() {
        name.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        serverSpeed.setVisibility(View.VISIBLE);
        serverScore.setVisibility(View.GONE);
        scoreArrowIcon.setVisibility(View.GONE);
    }

    /**
     * Restores the normal header after a test. The score reappears only when score display is on.
     */
    public void onStopSpeedTest() {
        name.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        serverSpeed.setVisibility(View.GONE);
        if (isShowServerScore()) {
            serverScore.setVisibility(View.VISIBLE);
            scoreArrowIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a ping result in the header: a positive result is shown as its number, and zero or a
     * negative value shows the failure text in the error color. done moves the progress bar and
     * the latency caption follows the same both-positive rule as updateCaptions.
     */
    public void onStopPingTest(int result, int done, int tcp, int tls) {
        MarioResourceHelper mr = MarioResourceHelper.getInstance(getContext());
        if (result > 0) {
            serverSpeed.setText(String.valueOf(result));
            mr.setTextColorByAttr(serverSpeed, R.attr.custom_attr_app_text_highlight_color);
        } else {
            mr.setTextColorByAttr(serverSpeed, R.attr.custom_attr_app_text_error_color);
            serverSpeed.setText(context.getString(R.string.speed_test_failed));
        }
        if (tcp > 0 && tls > 0) {
            pingCaption.setText(String.valueOf(tcp) + "(" + String.valueOf(tls) + ")");
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(done);
        serverScore.setVisibility(View.GONE);
        scoreArrowIcon.setVisibility(View.GONE);
    }

    /**
     * Shows the speed, and TCP then TLS latency in the caption, as onStopPingTest does.
     */
    public void onStopSpeedTest(int result, int tcp, int tls) {
        // On success only the content speed caption changes and the header text is left alone. On
        // failure the header shows the failure text in the error color and the progress bar is
        // hidden.
        MarioResourceHelper mr = MarioResourceHelper.getInstance(getContext());
        if (tls > 0 && tcp > 0) {
            pingCaption.setText(String.valueOf(tcp) + "(" + String.valueOf(tls) + ")");
        }
        if (result > 0) {
            speedCaption.setText(StringUtility.getSpeedText(result));
        } else {
            mr.setTextColorByAttr(serverSpeed, R.attr.custom_attr_app_text_error_color);
            serverSpeed.setText(ResourcesUtility.getString(R.string.speed_test_failed));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Any whitespace in the formatted speed is removed so it fits the header, e.g. a text "12
     * KB/s" would show as "12KB/s".
     */
    public void updateSpeed(int result) {
        String speedText = StringUtility.getSpeedText(result).replaceAll("\\s+","");
        serverSpeed.setText(speedText);
        serverScore.setVisibility(View.GONE);
        scoreArrowIcon.setVisibility(View.GONE);
    }

    public void updateProgressBar(int done) {
        progressBar.setProgress(done);
    }

    /**
     * Changes views only when the listener's service state or the DTO's started state differs from
     * what was last applied. It then picks one of three combinations.
     */
    public void updateUIWithServiceState() {
         boolean updateByServiceState = true;
        boolean serviceStartedStateTemp = listener.isServiceStarted();
        if (serviceStartedStateTemp == serviceStartedState) {
            if (this.serverStartedState == this.isStarted()) {
                updateByServiceState = false;
            }
        }
        if (updateByServiceState == false) return; // dont update
        // Service and server both running: the switch is enabled and marked connected, and the
        // stream views replace the description.
        if (serviceStartedStateTemp && this.isStarted()) {
            connectSwitchButton.setEnabled(true);
            connectSwitchButtonCaption.setTextColor(ContextCompat.getColor(context, R.color.black));
            connectSwitchButtonCaption.setText(R.string.connected);
            description.setVisibility(View.GONE);
            streamIndicator.setVisibility(View.VISIBLE);
            streamMonitor.setVisibility(View.VISIBLE);
            if (isShowServerScore()) {
                serverScore.setVisibility(View.VISIBLE);
                scoreArrowIcon.setVisibility(View.VISIBLE);
            }
        } else if (!serviceStartedStateTemp && !this.isStarted()) {
            connectSwitchButton.setEnabled(false);
            description.setVisibility(View.VISIBLE);
            streamIndicator.setVisibility(View.GONE);
            streamMonitor.setVisibility(View.GONE);
            serverScore.setVisibility(View.GONE);
            scoreArrowIcon.setVisibility(View.GONE);
        } else if (serviceStartedStateTemp && !this.isStarted()) {
            connectSwitchButton.setEnabled(true);
            connectSwitchButtonCaption.setTextColor(ContextCompat.getColor(context, R.color.black));
            connectSwitchButtonCaption.setText(R.string.disconnected);
            description.setVisibility(View.VISIBLE);
            streamIndicator.setVisibility(View.GONE);
            streamMonitor.setVisibility(View.GONE);
            serverScore.setVisibility(View.GONE);
            scoreArrowIcon.setVisibility(View.GONE);
        }
        // The cache is written even when no branch matched, so the next call compares against the
        // states seen now.
        serviceStartedState = serviceStartedStateTemp;
        serverStartedState = this.isStarted();
    }


    /**
     * The changing flag is cleared before the refresh. The refresh enables the switch only if the
     * service or server state differs from the cached one.
     */
    public void onServerStarted() {
        this.setStarted(true);
        serverConnectionChanging = false;
        updateUIWithServiceState();
    }



    public void onServerStopped() {
        this.setStarted(false);
        serverConnectionChanging = false;
        updateUIWithServiceState();
    }

    /**
     * Shows the connecting state. userTriggered is false when the connection was started
     * elsewhere, and then the switch must be moved to checked here.
     */
    public void onServerConnecting(boolean userTriggered) {
        // Set first, so that if the switch moves below and notifies its change listener, the
        // listener returns at once and does not send a second request.
        serverConnectionChanging = true;
        MarioResourceHelper mr = MarioResourceHelper.getInstance(getContext());
        Drawable dotDrawable = context.getResources().getDrawable(R.drawable.ic_dot_black);
        ColorStateList warnCSL = mr.getColorStateListByAttr(R.attr.custom_attr_app_text_warn_color);
        mr.setTintImageDrawable(this.statusIcon, dotDrawable, warnCSL);
        // The switch colors are saved, turned yellow for the transition, and the saved colors are
        // put back 5000 ms later on the calling thread's looper, whether or not the connection has
        // finished.
        final int oldCheckColor = connectSwitchButton.getCheckedColor();
        final int oldUnCheckColor = connectSwitchButton.getUncheckColor();
        connectSwitchButton.setUncheckColor(ContextCompat.getColor(context, R.color.selected_yellow));
        connectSwitchButton.setCheckedColor(ContextCompat.getColor(context, R.color.selected_yellow));
        connectSwitchButton.updateCheckStateColor(ContextCompat.getColor(context, R.color.selected_yellow));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                connectSwitchButton.updateCheckStateColor(oldCheckColor);
                connectSwitchButton.setCheckedColor(oldCheckColor);
                connectSwitchButton.setUncheckColor(oldUnCheckColor);
            }
        }, 5000);

        // For a connection started elsewhere, the switch is enabled just long enough to be flipped
        // from unchecked to checked. It is then disabled below in both cases until a result
        // callback arrives.
        if (!userTriggered) {
            connectSwitchButton.setEnabled(true);
            connectSwitchButton.setIsChecked(false);
            connectSwitchButton.setChecked(true);
        } else {
            connectSwitchButton.invalidate();
        }
        connectSwitchButton.setEnabled(false);
        connectSwitchButtonCaption.setTextColor(ContextCompat.getColor(context, R.color.selected_green));
        connectSwitchButtonCaption.setText(R.string.connecting);
    }

    /**
     * Undoes the connecting state: the DTO is marked stopped and the switch is unchecked. The
     * changing flag is cleared last, so this setChecked(false) is still ignored by the change
     * listener.
     */
    public void onServerStartFailed() {
        this.setStarted(false);  // Ensure service state is matched
        connectSwitchButton.setEnabled(true);
        connectSwitchButton.setChecked(false);
        connectSwitchButtonCaption.setTextColor(ContextCompat.getColor(context, R.color.black));
        connectSwitchButtonCaption.setText(R.string.disconnected);
        serverConnectionChanging = false;
    }

    public void setViewDraggable(boolean draggable) {
        if (draggable) {
            draggableIcon.setVisibility(View.VISIBLE);
        } else {
            draggableIcon.setVisibility(View.GONE);
        }
    }

    public boolean isViewDraggable() {
        return draggableIcon.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Mirror of onServerConnecting for a disconnect. It tints the dot and switch yellow for 5000
     * ms, flips the switch to unchecked when the disconnect was not started by the user, and
     * leaves the switch disabled with a red caption.
     */
    public void onServerDisconnecting(boolean userTriggered) {
        serverConnectionChanging = true;
        MarioResourceHelper mr = MarioResourceHelper.getInstance(getContext());
        Drawable dotDrawable = context.getResources().getDrawable(R.drawable.ic_dot_black);
        ColorStateList warnCSL = mr.getColorStateListByAttr(R.attr.custom_attr_app_text_warn_color);
        mr.setTintImageDrawable(this.statusIcon, dotDrawable, warnCSL);
        final int oldCheckColor = connectSwitchButton.getCheckedColor();
        final int oldUnCheckColor = connectSwitchButton.getUncheckColor();
        connectSwitchButton.updateCheckStateColor(ContextCompat.getColor(context, R.color.selected_yellow));
        connectSwitchButton.setUncheckColor(ContextCompat.getColor(context, R.color.selected_yellow));
        connectSwitchButton.setCheckedColor(ContextCompat.getColor(context, R.color.selected_yellow));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                connectSwitchButton.setCheckedColor(oldCheckColor);
                connectSwitchButton.setUncheckColor(oldUnCheckColor);
                connectSwitchButton.updateCheckStateColor(oldUnCheckColor);
            }
        }, 5000);

        if (!userTriggered) {
            connectSwitchButton.setEnabled(true);
            connectSwitchButton.setIsChecked(true);
            connectSwitchButton.setChecked(false);
        } else {
            connectSwitchButton.invalidate();
        }
        connectSwitchButton.setEnabled(false);
        connectSwitchButtonCaption.setTextColor(ContextCompat.getColor(context, R.color.selected_red));
        connectSwitchButtonCaption.setText(R.string.disconnecting);
    }

    /**
     * Undoes the disconnecting state: the DTO is marked started again and the switch is rechecked
     * before the changing flag is cleared, so the change listener does not send a new connect
     * request.
     */
    public void onServerStopFailed() {
        this.setStarted(true);  // Ensure service state is matched
        connectSwitchButton.setEnabled(true);
        connectSwitchButton.setChecked(true);
        connectSwitchButtonCaption.setTextColor(ContextCompat.getColor(context, R.color.black));
        connectSwitchButtonCaption.setText(R.string.connected);
        serverConnectionChanging = false;
    }

    private void startStreamMonitor() {
    }
    private void clearStreamGraph() {
        this.streamMonitor.clearSpeeds();
    }

    private void clearStreamIndicator() {
        this.streamIndicator.clearPath();
    }

    /**
     * Both graph updates post to the main-looper handler, so they may be called from a background
     * thread. The null checks cover views that were not found in the layout.
     */
    void updateStreamIndicator(final int total) {
        updateIndicatorHandler.post(new Runnable() {
            @Override
            public void run() {
                if (streamIndicator != null) {
                    streamIndicator.setReading(total);
                    streamIndicator.invalidate();
                }
            }
        });

    }

    void updateStreamGraph(final int total) {
        updateIndicatorHandler.post(new Runnable() {
            @Override
            public void run() {
                if (streamMonitor != null) {
                    streamMonitor.setReading(total);
                    streamMonitor.invalidate();
                }
            }
        });

    }

    /**
     * Starts the content animation. expanded is set only when the animation ends, through
     * expandAnimationListener.
     */
    public void showExpandedView() {
        expandableView.show(expandAnimationListener);
    }

    public void hideExpandedView() {
        expandableView.hide(collapseAnimationListener);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Collapsed rows show the separator and the collapse arrow; expanded rows hide the separator
     * and show the expand arrow.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (!this.expanded) {
            expandIcon.setImageResource(R.drawable.ic_collapse_arrow);
            rowSeperator.setVisibility(View.VISIBLE);
        } else {
            expandIcon.setImageResource(R.drawable.ic_expand_arrow);
            rowSeperator.setVisibility(View.GONE);
        }
    }

    public boolean isActivated() {
        return activated;
    }

    /**
     * An activated row shows the expand arrow and description in place of the status dot, speed,
     * score and stream indicator. Deactivating brings back the normal header for the current
     * started state.
     */
    public void setActivated(boolean activated) {
        this.activated = activated;
        view.setActivated(activated);
        if (activated) {
            streamIndicator.setVisibility(View.GONE);
            description.setVisibility(View.VISIBLE);
            expandIcon.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
            serverSpeed.setVisibility(View.GONE);
            serverScore.setVisibility(View.GONE);
            scoreArrowIcon.setVisibility(View.GONE);
        } else {
            if (this.isStarted()) {
                streamIndicator.setVisibility(View.VISIBLE);
                description.setVisibility(View.GONE);
            } else {
                streamIndicator.setVisibility(View.GONE);
                description.setVisibility(View.VISIBLE);
            }
            expandIcon.setImageResource(R.drawable.ic_collapse_arrow);
            expandIcon.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            if (isShowServerScore()) {
                serverScore.setVisibility(View.VISIBLE);
                scoreArrowIcon.setVisibility(View.VISIBLE);
            }

        }
        // Clears the guard the header click handler sets, so the next header click is accepted
        // after activation changes.
        animationRunning = false;
    }

    public String getServerId() {
        return server.getServerId();
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setIcon(ImageView icon) {
        this.icon = icon;
    }

    public TextView getName() {
        return name;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public TextView getDescription() {
        return description;
    }

    public void setDescription(TextView description) {
        this.description = description;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public PinView getMapView() {
        return mapView;
    }

    public void setMapView(PinView mapView) {
        this.mapView = mapView;
    }

    public CloudServerDto getServer() {
        return server;
    }

    /**
     * Only replaces the reference: views built in the constructor keep the old server's captions,
     * and isStarted and the remove callback use the new one.
     */
    public void setServer(CloudServerDto server) {
        this.server = server;
    }

    public boolean isAnimationRunning() {
        return animationRunning;
    }

    /**
     * The started flag lives on the server DTO, so changes made to the same DTO elsewhere are seen
     * here and by updateUIWithServiceState.
     */
    public boolean isStarted() {
        return server.isStarted();
    }

    public void setStarted(boolean started) {
        server.setStarted(started);
    }

    public int getStatusIconLight() {
        return statusIconLight;
    }

    public void setStatusIconLight(int statusIconLight) {
        this.statusIconLight = statusIconLight;
    }

    public boolean isStatusIconLightChanged() {
        return statusIconLightChanged;
    }

    public void setStatusIconLightChanged(boolean statusIconLightChanged) {
        this.statusIconLightChanged = statusIconLightChanged;
    }

    public boolean isShowServerScore() {
        return showServerScore;
    }

    public void setShowServerScore(boolean showServerScore) {
        this.showServerScore = showServerScore;
    }


    /**
     * Callbacks the row needs from its owner: connect and disconnect requests, selection and
     * expand or collapse requests (with an optional end-of-animation callback), the speed-test
     * screen and the current service state.
     */
    public interface ServerExpandableWidgetListener {
        void widgetRequestConnect(MaikrServerExpandableWidget widget);
        void widgetRequestDisconnect(MaikrServerExpandableWidget widget);
        void itemExpand(MaikrServerExpandableWidget expandableWidget, boolean expand, ServerItemExpandAminEndListener listener);
        void itemClicked(final MaikrServerExpandableWidget expandableWidget, boolean selected);
        /**
         * The header click proceeds only when this returns true.
         */
        boolean checkAnimationRunning(MaikrServerExpandableWidget expandableWidget);
        void gotoSpeedTestActivity(String serverId, MaikrServerExpandableWidget widget);
        boolean isServiceStarted();
    }
}
