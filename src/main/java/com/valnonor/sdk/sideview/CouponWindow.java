/*
 * Builds a coupon list panel from an inflated layout, loads coupons one page at a time in the
 * background and lets the user claim each one. Every call to create makes a new window, and its
 * constructor assigns the static couponView that create returns. The constructor wires back and
 * close to the side panel, then setup attaches the adapter and scroll listener and loads page 1.
 * Reaching the bottom advances page and appends the next page to the shared coupons list, which
 * the adapter reads directly. A claim updates both the item's getstatus and the clicked button.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.DealResult;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.ClickTracker;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表窗口
 */
public class CouponWindow implements View.OnClickListener {

    /**
     * 单例
     */
    public static CouponWindow instance;

    public Context context;
    public static LinearLayout couponView;
    public LayoutInflater inflater;
    public CouponAdapter adapter;
    public ListView listView;
    /**
     * Backing data for the adapter: loadCoupons appends to it, claimCoupon marks items, and row
     * positions index straight into it.
     */
    public List<DealResult.ListsBean> coupons = new ArrayList<>();
    /**
     * Set to true only in loadCoupons, once the server's current page equals its total page;
     * nothing here resets it.
     */
    public boolean noMoreData = false;
    /**
     * 1-based page to request next; the scroll listener increments it before loading, and a failed
     * load decrements it.
     */
    public int page = 1;

    public ImageView backView;
    public TextView closeView;

    //单例
    public static LinearLayout create(Context context) {
        // Both branches build a new window; the else branch first drops the previous static
        // references. Because the constructor assigns couponView, the return value is always the
        // new window's view.
        if (couponView == null) {
            instance = new CouponWindow(context);
        } else {
            instance = null;
            couponView = null;
            instance = new CouponWindow(context);
        }
        return couponView;
    }

    /**
     * 获得代金券
     */
    public void loadCoupons() {
        new AsyncTask<Void, Void, DealResult>() {
            @Override
            public DealResult doInBackground(Void... params) {
                DealResult dealResult = null;
                try {
                    // The page goes as a string, e.g. page 3 becomes "3"; any exception leaves
                    // dealResult null, which onPostExecute treats as a failed request.
                    dealResult = ApiClient.getInstance(context).getCouponList("" + getPage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return dealResult;
            }

            @Override
            public void onPostExecute(DealResult result) {
                super.onPostExecute(result);
                // A null result means the request failed. The list and noMoreData stay unchanged,
                // and the page goes back so the next bottom scroll asks for it again.
                if (result == null) {
                    page--;
                    return;
                }
                // A null or empty list appends nothing but still goes on to the page check below.
                if (result.getLists() != null && result.getLists().size() != 0) {
                    coupons.addAll(result.getLists());
                    adapter.notifyDataSetChanged();

                }
                // Example: with now_page 3 and total_page 3 the flag is set, so the next bottom
                // scroll shows a toast instead of loading.
                if (result.getNow_page() == result.getTotal_page()) {
                    noMoreData = true;
                }
            }
        }.execute();

    }

    public final void claimCoupon(final int position, final String cid, final TextView button) {
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... params) {
                // Runs on the worker thread; the returned string is parsed on the main thread in
                // onPostExecute.
                return ApiClient.getInstance(context).receiveCoupon(cid);
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // An empty response counts as failure: a toast is shown and neither the model
                    // nor the button changes.
                    if (s.equals("")) {
                        Toast.makeText(context, "领取失败,稍后再试", Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject json = new JSONObject(s);
                    // A value of 1 under "a" means success: the model is marked so later clicks
                    // and rebinds see it as claimed, and the visible button is updated directly.
                    // The grey tint needs API 21 or later.
                    if (json.getInt("a") == 1) {
                        //成功领取
                        coupons.get(position).setGetstatus(1);
                        button.setText("已领取");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#999999")));
                        }
                    }
                    // The server message under "b" is shown on success and failure alike; a
                    // missing key throws JSONException, which is caught, so no toast appears.
                    Toast.makeText(context, json.getString("b"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }


    /**
     * couponView must be assigned before setup runs, because setup looks up the list inside it.
     */
    public CouponWindow(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        couponView = (LinearLayout) inflater.inflate(MResource.getIdByName(this.context, "layout", "window_coupon"), null);
        closeView = couponView.findViewById(MResource.getIdByName(context, "id", "close"));
        // Close and back share this object as listener; onClick tells them apart by view id.
        closeView.setOnClickListener(CouponWindow.this);
        backView = couponView.findViewById(MResource.getIdByName(context, "id", "back"));
        backView.setOnClickListener(CouponWindow.this);

        // setup also starts the first load, so page 1 is requested as soon as the window is built.
        setup();
    }

    public final void setup() {
        listView = couponView.findViewById(MResource.getIdByName(context, "id", "coupon_list"));
        adapter = new CouponAdapter();
        listView.setAdapter(adapter);
        // A load triggers only when three things hold: the list hit the bottom, scrolling went
        // idle, and at least 2000 ms passed since the last trigger.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public boolean atBottom = false;
            public long lastTime;
            public long currentTime;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                currentTime = System.currentTimeMillis();
                // Example: bottom reached, idle at t=10000 ms, last trigger at 7000 ms gives 3000
                // > 2000, so a load starts. lastTime starts at 0, so the first bottom scroll
                // always passes the time check.
                if (atBottom && scrollState == SCROLL_STATE_IDLE && currentTime - lastTime > 2000) {
                    if (!isNoMoreData()) {
                        // nextPage must run first so loadCoupons reads the incremented page, e.g.
                        // 1 becomes 2.
                        nextPage();
                        loadCoupons();
                    } else {
                        Toast.makeText(context, "沒有更多数据", Toast.LENGTH_LONG).show();
                    }
                    // Clearing atBottom means a later idle state only triggers again after
                    // onScroll reports the bottom anew.
                    atBottom = false;
                    lastTime = currentTime;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 5, 5 visible, 10 total gives 10 == 10, so the bottom is
                // reached; totalItemCount > 0 keeps an empty list from counting as the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    atBottom = true;
                }
            }
        });
        loadCoupons();

    }

    public class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row instead of reusing convertView, so every row starts
            // from layout defaults and only the claimed state needs setting.
            convertView = View.inflate(context, MResource.getIdByName(context, "layout", "window_coupon_item"), null);

            TextView number = convertView.findViewById(MResource.getIdByName(context, "id", "coupon_number"));
            number.setText(coupons.get(position).getCoupon_money() + "");

            TextView need = convertView.findViewById(MResource.getIdByName(context, "id", "coupon_need"));
            need.setText("充值满" + coupons.get(position).getPay_money() + "元可用");
            SpannableString style = new SpannableString(need.getText().toString());
            // Colors just the amount red: the text opens with three characters before the amount,
            // so the span runs from 3 to 3 plus the amount's length. Example: pay_money 100 gives
            // "充值满100元可用", red over indices 3 to 6.
            style.setSpan(new ForegroundColorSpan(Color.RED), 3, (coupons.get(position).getPay_money() + "").length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            need.setText(style);

            TextView time = convertView.findViewById(MResource.getIdByName(context, "id", "time"));
            time.setText(coupons.get(position).getTime());

            final TextView button = convertView.findViewById(MResource.getIdByName(context, "id", "sumbit"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.track(v);
                    // Clicks on claimed items are still tracked but start no request.
                    if (coupons.get(position).getGetstatus() == 1) {
                        return;
                    }
                    claimCoupon(position, coupons.get(position).getCid() + "", button);
                }
            });
            // Mirrors the success path of claimCoupon so rows rebuilt after a claim keep the
            // claimed label and tint.
            if (coupons.get(position).getGetstatus() == 1) {
                button.setText("已领取");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#999999")));
                }
            }
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // Back pops this view off the side panel; close dismisses the whole panel. Two separate
        // ifs, each matched by id.
        if (backView.getId() == v.getId()) {
            HomeSidePanel.popView();
        }
        if (closeView.getId() == v.getId()) {
            HomeSidePanel.dismissAndNotify();
        }
    }

    private int getPage() {
        return page;
    }

    private boolean isNoMoreData() {
        return noMoreData;
    }

    private int nextPage() {
        // Post-increment returns the old value, which the caller ignores; only the incremented
        // field matters.
        return page++;
    }
}
