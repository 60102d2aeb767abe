/*
 * Turns each news entry into a JSON row with title and url and adds it to the list page. Each row
 * shows its title and, when tapped, opens its url with an ACTION_VIEW intent. Rows are added in
 * the order of the news list, so a tapped position maps back to the entry at the same index.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.valnonor.sdk.domain.MainfragmentResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activities and news from the home data; a row opens its page in the browser.
 */
public class ActivityView extends ListPage {

    public ActivityView(Context context, List<MainfragmentResult.CBean.NewsBean> news) {
        super(context, "活动");
        for (MainfragmentResult.CBean.NewsBean item : news) {
            try {
                // put declares JSONException, so it is wrapped as unchecked inside the
                // constructor.
                add(new JSONObject().put("title", item.getTitle()).put("url", item.getUrl()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static LinearLayout create(Context context, List<MainfragmentResult.CBean.NewsBean> news) {
        return new ActivityView(context, news).rootView;
    }

    @Override
    public String rowText(JSONObject row) {
        // optString returns an empty string instead of throwing when the key is absent.
        return row.optString("title");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes rows directly, so it relies on the list showing rows in the order they
        // were added.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rows.get(position).optString("url"))));
    }
}
