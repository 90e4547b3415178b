/*
 * Lists department documents in two sections, this department's and all, lets the user filter both
 * by name, and collects a signature for department entry. DepartDocumentCallback receives the two
 * lists, both adapters, the name and title views and the refresh layout, and it performs each
 * load. Loads run on creation, on pull-to-refresh and whenever "action_document_info_update"
 * arrives. The title's right button opens a signature dialog. A non-empty signature path is
 * uploaded, and the upload's success broadcasts that same action, so the documents reload
 * afterwards.
 */
package com.selvabex.osce.activity.teachingactivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.DepartDocument;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DocumentAdapter;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.network.callback.DepartDocumentCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.pdfview.ReadPdfWebviewActivity;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;
import com.selvabex.osce.weight.SignatureDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//科室签名+入科检查
public class DepartInCheckActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView departNameText;
    private EditText searchEdit;
    private MySwipeRefreshLayout refreshLayout;

    private RecyclerView thisList;
    private BaseQuickAdapter thisAdapter;
    /**
     * Both lists hold the full, unfiltered documents and are filled through the loader that
     * receives them. Filtering builds new lists and leaves these two untouched.
     */
    public List<DepartDocument.Document> thisDocuments;

    private RecyclerView allList;
    private BaseQuickAdapter allAdapter;
    public List<DepartDocument.Document> allDocuments;

    private DepartDocumentCallback dataLoader;
    private SignatureDialog signDialog;
    private String signature;
    private MessageFinishCallback signCallback;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DepartInCheckActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depart_in_check);

        initViews();
        initData();
    }

    private void initViews() {
        setTitleBar("轮转宝典", "入科签名", -2, -1, 0, 0);
        titleRightText.setBackgroundResource(R.drawable.circle_gray);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        departNameText = (TextView) findViewById(R.id.depart_name);
        thisList = (RecyclerView) findViewById(R.id.data_list_this);
        thisList.setLayoutManager(new LinearLayoutManager(this));
        allList = (RecyclerView) findViewById(R.id.data_list_all);
        allList.setLayoutManager(new LinearLayoutManager(this));
        thisList.setNestedScrollingEnabled(false);
        allList.setNestedScrollingEnabled(false);
        searchEdit = (EditText) findViewById(R.id.this_search);
        titleRightText.setOnClickListener(this);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        thisDocuments = new ArrayList<>();
        allDocuments = new ArrayList<>();
        // The search watcher reads thisDocuments, thisAdapter and allAdapter, so this runs after
        // the lists are created and before the first load.
        setupSearchFilter();

        thisAdapter = new DocumentAdapter(R.layout.item_depart_document, thisDocuments);
        View emptyView = createNoDataView(R.mipmap.null_icon01, "无相关资料", null);
        thisAdapter.setEmptyView(emptyView);
        thisList.setAdapter(thisAdapter);

        allAdapter = new DocumentAdapter(R.layout.item_depart_document, allDocuments);
        // Each adapter gets its own empty view, because an Android View can be attached to only
        // one parent.
        allAdapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, "无相关资料", null));
        allList.setAdapter(allAdapter);

        // One listener serves both sections. It reads the tapped adapter's current data, so while
        // a filter is active it opens the document from the filtered list. The size check ignores
        // positions outside that data.
        BaseQuickAdapter.OnItemClickListener listener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                List<DepartDocument.Document> docs = adapter.getData();
                if (docs != null && docs.size() > position) {
                    DepartDocument.Document doc = docs.get(position);
                    ReadPdfWebviewActivity.launch(DepartInCheckActivity.this, doc.getDocumentUrl(),
                            doc.getCurrentPage(), doc.getProgress(), doc.getDocumentId(),doc.getOrgid(),
                            doc.getDocumentName());
                }
            }
        };
        allAdapter.setOnItemClickListener(listener);
        thisAdapter.setOnItemClickListener(listener);
        loadDepartDocuments();
    }

    private void loadDepartDocuments() {
        // Created once and reused on every reload, so it keeps filling the same lists and
        // adapters.
        if (dataLoader == null) {
            dataLoader = new DepartDocumentCallback(this,
                    thisDocuments, allDocuments, thisAdapter, allAdapter, departNameText, titleRightText, refreshLayout);
        }
        dataLoader.loadDepartments();
    }

    private void setupSearchFilter() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterDocuments(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //按名称过滤资料
    private void filterDocuments(String name) {
        // An empty query puts the full lists back. Otherwise each section keeps the documents
        // whose name contains the text, case-sensitively, and skips null names. The query "Ward"
        // keeps "Ward A rules" but not "ward guide".
        if (StringUtils.isEmpty(name)) {
            thisAdapter.setNewData(thisDocuments);
            allAdapter.setNewData(allDocuments);
        } else {
            List<DepartDocument.Document> thisList = new ArrayList<>();
            List<DepartDocument.Document> allList = new ArrayList<>();
            for (DepartDocument.Document document : thisDocuments) {
                if (document.getDocumentName() != null && document.getDocumentName().contains(name))
                    thisList.add(document);
            }
            for (DepartDocument.Document document : allDocuments) {
                if (document.getDocumentName() != null && document.getDocumentName().contains(name))
                    allList.add(document);
            }
            thisAdapter.setNewData(thisList);
            allAdapter.setNewData(allList);
        }
    }

    private void showSignDialog(boolean hasSigned) {
        // The dialog is built once, so hasSigned takes effect only on the first call. Its callback
        // stores the returned path and uploads it unless the path is empty, in which case it shows
        // "签名无效".
        if (signDialog == null) {
            signDialog = new SignatureDialog(this, hasSigned);
            signDialog.setInfoVisibility(View.GONE);
            signDialog.setCallback(path -> {
                signature = path;
                if (StringUtils.isEmpty(signature)) {
                    showToast("签名无效");
                } else {
                    uploadSignature();
                }
            });
        }
        // The subtitle is the tag stored on departNameText, cast to String.
        signDialog.setTitles("请在下面区域签名", (String) departNameText.getTag());
    }

    private void uploadSignature() {
        if (signCallback == null) {
            signCallback = new MessageFinishCallback(this, true) {
                @Override
                public void onSuccess(BaseBean data) {
                    // Broadcasts "action_document_info_update" before the base success handling
                    // runs. This activity receives it and reloads the documents.
                    Intent intent = new Intent("action_document_info_update");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    super.onSuccess(data);
                }
            };
        }
        // A tap while an upload is pending shows the try-later toast instead of sending the file
        // again.
        if (signCallback.isDone()) {
            signCallback.setDone(false);
            ActivityRequests.submitSign(new File(signature), signCallback);
        } else {
            showToast(getString(R.string.try_after));
        }
    }

    @Override
    protected List<String> getExtraBroadcastActions() {
        // Keeps any actions the base class registers and adds the document update action; a null
        // list from the base is replaced with a new one.
        List<String> actions = super.getExtraBroadcastActions();
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actions.add("action_document_info_update");
        return actions;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        // Only the document update action triggers a reload. Every broadcast is still passed on to
        // the base handler afterwards.
        if ("action_document_info_update".equals(intent.getAction())) {
            loadDepartDocuments();
        }
        super.onReceiveBroadcast(context, intent);
    }

    @Override
    public void onRefresh() {
        loadDepartDocuments();
    }

    @Override
    public void onClick(View v) {
        // Only titleRightText is registered with this listener, so any click here opens the
        // signature dialog.
        showSignDialog(true);
    }
}
