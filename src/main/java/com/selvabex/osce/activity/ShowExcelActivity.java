/*
 * Lets the user preview spreadsheet models fetched from the server for a given data type and pick
 * one to return. Once a load succeeds, it selects the model whose id matches the "selected" extra,
 * or the first model. Selecting a model moves the highlight and queues a load of that model's file
 * through a FileCache on a single-thread executor. onFileReady draws the file in the ExcelView
 * only when it matches the current pick. The confirm button returns the model's id and name, using
 * the result code passed in as the "type" extra.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.ModelBean;
import com.selvabex.osce.Beans.ModelListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.ModelAdapter;
import com.selvabex.osce.exception.ParseExcelException;
import com.selvabex.osce.network.callback.ModelListCallback;
import com.selvabex.osce.util.FileCache;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.ExcelView;
import com.selvabex.osce.weight.HeadLinearLayout;
import com.selvabex.osce.weight.HeadScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 预览表格页面
 */

public class ShowExcelActivity extends BaseActivity implements View.OnClickListener, FileCache.OnFileReadyListener {

    private RecyclerView recyclerView;
    private ExcelView excelView;
    private HeadLinearLayout headLayout;
    private HeadScrollView headScrollView;

    private ModelListCallback modelListCallback;
    private BaseQuickAdapter modelAdapter;
    private List<ModelBean> modelList;

    private FileCache excelParser;
    private final ExecutorService excelLoader = Executors.newSingleThreadExecutor();
    private ModelBean selectedModel;
    /**
     * Read from the "type" extra, with a default of -1, and passed unchanged to setResult on
     * confirm.
     */
    private int resultCode;
    /**
     * Read from the "data_type" extra, with a default of -1, and sent to loadModel to choose which
     * models to fetch.
     */
    private int dataType;
    private int selectedIndex = -1;
    /**
     * The model id to preselect once the list arrives; it may be null or empty.
     */
    private String selectedModelId;

    public static void startForResult(Activity context, int type, int dataType, String id, int reqestCode) {
        Intent intent = new Intent(context, ShowExcelActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data_type", dataType);
        intent.putExtra("selected", id);
        context.startActivityForResult(intent, reqestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_excel);
        initViews();
        initModelList();
        loadModels();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.modellist);
        excelView = (ExcelView) findViewById(R.id.showexcel);
        headLayout = (HeadLinearLayout) findViewById(R.id.head);
        headScrollView = (HeadScrollView) findViewById(R.id.verticalscroll);
        headScrollView.setmHead(headLayout);
        headScrollView.setmContentView(excelView);
        excelView.setClick(true);
        excelView.setmHead(headLayout);
        findViewById(R.id.btn_title_right).setOnClickListener(this);
    }

    private void initModelList() {
        resultCode = getIntent().getIntExtra("type", -1);
        dataType = getIntent().getIntExtra("data_type", -1);
        selectedModelId = getIntent().getStringExtra("selected");
        setTitleBar("预览表格", "确定", -2, -1, 0, 0);
        modelList = new ArrayList<>();
        modelAdapter = new ModelAdapter(R.layout.item_textview, modelList);
        recyclerView.setAdapter(modelAdapter);
        modelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectModel(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void loadModels() {
        if (modelListCallback == null) {
            // The callback is created once; its onSuccess calls super before choosing a selection,
            // so the superclass's handling of the response comes first.
            modelListCallback = new ModelListCallback(this, modelList, modelAdapter) {
                @Override
                public void onSuccess(ModelListBean modelListBean) {
                    super.onSuccess(modelListBean);
                    if (modelListBean.isSuccess()) {
                        // i stays 0 when no id was passed. When an id matches, for example "12" at
                        // index 2, the loop breaks with i = 2 and that model is selected.
                        int i = 0;
                        if (!StringUtils.isEmpty(selectedModelId)) {
                            for (i = 0; i < modelList.size(); i++) {
                                ModelBean bean = modelList.get(i);
                                if (selectedModelId.equals(bean.getModelid())) {
                                    break;
                                }
                            }
                            // 未找到已选表格时默认选中第一个
                            if (i >= modelList.size()) {
                                i = 0;
                            }
                        }
                        // If the list is empty, selectModel(0) returns at its bounds check and
                        // nothing is selected.
                        selectModel(i);
                    }
                }
            };
        }
        modelListCallback.loadModel(dataType);
    }

    //刷新选中表格
    private void selectModel(final int position) {
        // Positions outside the loaded data are ignored, which also covers a load that returned no
        // models.
        if (position >= modelAdapter.getData().size()) {
            return;
        }
        excelView.removeAllViews();
        if (selectedIndex != -1) {
            modelList.get(selectedIndex).setSelect(false);
            modelAdapter.notifyItemChanged(selectedIndex);
        }
        selectedIndex = position;
        modelList.get(selectedIndex).setSelect(true);
        modelAdapter.notifyItemChanged(selectedIndex);
        selectedModel = modelList.get(position);
        // The model is captured now so the queued task loads this pick even if another pick
        // replaces selectedModel before the task runs.
        final ModelBean model = selectedModel;
        excelLoader.execute(new Runnable() {
            @Override
            public void run() {
                // The parser is created lazily on the executor thread and used only there, so
                // loads never run on the UI thread.
                if (excelParser == null) {
                    excelParser = new FileCache(ShowExcelActivity.this);
                    excelParser.setFileListener(ShowExcelActivity.this);
                }
                excelParser.loadExcel(model.getModelsize(), model.getModelpath());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Shutting down stops new loads; a task already queued still runs to completion.
        excelLoader.shutdown();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                Intent intent = new Intent();
                if (selectedModel != null) {
                    intent.putExtra("id", selectedModel.getModelid());
                    intent.putExtra("name", selectedModel.getModelname());
                    // The caller receives the result code that it passed in as "type", along with
                    // the model's id and name.
                    setResult(resultCode, intent);
                    finishWithSlideBack();
                } else {
                    showToast("未选中表格");
                }
                break;
        }
    }

    @Override
    public void onFileReady(final String path) {
        // A download may finish after another pick; only the file of the current pick is shown.
        if (!path.contains(FileCache.md5(selectedModel.getModelpath()))) return;
        try {
            excelView.loadExcel(path);
        } catch (ParseExcelException e) {
            // Parse errors show a toast through runOnUiThread because this callback can be called
            // off the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("Excel信息有误");
                }
            });
        }
    }
}
