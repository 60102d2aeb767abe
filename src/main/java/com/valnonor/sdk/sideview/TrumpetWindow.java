/*
 * Builds a side-panel view that lists the user's trumpet entries and lets the user add one or
 * rename one. The constructor inflates the layout into the static rootView and wires the back and
 * close buttons, then initViews finds the list and add buttons and starts the first fetch. Server
 * calls run on AsyncTask background threads, and their results land on the main thread in the
 * shared trumpets list, which TrumpetAdapter reads directly, so each change to that list is
 * followed by notifyDataSetChanged. Adding replaces the list with the server's reply, while
 * fetching appends, so a refresh clears the list first.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.dialog.NicknameDialog;
import com.valnonor.sdk.dialog.TrumpetInputDialog;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.TrumpetResult;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for back, close and both add buttons; onClick tells them apart by
 * view id.
 */
public class TrumpetWindow implements View.OnClickListener {

    public static TrumpetWindow instance;

    public TextView addTrumpetButton1;
    public TextView addTrumpetButton2;
    public Context context;
    /**
     * Static, so it is shared by every instance; initViews and create read it, so it must be
     * assigned before either uses it.
     */
    public static LinearLayout rootView;
    public LayoutInflater inflater;
    public TextView closeButton;
    public HamePageMessage message;
    public ImageView backButton;
    public Handler handler = new Handler();

    public ListView trumpetList;
    /**
     * Backing list for TrumpetAdapter, created empty in initViews; fetchTrumpets appends to it and
     * addTrumpet replaces its contents.
     */
    public List<TrumpetResult.DataBean> trumpets;
    public TrumpetAdapter adapter;

    public TrumpetWindow(Context context, HamePageMessage message) {
        this.context = context;
        this.message = message;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(
                MResource.getIdByName(this.context, "layout", "window_trumpet"), null);
        closeButton = rootView.findViewById(MResource.getIdByName(
                this.context, "id", "close"));
        closeButton.setOnClickListener(this);
        backButton = rootView.findViewById(MResource.getIdByName(this.context, "id",
                "back"));
        backButton.setOnClickListener(this);

        // Must run after rootView is set above, since initViews looks up its views through that
        // static field.
        initViews();
    }

    // Always builds a fresh window, dropping any previously created one.
    public static LinearLayout create(Context context, HamePageMessage message) {
        // Either branch ends with a new TrumpetWindow whose constructor reassigns rootView; the
        // else branch only clears the old static references first.
        if (rootView == null) {
            instance = new TrumpetWindow(context, message);
        } else {
            instance = null;
            rootView = null;

            instance = new TrumpetWindow(context, message);
        }

        return rootView;
    }

    public final void fetchTrumpets() {
        // The JSON body is built and sent on a background thread; onPostExecute runs on the main
        // thread, where the list and adapter may be touched.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            public ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    json.put("z", ValnonorSDKAppService.userInfo.username);
                    json.put("c", ValnonorSDKAppService.appId);
                    json.put("e", ValnonorSDKAppService.serverId);
                    json.put("f",ValnonorSDKAppService.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ApiClient.getInstance(context).fetchTrumpetList(json.toString());
            }

            @Override
            public void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                Logger.msg("mDatas---------" + result.datas.getCode());
                // A code of "1" means success; the returned entries are appended without clearing,
                // so two calls with no clear in between would show the server's entries twice.
                if(result.datas.getCode()!=null && result.datas.getCode().equals("1")){
                    trumpets.addAll(result.mdatas);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();

    }

    /**
     * Sends the new name under key x along with the same session fields that fetchTrumpets sends.
     */
    public void addTrumpet(final String name) {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            public ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    json.put("z", ValnonorSDKAppService.userInfo.username);
                    json.put("c", ValnonorSDKAppService.appId);
                    json.put("e", ValnonorSDKAppService.serverId);
                    json.put("f",ValnonorSDKAppService.token);
                    json.put("x", name);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ApiClient.getInstance(context).addTrumpet(json.toString());
            }

            @Override
            public void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                // A null code shows nothing; code "1" swaps the whole list for the server's reply,
                // and any other code shows the server's message.
                if (result.datas.getCode() != null) {
                    if(result.datas.getCode().equals("1")){
                        Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                        trumpets.clear();
                        trumpets.addAll(result.mdatas);
                        adapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(context, result.datas.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();

    }

    public final void initViews() {
        // Created here so the adapter below has a list to read even before the first fetch
        // returns.
        trumpets = new ArrayList<>();

        trumpetList = rootView.findViewById(MResource.getIdByName(context, "id", "trumpet_list"));
        adapter = new TrumpetAdapter();
        trumpetList.setAdapter(adapter);
        addTrumpetButton1 = rootView.findViewById(MResource.getIdByName(context, "id","add_trumpet1"));
        addTrumpetButton2 = rootView.findViewById(MResource.getIdByName(context, "id","add_trumpet2"));
        addTrumpetButton1.setOnClickListener(this);
        addTrumpetButton2.setOnClickListener(this);

        // Only one of the two add buttons is visible, chosen by the SDK-wide flag; both open the
        // same input dialog.
        if (ValnonorSDKAppService.showFirstTrumpetButton) {
            addTrumpetButton1.setVisibility(View.VISIBLE);
            addTrumpetButton2.setVisibility(View.GONE);
        } else {
            addTrumpetButton1.setVisibility(View.GONE);
            addTrumpetButton2.setVisibility(View.VISIBLE);
        }

        // Called last so the list and adapter exist before any result can arrive.
        fetchTrumpets();
    }

    @Override
    public void onClick(View view) {
        // Back pops this view from the side panel; close dismisses the whole panel.
        if (backButton.getId() == view.getId()) {
            HomeSidePanel.popView();
        }
        if (closeButton.getId() == view.getId()) {
            HomeSidePanel.dismissAndNotify();
        }
        if(addTrumpetButton1.getId() == view.getId()){
            // The entered text goes straight to addTrumpet; nothing here checks it for emptiness.
            TrumpetInputDialog dlg = new TrumpetInputDialog(context, new InputListener() {
                @Override
                public void onInput(String text) {
                    addTrumpet(text);
                }
            });
            dlg.show();
            // Outside taps and the back key are disabled, so the dialog has to be closed from its
            // own controls.
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
            // Let the dialog take focus and show the soft keyboard.
            dlg.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        // Same flow as the first add button, for the layout variant shown when the flag is false.
        if(addTrumpetButton2.getId() == view.getId()){
            TrumpetInputDialog dlg = new TrumpetInputDialog(context, new InputListener() {
                @Override
                public void onInput(String text) {
                    addTrumpet(text);
                }
            });
            dlg.show();
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
            dlg.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }


    /**
     * Callback handed to the input and nickname dialogs; onInput receives the entered text.
     */
    public interface InputListener {
        void onInput(String text);
    }

    /**
     * Reads the outer trumpets list directly and holds no data of its own; item ids are just
     * positions.
     */
    public class TrumpetAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return trumpets.size();
        }

        @Override
        public Object getItem(int i) {
            return trumpets.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if(view == null){
                // A recycled row is reused as is; only a null convertView inflates a new one.
                view = ViewGroup.inflate(context, MResource.getIdByName(context, "layout", "trumpet_item"), null);
            }

            TextView trumpetName = view.findViewById(MResource.getIdByName(context, "id", "trumpet_name"));
            TextView trumpetNow = view.findViewById(MResource.getIdByName(context, "id", "trumpet_now"));
            TextView change_nickname = view.findViewById(MResource.getIdByName(context, "id", "change_nickname"));

            trumpetName.setText(trumpets.get(position).getNickname());

            // The row whose username matches the user's current trumpet username gets the marker;
            // the else branch resets recycled rows that showed it before.
            if(trumpets.get(position).getUsername().equals(ValnonorSDKAppService.userInfo.trumpetusername)){
                trumpetNow.setVisibility(View.VISIBLE);
            }else {
                trumpetNow.setVisibility(View.GONE);
            }

            // Set on every bind so the listener captures this row's position rather than the one
            // the recycled view last showed.
            change_nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    NicknameDialog dlg = new NicknameDialog(context, new InputListener() {
                        @Override
                        public void onInput(String text) {
                            // The entry is updated, then the list is emptied and refetched; since
                            // fetchTrumpets appends, the clear keeps rows from doubling, and the
                            // rows shown come from the server's reply.
                            trumpets.get(position).setUsername(text);
                            trumpets.clear();
                            adapter.notifyDataSetChanged();
                            fetchTrumpets();
                        }
                    },trumpets.get(position).getUsername());
                    dlg.show();
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.setCancelable(false);
                    dlg.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                }
            });
            return view;
        }
    }
}
