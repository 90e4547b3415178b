/*
 * A search bar that combines a keyword field with three filters (base, station and order) and
 * reports each change to a listener as four string values. Clicking the base view opens a dialog
 * that loads its list according to baseType. Choosing a base resets the station label. If the
 * station view is visible, it also reloads stations for that base and auto-selects the first one.
 * The order view either toggles a "0"/"1" tag or, for orderType 2, opens a fixed three-entry
 * person picker. Every path ends in notifySearchChanged, which rebuilds the values from the
 * current selections, so mActivity must be set before any picker opens.
 */
package com.selvabex.osce.weight;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.api.StatisticsApi;
import com.selvabex.osce.api.VoteRequests;
import com.selvabex.osce.network.callback.PagedListCallback;

import java.util.ArrayList;
import java.util.List;

public class CombinatorialSearch extends LinearLayout {
    private LinearLayout searchLayout;
    private ImageView searchIcon;
    private EditText searchText;
    private TextView baseView;
    private TextView stationView;
    private TextView orderView;

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Host activity used to build every picker dialog and to show and dismiss its loadingDialog
     * while lists load; each onShown dereferences it, so setmActivity must run before the first
     * picker is opened.
     */
    private BaseActivity mActivity;

    private SelectHospitalDialog basePicker;


    private List<SimpleBean> mBaseData;

    public List<SimpleBean> getmBaseData() {
        return mBaseData;
    }

    public void setmBaseData(List<SimpleBean> mBaseData) {
        this.mBaseData = mBaseData;
    }

    /**
     * Index 0 to 4 that chooses the loader called in the base picker's onShown and the entries
     * read from baseTitles and allBaseLabels; any other value throws on those arrays.
     */
    private int baseType;

    private SimpleBean selectedBase;
    /**
     * Only recomputed inside notifySearchChanged, so getBaseValue keeps returning "-1" until a
     * listener is set and a change fires.
     */
    private String baseValue = "-1";
    private String keyword;
    public OnSearchChangeListener getOnChangeListener() {
        return onChangeListener;
    }

    public void setOnChangeListener(OnSearchChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    private OnSearchChangeListener onChangeListener;

    /**
     * Parallel arrays indexed by baseType; the "all" label becomes the name of the synthetic entry
     * with id "-1" that is prepended to loaded lists.
     */
    private String[] baseTitles = {"选择基地", "选择科室", "选择考试", "选择科室", "选择基地"};
    private String[] allBaseLabels = {"全部基地", "全部科室", "全部考核", "全部科室", "全部基地"};
    private String stationValue = "-1";
    private SelectHospitalDialog stationPicker;
    private int stationType;
    private SimpleBean selectedStation;
    /**
     * Parallel arrays indexed by stationType 0 to 3, used for the picker title, the reset label
     * after a base change and the prepended "-1" entry.
     */
    private String[] stationTitles = {"选择考站", "选择年级", "选择考题", "选择年级"};
    private String[] allStationLabels = {"全部考站", "全部年级", "全部考题", "全部年级"};

    private String orderValue;
    private int orderType;
    /**
     * Holds one pair per orderType: index orderType*2 is shown for tag "0" and orderType*2+1 for
     * tag "1", so orderType 1 uses entries 2 and 3; onOrderClick never toggles orderType 2 and
     * sends it to the person picker instead.
     */
    private String[] orderLabels = {"升序", "降序", "考站维度", "基地维度", "未投人员", "已投人员"};
    private SelectHospitalDialog personPicker;
    private List<SimpleBean> personList;
    /**
     * True only when the user opened the station picker; onDataLoaded reads it to choose between
     * waiting for a tap and auto-selecting the first loaded station.
     */
    private boolean fromClick;


    public CombinatorialSearch(Context context) {
        this(context, null);
    }

    public CombinatorialSearch(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinatorialSearch(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.sublayout_linear_combinatorial_search, this);
        searchLayout = (LinearLayout) content.findViewById(R.id.linear_search);
        searchText = (EditText) content.findViewById(R.id.text);
        searchIcon = (ImageView) content.findViewById(R.id.icon);
        baseView = (TextView) content.findViewById(R.id.base);
        stationView = (TextView) content.findViewById(R.id.station);
        orderView = (TextView) content.findViewById(R.id.order);

        // The tag, not the text, is what notifySearchChanged reports as orderValue, so it starts
        // as "0" and onOrderClick flips it between "0" and "1".
        orderView.setTag("0");

        baseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBasePicker();
            }
        });
        stationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true marks a user click: the dialog is displayed and nothing is selected
                // until an item is tapped.
                showStationPicker(true);

            }
        });
        orderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClick();
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Runs on every keystroke, so the listener gets the trimmed keyword continuously
                // rather than on submit.
                notifySearchChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private String examId;

    /**
     * examId is passed to the loaders for base types 2 to 4 and for every station type, so it must
     * be set before those pickers load.
     */
    public void setParams1(String examId) {
        this.examId = examId;
    }

    private void showBasePicker() {
        // The dialog is built once and reused; its title is read from baseTitles when it is
        // created, while onShown reads the current baseType on every show.
        if (basePicker == null) {
            basePicker = new SelectHospitalDialog(mActivity, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    SimpleBean item = (SimpleBean) basePicker.getItems().get(i);
                    selectBase(item, true);
                }

            }, baseTitles[baseType], createEmptyView(-1, "", "", mActivity)) {
                @Override
                public void onShown() {
                    // Shown before the request starts and dismissed in onDataLoaded once the list
                    // arrives.
                    mActivity.loadingDialog.show();
                    switch (baseType) {
                        case 0:
                            Api.loadDefaultList2(getDataSource());
                            break;
                        case 1:
                            Api.loadDefaultOverview(getDataSource());
                            break;
                        case 2:
                            StatisticsApi.loadExamsByGroup(getDataSource(), examId);
                            break;
                        case 3:
                            VoteRequests.loadGroups(examId, "1", getDataSource());
                            break;
                        case 4:
                            VoteRequests.loadGroups(examId, "2", getDataSource());
                            break;
                    }
                }

                @Override
                public void onDataLoaded() {
                    super.onDataLoaded();
                    mActivity.loadingDialog.dismiss();
                    // Type 2 lists get no extra row; every other type gets an id "-1" row at
                    // position 0, and notifyDataSetChanged makes the adapter show it.
                    if (baseType != 2) {
                        basePicker.getItems().add(0, new SimpleBean("-1", allBaseLabels[baseType], ""));
                        basePicker.getAdapter().notifyDataSetChanged();
                    }
                }
            };
        }
        basePicker.showAndLoad(false);
    }

    /**
     * Resets the selection to "-1" with the matching "all" label; through selectBase this also
     * resets and reloads the station filter.
     */
    public void setBaseType(int baseType) {
        this.baseType = baseType;
        setBaseValue("-1", allBaseLabels[baseType]);
    }

    public void setBaseValue(String id, String value) {
        SimpleBean bean = new SimpleBean(id, value, "");
        selectBase(bean, false);
    }

    /**
     * needDismiss is true only for a tap in the picker; programmatic calls may run before any
     * dialog exists.
     */
    private void selectBase(SimpleBean bean, boolean needDismiss) {
        selectedBase = bean;
        baseView.setText(bean.getName());
        if (needDismiss && basePicker != null) basePicker.dismiss();
        stationView.setText(stationTitles[stationType]);
        // Returns false only when the station view is hidden, so the search is sent here.
        // Otherwise the station reload's onDataLoaded selects or clears a station and sends it
        // after the load.
        if (!showStationPicker(false)) {
            notifySearchChanged();
        }
    }

    public String getBaseValue() {
        return baseValue;
    }


    public void setBaseVisibility(int visibility) {
        baseView.setVisibility(visibility);
    }

    /**
     * Returns true whenever the station view is visible, meaning the caller can rely on a later
     * station selection to notify the listener.
     */
    private boolean showStationPicker(boolean onClick) {
        this.fromClick = onClick;
        if (stationView.getVisibility() != VISIBLE) return false;
        if (stationPicker == null) {
            stationPicker = new SelectHospitalDialog(mActivity, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    SimpleBean item = (SimpleBean) stationPicker.getItems().get(i);
                    selectStation(item, true);
                }
            }, stationTitles[stationType], createEmptyView(-1, "", "", mActivity)) {
                @Override
                public void onShown() {
                    mActivity.loadingDialog.show();
                    ((PagedListCallback) getDataSource()).load(true);
                    // Types 0 to 2 load by exam and the selected base id, using "-1" when no base
                    // has been chosen yet; type 3 loads grades by exam only.
                    switch (stationType) {
                        case 0:
                            StatisticsApi.loadStationsByExam(getDataSource(),
                                    examId, selectedBase == null ? "-1" : selectedBase.getId());
                            break;
                        case 1:
                            StatisticsApi.loadGradesByExam(getDataSource(),
                                    examId, selectedBase == null ? "-1" : selectedBase.getId());
                            break;
                        case 2:

                            StatisticsApi.loadTitlesByExam(getDataSource(),
                                    examId, selectedBase == null ? "-1" : selectedBase.getId());
                            break;
                        case 3:
                            VoteRequests.loadGrades(examId, getDataSource());
                            break;
                    }
                }

                @Override
                public void onDataLoaded() {
                    super.onDataLoaded();
                    mActivity.loadingDialog.dismiss();
                    // Only type 3 gets a prepended "all" row with id "-1"; for it, that row is the
                    // one auto-selected below.
                    if (stationType == 3) {
                        stationPicker.getItems().add(0, new SimpleBean("-1", allStationLabels[stationType], ""));
                        stationPicker.getAdapter().notifyDataSetChanged();
                    }
                    // On a programmatic reload, the first item is selected and notifies. An empty
                    // list clears the station so the search still fires, with stationValue "-1".
                    // After a click nothing is selected here.
                    if (stationPicker.getItems().size() > 0 && !fromClick) {
                        SimpleBean bean = (SimpleBean) stationPicker.getItems().get(0);
                        selectStation(bean, false);
                    } else if (!fromClick) {
                        selectedStation = null;
                        notifySearchChanged();
                    }
                }
            };
        }
        // The non-click path calls onShown directly to fetch and auto-select without displaying
        // the dialog; a click shows it, passing whether the base view is visible.
        if (!fromClick) {
            stationPicker.onShown();
        } else
            stationPicker.showAndLoad(baseView.getVisibility() == VISIBLE);
        return true;
    }

    /**
     * Resets the station to id "-1" with the matching "all" label and notifies at once.
     */
    public void setStationType(int stationType) {
        this.stationType = stationType;
        setStationValue("-1", allStationLabels[stationType]);
    }

    public void setStationValue(String id, String value) {
        SimpleBean bean = new SimpleBean(id, value, "");
        selectStation(bean, false);
    }

    /**
     * Unlike selectBase, this always notifies, because a station change triggers no further
     * loading.
     */
    private void selectStation(SimpleBean bean, boolean needDismiss) {
        selectedStation = bean;
        stationView.setText(bean.getName());
        if (needDismiss && stationPicker != null) stationPicker.dismiss();
        notifySearchChanged();
    }

    public String getStationValue() {
        return stationValue;
    }

    /**
     * Returns the displayed label; right after a base change, before the reload finishes, this is
     * the picker title from stationTitles.
     */
    public String getStationText() {
        return stationView.getText().toString().trim();
    }

    public void setStationVisibility(int visibility) {
        stationView.setVisibility(visibility);
    }

    /**
     * Example: with orderType 0 and tag "0", a click sets tag "1", text orderLabels[1] and the
     * down icon, then notifies with orderValue "1"; a second click restores "0", orderLabels[0]
     * and the up icon.
     */
    private void onOrderClick() {
        if (orderType != 2) {
            if ("0".equals(orderView.getTag())) {
                orderView.setTag("1");
                orderView.setText(orderLabels[orderType * 2 + 1]);
                orderView.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, getResources().getDrawable(R.mipmap.file_icon_down), null);
            } else {
                orderView.setTag("0");
                orderView.setText(orderLabels[orderType * 2]);
                orderView.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, getResources().getDrawable(R.mipmap.file_icon_up), null);

            }
            notifySearchChanged();
        } else {
            showPersonPicker();
        }
    }

    /**
     * The person list is fixed, with ids "-1", "1" and "0". The chosen id becomes the order view's
     * tag, so for orderType 2 orderValue carries this filter instead of a sort direction.
     */
    private void showPersonPicker() {
        if (personPicker == null) {
            personPicker = new SelectHospitalDialog(mActivity, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    SimpleBean item = (SimpleBean) personPicker.getItems().get(i);
                    selectPerson(item);
                }
            }, "选择人员", createEmptyView(-1, "", "", mActivity));
            personList = new ArrayList<>();
            personList.add(new SimpleBean("-1", "全部人员", null));
            personList.add(new SimpleBean("1", "已投人员", null));
            personList.add(new SimpleBean("0", "未投人员", null));
            personPicker.setItems(personList);
        }
        personPicker.showAndLoad(false);
    }

    public void setOrderVisibility(int visibility) {
        orderView.setVisibility(visibility);
    }

    /**
     * Lets the order view take the remaining width by weight; the cast requires its parent to be a
     * LinearLayout.
     */
    public void setOrderWidth() {
        LayoutParams lp = (LayoutParams) orderView.getLayoutParams();
        lp.weight = 1;
        lp.width = LayoutParams.MATCH_PARENT;
        orderView.setLayoutParams(lp);
    }

    public void setOrderType(int orderType) {
        String id = "0";
        setOrderType(orderType, id);
    }

    /**
     * By default, shows the first label of the type's pair with the up icon; for orderType 2 this
     * is orderLabels[4].
     */
    public void setOrderType(int orderType, String id) {
        String name = orderLabels[orderType * 2];
        int drawableId = R.mipmap.file_icon_up;
        setOrderType(orderType, id, name, drawableId);
    }

    /**
     * orderType is stored before selectPerson so later clicks use it; selectPerson then writes id
     * as the tag, shows name and notifies.
     */
    public void setOrderType(int orderType, String id, String name, int drawableId) {
        orderView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(drawableId), null);
        this.orderType = orderType;
        SimpleBean bean = new SimpleBean(id, name, null);
        selectPerson(bean);
    }


    private void selectPerson(SimpleBean bean) {
        orderValue = bean.getId();
        orderView.setTag(bean.getId());
        orderView.setText(bean.getName());
        if (personPicker != null)
            personPicker.dismiss();
        notifySearchChanged();
    }

    public void setSearchVisibility(int visibility) {
        searchLayout.setVisibility(visibility);
    }

    /**
     * With no listener, nothing is recomputed, so the getters return earlier values. Base and
     * station are reset to "-1" first so that a null selection reports "-1".
     */
    private void notifySearchChanged() {
        if (onChangeListener != null) {
            keyword = searchText.getText().toString().trim();
            baseValue = "-1";
            stationValue = "-1";
            if (selectedBase != null) baseValue = selectedBase.getId();
            if (selectedStation != null) stationValue = selectedStation.getId();
            orderValue = (String) orderView.getTag();
            onChangeListener.onSearchChanged(keyword, baseValue, stationValue, orderValue);
        }
    }

    public String getKeyValue() {
        return keyword;
    }

    public void setKeyHint(String hint) {
        searchText.setHint(hint);
    }

    public String getOrderValue() {
        return orderValue;
    }

    public void triggerSearch() {
        notifySearchChanged();
    }
    /**
     * An iconId of -1 uses the default icon and text resource and ignores emptyText and btnText;
     * any other value is used as an image resource id with the given texts.
     */
    public static View createEmptyView(int iconId, String emptyText, String btnText, Context context){
        View empty = View.inflate(context, R.layout.sublayout_no_data, null);
        ImageView icon = (ImageView) empty.findViewById(R.id.icon);
        TextView text = (TextView) empty.findViewById(R.id.text);
        TextView tip = (TextView) empty.findViewById(R.id.tip);

        if(iconId == -1){
            icon.setImageResource(R.mipmap.null_icon01);
            text.setText(context.getString(R.string.text4));
            tip.setText("");
        } else {
            icon.setImageResource(iconId);
            text.setText(emptyText);
            tip.setText(btnText);

        }

        return empty;
    }

    public interface OnSearchChangeListener {
        void onSearchChanged(String key, String baseValue, String stationValue, String orderValue);
    }
}
