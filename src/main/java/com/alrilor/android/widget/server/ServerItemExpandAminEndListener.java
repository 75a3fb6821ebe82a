/*
 * Callback with one method, which receives the widget whose expand animation ended.
 */
package com.alrilor.android.widget.server;

public interface ServerItemExpandAminEndListener {
    public void expandAnimationEnded(MaikrServerExpandableWidget widget);
}
