package com.valnonor.sdk.sideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valnonor.sdk.util.MResource;

/**
 * A side-panel page built from a layout with a back and a close button: back pops the page,
 * close dismisses the whole panel.
 */
public class SidePage implements View.OnClickListener {

    public Context context;
    public LinearLayout rootView;
    public View backButton;
    public View closeButton;

    public SidePage(Context context, String layout) {
        this.context = context;
        // An unknown layout name resolves to 0, and inflating 0 throws.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", layout), null);
        // Every layout used here needs views named back and close.
        backButton = find("back");
        backButton.setOnClickListener(this);
        closeButton = find("close");
        closeButton.setOnClickListener(this);
    }

    public View find(String id) {
        // Searches only this page's views, so the same id name can be used on other pages.
        return rootView.findViewById(MResource.getIdByName(context, "id", id));
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            HomeSidePanel.popView();
        }
        if (v == closeButton) {
            HomeSidePanel.dismissAndNotify();
        }
    }
}
