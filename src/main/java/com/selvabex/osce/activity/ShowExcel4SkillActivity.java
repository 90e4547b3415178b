/*
 * Lets the user preview a list of spreadsheets passed in by the caller and pick one to return. On
 * creation it highlights the entry whose id matches the "id" extra, or the first entry. Picking an
 * entry clears the old highlight and queues a load of that entry's file through a FileCache on a
 * single-thread executor. FileCache reports back through onFileReady, which draws the file in the
 * ExcelView only if it still belongs to the current pick. The confirm button returns the pick's id
 * and name with result code 301.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.ExcelBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.ExcelAdapter;
import com.selvabex.osce.exception.ParseExcelException;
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
 * 预览表格页面(选择表格&选中表格)
 */

public class ShowExcel4SkillActivity extends BaseActivity implements View.OnClickListener, FileCache.OnFileReadyListener {

    /**
     * Taken from the "data" extra; initSheetList calls size() on it, so startForResult must always
     * provide the list.
     */
    private List<ExcelBean> excelBeans;

    private ExcelView excelView;
    private RecyclerView recyclerView;
    private HeadLinearLayout headLayout;
    private HeadScrollView headScrollView;
    private LinearLayout contentLayout;
    private BaseQuickAdapter sheetAdapter;
    private FileCache excelParser;
    /**
     * A single thread keeps file loads in the order they were picked; shutdown in onDestroy stops
     * new tasks but lets tasks already queued finish.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private ExcelBean selectedBean;
    private String selectedId;
    /**
     * -1 means nothing is selected yet, so selectSheet has no old highlight to clear.
     */
    private int selectedIndex = -1;

    public static void startForResult(Activity context, ArrayList<ExcelBean> exceldata, String id, int reqestCode) {
        Intent intent = new Intent(context, ShowExcel4SkillActivity.class);
        intent.putExtra("data", exceldata);
        intent.putExtra("id", id);
        context.startActivityForResult(intent, reqestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_excel4skill);
        initViews();
        initSheetList();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.modellist);
        excelView = (ExcelView) findViewById(R.id.showexcel);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        headLayout = (HeadLinearLayout) findViewById(R.id.head);
        headScrollView = (HeadScrollView) findViewById(R.id.verticalscroll);
        headScrollView.setmHead(headLayout);
        headScrollView.setmContentView(excelView);
        excelView.setClick(true);
        excelView.setmHead(headLayout);
        findViewById(R.id.btn_title_right).setOnClickListener(this);

        excelBeans = getIntent().getParcelableArrayListExtra("data");
        selectedId = getIntent().getStringExtra("id");
        Log.i(ShowExcel4SkillActivity.class.getSimpleName(), "initID: " + selectedId);
    }

    private void initSheetList() {
        setTitleBar("选择表格", "确定", -1, -1, 0, 0);
        sheetAdapter = new ExcelAdapter(R.layout.item_textview, excelBeans);
        recyclerView.setAdapter(sheetAdapter);
        sheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectSheet(position);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The preselection is chosen this way: an empty list selects nothing; a missing id selects
        // index 0; otherwise the first bean whose id, as a string, equals the extra is selected,
        // and 0 is used if none matches. For example, id "7" with bean ids 3 and 7 selects index
        // 1.
        if (excelBeans.size() > 0) {
            if (StringUtils.isEmpty(selectedId)){
                selectSheet(0);
            }else {
                for (int i = 0; i < excelBeans.size(); i++) {
                    ExcelBean bean = excelBeans.get(i);
                    if (selectedId.equals(bean.getId() + "")) {
                        selectSheet(i);
                        return;
                    }
                }
                selectSheet(0);
            }
        }
    }

    public void selectSheet(final int position) {
        // Positions past the end of the adapter data are ignored, leaving the current selection
        // and preview unchanged.
        if (position >= sheetAdapter.getData().size()) {
            return;
        }
        excelView.removeAllViews();
        // The old row is unflagged and redrawn before the new one is flagged, so at most one row
        // looks selected.
        if (selectedIndex != -1) {
            excelBeans.get(selectedIndex).setSelect(false);
            sheetAdapter.notifyItemChanged(selectedIndex);
        }
        selectedIndex = position;
        excelBeans.get(selectedIndex).setSelect(true);
        sheetAdapter.notifyItemChanged(selectedIndex);
        selectedBean = excelBeans.get(position);
        // The path is copied into a final local so the queued task loads this pick even if
        // selectedBean changes before the task runs.
        final String path = selectedBean.getPath();
        // The file is loaded off the UI thread, one load at a time in selection order. The result
        // comes back through onFileReady.
        loader.execute(new Runnable() {
            @Override
            public void run() {
                // The parser is created and used only inside loader tasks, so it is touched on
                // that single thread alone.
                if (excelParser == null) {
                    excelParser = new FileCache(ShowExcel4SkillActivity.this);
                    excelParser.setFileListener(ShowExcel4SkillActivity.this);
                }
                excelParser.loadExcel(0L, path);
            }
        });
        contentLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loader.shutdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                Intent intent = new Intent();
                if (selectedBean != null) {
                    intent.putExtra("id", selectedBean.getId() + "");
                    intent.putExtra("name", selectedBean.getName());
                    // The result code is always 301, and the id is returned as a string made from
                    // the bean's id.
                    setResult(301, intent);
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
        if (!path.contains(FileCache.md5(selectedBean.getPath()))) return;
        try {
            excelView.loadExcel(path);
        } catch (ParseExcelException e) {
            // The toast is posted with runOnUiThread because this callback can arrive off the main
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("Excel信息有误");
                }
            });
        }
    }
}
