package com.valnonor.sdk.sideview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Customer-service contacts: a side-panel page (create) or an overlay over the forget-password
 * window (createView), whose back and close return to that window.
 */
public class CustomerService extends ListPage {

    private final boolean overlay;

    public CustomerService(Context context, boolean overlay) {
        super(context, "客服中心");
        this.overlay = overlay;
        load("contacts");
    }

    public static LinearLayout create(Context context) {
        return new CustomerService(context, false).rootView;
    }

    public static LinearLayout createView(Context context) {
        return new CustomerService(context, true).rootView;
    }

    @Override
    public void onClick(View v) {
        // In overlay mode every click this page receives closes the overlay through
        // ForgetPasswordWindow, not the panel stack.
        if (overlay) {
            ForgetPasswordWindow.removeLastView();
        } else {
            super.onClick(v);
        }
    }
}
