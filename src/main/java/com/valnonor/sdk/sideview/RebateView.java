/*
 * Side-panel page titled 返利 that starts loading the server's "rebates" list as soon as it is
 * built; create returns its root view.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The game's rebate offers.
 */
public class RebateView extends ListPage {

    public RebateView(Context context) {
        super(context, "返利");
        load("rebates");
    }

    public static LinearLayout create(Context context) {
        return new RebateView(context).rootView;
    }
}
