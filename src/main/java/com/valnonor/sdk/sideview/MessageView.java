/*
 * Side-panel page titled 消息 that starts loading the server's "messages" list as soon as it is
 * built; create returns its root view.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The player's messages.
 */
public class MessageView extends ListPage {

    public MessageView(Context context) {
        super(context, "消息");
        load("messages");
    }

    public static LinearLayout create(Context context) {
        return new MessageView(context).rootView;
    }
}
