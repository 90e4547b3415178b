/*
 * Shows a titled, scrollable list of simple items to pick from, with an optional month filter and
 * a right-hand text action. Unless the caller supplies them, construction builds a
 * SimpleSelectAdapter and a SimpleBeanListCallback that share one items list. showAndLoad() shows
 * the dialog and, for a paged data source, starts loading. The footer view serves as the list's
 * empty view: it is set at once for non-paged sources and after a finished load for paged ones.
 * Subclasses can override onShown() and onDataLoaded() as hooks.
 */
package com.selvabex.osce.weight;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.SimpleSelectAdapter;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.PagedListCallback;
import com.selvabex.osce.network.callback.SimpleBeanListCallback;

import java.util.ArrayList;
import java.util.List;

public class SelectHospitalDialog extends Dialog {

    private RecyclerView recyclerView;
    private Context context;
    private BaseQuickAdapter.OnItemClickListener callback;
    private BaseCallback dataSource;
    private TextView contentView, rightText;
    private RadioGroup monthGroup;
    private RadioButton allButton, beforeButton, afterButton;
    private BaseQuickAdapter adapter;
    private List<SimpleBean> items;
    private String title;
    private View footerView;
    private boolean singleChoice;
    /**
     * Constructors that take no counts pass -1. The three values reach
     * SimpleSelectAdapter.setStyle only when this dialog creates the adapter itself.
     */
    private int minCount = -1;
    private int maxCount = -1;
    private int defaultCount = -1;

    /**
     * Records that the dialog has been shown with loading once, so showAndLoad(false) loads only
     * on the first call.
     */
    private boolean shown = false;

    public SelectHospitalDialog(Context context, BaseQuickAdapter.OnItemClickListener clickListener, String title, View footerView) {
        this(context, clickListener, title, null, null, footerView, false);
    }

    public SelectHospitalDialog(Context context, BaseQuickAdapter.OnItemClickListener clickListener, String title, View footerView, boolean singleChoice) {
        this(context, clickListener, title, null, null, footerView, singleChoice);
    }

    public SelectHospitalDialog(Context context, BaseQuickAdapter.OnItemClickListener clickListener, String title, View footerView,
                                int minCount, int maxCount, int defaultCount) {
        this(context, clickListener, title, null, null, footerView, minCount, maxCount, defaultCount, false);
    }

    public SelectHospitalDialog(Context context, BaseQuickAdapter.OnItemClickListener clickListener, String title, BaseQuickAdapter adapter, BaseCallback dataSource, View footerView) {
        this(context, clickListener, title, adapter, dataSource, footerView, -1, -1, -1, false);
    }

    public SelectHospitalDialog(Context context, BaseQuickAdapter.OnItemClickListener clickListener, String title, BaseQuickAdapter adapter, BaseCallback dataSource, View footerView, boolean singleChoice) {
        this(context, clickListener, title, adapter, dataSource, footerView, -1, -1, -1, singleChoice);
    }

    /**
     * All other constructors end here. The fields are assigned before initView() because it reads
     * every one of them.
     */
    public SelectHospitalDialog(Context context, BaseQuickAdapter.OnItemClickListener clickListener,
                                String title, BaseQuickAdapter adapter, BaseCallback dataSource, View footerView,
                                int minCount, int maxCount, int defaultCount, boolean singleChoice) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        this.callback = clickListener;
        this.title = title;
        this.adapter = adapter;
        this.dataSource = dataSource;
        this.footerView = footerView;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.defaultCount = defaultCount;
        this.singleChoice = singleChoice;

        initView();
    }

    public BaseQuickAdapter getAdapter(){
        return adapter;
    }

    public List<SimpleBean> getItems() {
        return items;
    }

    public void initView() {
        // Unlike the other dialogs in this package, a touch outside closes this one.
        setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_selecthospital, null);

        contentView = (TextView) layout.findViewById(R.id.content);
        contentView.setText(title);

        monthGroup = (RadioGroup) layout.findViewById(R.id.selectmonth);
        allButton = (RadioButton) layout.findViewById(R.id.all);
        beforeButton = (RadioButton) layout.findViewById(R.id.before);
        afterButton = (RadioButton) layout.findViewById(R.id.after);

        rightText = (TextView) layout.findViewById(R.id.right_text);

        recyclerView = (RecyclerView) layout.findViewById(R.id.hospitallist);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context,
                0));

        // During construction items is still null, so a fresh list is created here and shared with
        // the default adapter and data source below.
        if (items == null) {
            items = new ArrayList<>();
        }
        // A caller-supplied adapter is kept as is and receives no style settings.
        if (adapter == null) {
            adapter = new SimpleSelectAdapter(R.layout.item_textview, items);
            ((SimpleSelectAdapter)adapter).setStyle(minCount, maxCount, defaultCount, singleChoice);
        }
        // The click listener is attached to supplied and default adapters alike.
        adapter.setOnItemClickListener(callback);
        recyclerView.setAdapter(adapter);

        if (dataSource == null) {
            // The default source's handleData runs the parent handling and then calls
            // onDataLoaded(), so a subclass can react after each response.
            dataSource = new SimpleBeanListCallback(context, adapter, items) {
                @Override
                public void handleData(BaseListBean<SimpleBean> response) {
                    super.handleData(response);
                    onDataLoaded();
                }
            };
        }

        // Paged sources get their empty view later, in bindLoadListener, once a load reports
        // completion.
        if (!(dataSource instanceof PagedListCallback)
                && footerView != null) {
            adapter.setEmptyView(footerView);
        }
        setContentView(layout);
    }

    /**
     * With autoLoad true, every call reloads a paged source from the start with load(true) and
     * runs onShown(). With false, that happens only on the first call, and later calls just show
     * the dialog. Non-paged sources are never loaded here; they only trigger onShown().
     */
    public void showAndLoad(boolean autoLoad) {
        super.show();
        if (autoLoad) {
            if (dataSource instanceof PagedListCallback) {
                PagedListCallback callback = (PagedListCallback) dataSource;
                // The listener is bound before loading so it is already in place when this load
                // reports completion.
                bindLoadListener(callback);
                callback.load(true);
            }
            onShown();
            shown = true;
        } else if (!shown) {
            if (dataSource instanceof PagedListCallback) {
                PagedListCallback callback = (PagedListCallback) dataSource;
                bindLoadListener(callback);
                callback.load(true);
            }
            onShown();
            shown = true;
        }
    }

    /**
     * Attaches a listener only when the callback has no load listener yet. On load it calls
     * adapter.setEmptyView(footerView) only while adapter.getEmptyView() is null.
     */
    private void bindLoadListener(PagedListCallback callback) {
        if (callback != null && callback.getLoadListener() == null) {
            callback.setLoadListener(new PagedListCallback.LoadStateListener() {
                @Override
                public void onLoading() {
                }

                @Override
                public void onLoaded() {
                    if (adapter != null && footerView != null &&
                            adapter.getEmptyView() == null) {
                        adapter.setEmptyView(footerView);
                    }
                }
            });
        }
    }

    public void onShown() {
    }

    public void onDataLoaded() {
    }

    /**
     * Takes a View visibility constant; it does nothing if the layout has no month group.
     */
    public void setMonthVisibility(int visibility) {
        if (monthGroup != null) {
            monthGroup.setVisibility(visibility);
        }
    }

    /**
     * Sets the text and the listener together and forces the view visible.
     */
    public void setRightText(String text, View.OnClickListener clickListener) {
        rightText.setText(text);
        rightText.setOnClickListener(clickListener);
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces both the held list and the adapter's data with the same list object.
     */
    public void setItems(List<SimpleBean> items) {
        this.items = items;
        adapter.setNewData(items);
    }

    /**
     * Maps the radio choice to a number: 1 for the before button, 2 for after, and 0 otherwise,
     * including when the all button or nothing is checked.
     */
    public int getSelectedMonth() {
        if (beforeButton.isChecked()) {
            return 1;
        } else if (afterButton.isChecked()) {
            return 2;
        } else {
            return 0;
        }
    }

    public BaseCallback getDataSource() {
        return dataSource;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
