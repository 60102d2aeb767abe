/*
 * Shows a titled side-panel list whose rows come from the server. load fetches a JSON array off
 * the main thread, then add appends each object to rows and its text to the adapter on the main
 * thread. rows and the adapter grow together, so list position i is rows.get(i). rowText decides
 * what a row shows: a title line over a content line.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.util.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A side-panel page showing one list: a row a server entry, by default its title and content.
 */
public class ListPage extends SidePage implements AdapterView.OnItemClickListener {

    /**
     * Parallel to adapter: index i here is adapter item i and list position i.
     */
    public List<JSONObject> rows = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    public ListPage(Context context, String title) {
        super(context, "window_list");
        ((TextView) find("title")).setText(title);
        ListView list = (ListView) find("list");
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    /**
     * Keep both appends together; adding to only one breaks the match between list positions and
     * rows.
     */
    public void add(JSONObject row) {
        rows.add(row);
        adapter.add(rowText(row));
    }

    /**
     * Loads the platform's list of this kind into the page.
     */
    public void load(final String kind) {
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... voids) {
                return ApiClient.getInstance(context).getList(kind);
            }

            @Override
            protected void onPostExecute(JSONArray list) {
                // getList gives an empty array when the call fails, so a failed load just leaves
                // the page empty.
                for (int i = 0; i < list.length(); i++) {
                    add(list.optJSONObject(i));
                }
            }
        }.execute();
    }

    public String rowText(JSONObject row) {
        return row.optString("title") + "\n" + row.optString("content");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
