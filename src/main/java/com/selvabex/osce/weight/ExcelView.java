/*
 * Renders each sheet of an Excel workbook (Apache POI, HSSF for names ending in "xls", XSSF
 * otherwise) as a GridLayout page in a ViewPager and turns configured regions into scoring,
 * text-selection, note and photo cells. Rows whose first cell holds a numeric code, ending at code
 * 99, describe each sheet; loadExcel parses them into a SheetConfig and then builds the views,
 * registering them in per-sheet maps keyed by row and column. Taps, progress widgets, text
 * selections and image picks write CellScore entries into scoreMaps, recompute sheet totals and
 * report the grand total through ScoreChangeListener. showScores replays saved scores into the
 * views, and getScore, getScores, getEvaluateDesc and getImagePath read the state back out.
 * loadExcel allocates every per-sheet array, so the score and lookup methods expect it to have run
 * first.
 */
package com.selvabex.osce.weight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.utils.BitmapUtil;
import com.android.utils.DensityUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Score;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ImageViewPagerActivity;
import com.selvabex.osce.adapter.ImageAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.exception.ParseExcelException;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySelectEditText.SelectTextListener;
import com.selvabex.osce.weight.MySelectEditText.TextSelection;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Parallel arrays below are indexed by sheet number; a slot stays null for sheets skipped through
 * ignoreSheetNumbers or not reached, which is why most loops test sheetConfigs[i] first.
 */
public class ExcelView extends LinearLayout {

    /**
     * Per sheet, maps the key built as row followed by column (1-based, e.g. row 3 col 5 gives
     * "35") to the view showing that cell; score, sum, select, note and evaluate cells are all
     * looked up here.
     */
    public Map<String, TextView>[] textViews;
    /**
     * Per sheet, one ImageAdapter per photo-region cell under the same row-plus-column key;
     * getScore, getImagePath and getEvaluateDesc read the picked image paths from these.
     */
    private Map<String, ImageAdapter>[] imageAdapters;

    /**
     * Receives the total of all sheet sums, formatted with string concatenation of a float, after
     * each score change from a tap or the progress widget.
     */
    public interface ScoreChangeListener{
        void onScoreChanged(String score);
    }
    private HeadLinearLayout head;
    private AutoHeightViewPager viewPager;
    /**
     * Per sheet, maps a 1-based row number to its non-header cell views so onCellSelected can
     * recolor the whole row on selection.
     */
    private Map<String, List<View>>[] subViewMaps;
    /**
     * Text of the cell just above the evaluate row in the tapped column, captured when a
     * multi-choice cell on the evaluate row is chosen; stays null until then.
     */
    private String evaluateTotal;
    /**
     * Row and sheet currently highlighted; -1 means nothing has been selected yet, so the reset
     * step in onCellSelected is skipped.
     */
    private int selectedRow = -1, selectedSheet = -1;
    /**
     * Sheet of the description cell last tapped; addImage uses it with currentCell to find the
     * adapter that receives a picked image.
     */
    private int currentSheet;
    /**
     * Per sheet, maps the row-plus-column key to the stored CellScore; the array object itself is
     * the lock for every score read and write.
     */
    private Map<String, CellScore>[] scoreMaps;
    /**
     * Checked with String.contains against each sheet index, so "12" skips sheets 1, 2 and 12.
     */
    private String ignoreSheetNumbers;
    /**
     * Pixel width of one ordinary grid column, recomputed for each sheet from the view width and
     * the header column count.
     */
    private int columnWidth ;

    public LinearLayout getmHead() {
        return head;
    }

    public String getmIgnoreSheetNumber() {
        return ignoreSheetNumbers;
    }

    public void setmIgnoreSheetNumber(String ignoreSheetNumbers) {
        this.ignoreSheetNumbers = ignoreSheetNumbers;
    }

    public void setmHead(HeadLinearLayout head) {
        this.head = head;
    }

    public void setScoreChangeListener(ScoreChangeListener scoreChangeListener) {
        this.scoreChangeListener = scoreChangeListener;
    }

    private ScoreChangeListener scoreChangeListener;
    /**
     * Per sheet, the formatted sheet total as a string; getSum parses and adds the non-empty ones.
     */
    private String[] sheetSums;

    public String getEvaluteTotal() {
        return evaluateTotal;
    }
    /**
     * Returns false only when some sheet declares an evaluate row (code 43) and no evaluate total
     * has been picked yet; with no such sheet it returns true.
     */
    public boolean getSelectedEvaluateTotal(){
        boolean hasEvaluteTotal = false;
        if(sheetConfigs != null )
            for(SheetConfig config:sheetConfigs){
                if(config != null )
                    if(config.evaluateRow > 0) {
                        hasEvaluteTotal = true;
                        break;
                    }
            }

        if(hasEvaluteTotal){
            if(StringUtils.isEmpty(evaluateTotal))
                return false;
        }
        return true;
    }

    /**
     * Layout and scoring rules of one sheet, filled by parseSheetConfig. Region lists hold int[4]
     * arrays of 1-based first row, first column, last row, last column.
     */
    class SheetConfig {
        public List<int[]> headerRegions;
        public List<int[]> clickRegions;
        public List<int[]> selectRegions;
        public List<int[]> descRegions;
        public List<int[]> photoRegions;
        public List<Integer> ignoredColumns;
        /**
         * Column and row fields stay -1 when the sheet does not declare them; calcType 1 adds item
         * scores, inputType 1 takes each clicked cell's own value, otherwise the progress widget
         * is used; fullMark is only read from the sheet when calcType is 2.
         */
        public int scoreCol = -1, noteCol = -1, sumRow = -1,selectCol = -1,evaluateRow = -1, cellType = -1,calcType = 1,inputType = 1,fullMark;
        public Sheet sheet;
        /**
         * Keyed by 1-based row, the number read from the note column in click rows; onCellSelected
         * adds one to it to size the progress widget.
         */
        public Map<Integer, Float> rowMaxValues;
        /**
         * Keyed by row-plus-column, the numeric text of cells in ignoredColumns, used as the fixed
         * score when such a cell is tapped.
         */
        public Map<String, Float> cellValues;
    }

    /**
     * Progress widgets registered by addMarkView; switchMarkScoreView picks from them the one
     * shown for marking.
     */
    private List<ProgressWidget> markViews;
    /**
     * Maximum handed to the progress widget, kept so switchMarkScoreView can reapply it when the
     * widget changes.
     */
    private float maxMark;
    private int markRow, markCol, markSheet;
    private ProgressWidget markScoreView;
    /**
     * Per sheet, the editable cells (MyEditText in select and photo regions); setInputRangEnable
     * toggles them and getScore copies their text into scoreMaps.
     */
    public List<TextView>[] inputViews;
    /**
     * Formats non-integral scores to one decimal place, e.g. 3.14 gives "3.1".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##0.0");
    private SheetConfig[] sheetConfigs;
    /**
     * When true the table is read-only: input cells are disabled and cell taps are forwarded to
     * this view's own click listener.
     */
    private boolean clickable = false;
    /**
     * Extra width given to the column holding the select text, 150 dp converted to pixels.
     */
    private int labelWidth = DensityUtil.DipToPixels(getContext(), 150);
    /**
     * Text size in pixels shared by all cells; -1 until loadExcel reads the default TextView size
     * once.
     */
    private float textSize = -1;

    /**
     * Stores the selections made in a select-text cell as JSON on that cell's score entry; a
     * missing map or config surfaces as a NullPointerException and a toast.
     */
    private SelectTextListener selectTextListener = new SelectTextListener() {
        @Override
        public void onTextSelected(MySelectEditText view, ArrayList<TextSelection> selections) {
            try{
                int row = view.getRow();
                int col = view.getCol();
                int sheetNumber = view.getNum();
                putScoreItems(sheetNumber,row,col,selections);
            }catch (NullPointerException e){
                e.printStackTrace();
                Toast.makeText(getContext(),"Excel信息有误",Toast.LENGTH_SHORT).show();
            }
        }
    };

    public ExcelView(Context context) {
        this(context, null);
    }

    public ExcelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExcelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every registered widget reports through markListener, so resets and progress changes from
     * any of them land in this view.
     */
    public void addMarkView(ProgressWidget view) {
        if (markViews == null)
            markViews = new ArrayList<>();
        view.setOnClickListener(markListener);
        markViews.add(view);
    }

    /**
     * Bridges the progress widget back into the score maps and the sum shown in the table.
     */
    private ProgressWidget.ProgressListener markListener = new ProgressWidget.ProgressListener() {

        @Override
        public void onReset() {
            // A reset flips the global mark type and re-picks which widget is used.
            switchMarkScoreView(true);
        }

        @Override
        public void onProgressChanged(float progress, int markRow, int markCol, int markSheet) {
            try{
                // 设置评分
                putScore(markSheet,markRow,markCol, "" + progress);
                // The widget's value is stored at the tapped cell, then the sheet is re-summed,
                // skipping the sum cell, so the new total includes it.
                String score = formatNumber(getSheetScore(markSheet));
                if (textViews[markSheet] != null) {
                    TextView tv = textViews[markSheet].get("" + markRow + sheetConfigs[markSheet].scoreCol);
                    TextView tv2 = textViews[markSheet].get("" + sheetConfigs[markSheet].sumRow + sheetConfigs[markSheet].scoreCol);
                    tv.setText(formatNumber(progress));
                    tv2.setText(score);
                }
                // The sum cell is stored too so it is sent with the other scores; getSheetScore
                // ignores its key when summing.
                putScore(markSheet, sheetConfigs[markSheet].sumRow, sheetConfigs[markSheet].scoreCol, score);

                // Hiding the widget after a value is chosen; the next tap in onCellSelected shows
                // it again.
                markScoreView.setVisibility(GONE);
                sheetSums[markSheet] = score;
                if (scoreChangeListener != null)
                    scoreChangeListener.onScoreChanged(getSum() + "");
            }catch (NullPointerException e){
                e.printStackTrace();
                Toast.makeText(getContext(),"Excel信息有误",Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * Replays saved scores into the views and score maps, typically after loadExcel has built
     * them; a null list is ignored.
     */
    public void showScores(List<Score> scores) {
        Log.i("ExcelView", "updateUi: showview notify");
        if (scores == null) return;
        Iterator<Score> it = scores.iterator();
        SpannableStringBuilder strb = new SpannableStringBuilder();
        while (it.hasNext()) {
            Score next = it.next();
            int sheetNumber = next.getSheetnumber();
            if (next == null) continue;
            // Row 0 entries are skipped; getScore emits a single 0/0/0 placeholder when there is
            // nothing to save.
            if (next.getRow() == 0) continue;
            if(sheetConfigs[sheetNumber] == null) continue;
            // Multi-choice sheets store the value at the cell itself, the chosen column; other
            // sheets store it in the score column of that row.
            if (sheetConfigs[sheetNumber].cellType == 1) {
                // load multichoice
                TextView tv = textViews[sheetNumber].get("" + next.getRow() + next.getCol());
                putScore(sheetNumber, next.getRow(), next.getCol(),next.getValue());
                if (tv != null){
                    // In a photo region a score holds either the typed text or one image path;
                    // each image entry appends to the cell's adapter.
                    if(isInPhotoRegion(next.getRow(),next.getCol(),next.getSheetnumber())){
                        if(StringUtils.isEmpty(next.getImages()))
                            tv.setText(next.getValue());
                        if(!StringUtils.isEmpty(next.getImages())){
                            if(imageAdapters != null)
                                if(imageAdapters[next.getSheetnumber()] != null ){
                                    ImageAdapter adapter = imageAdapters[next.getSheetnumber()].get(""+next.getRow()+next.getCol());
                                    if(adapter != null){
                                        adapter.getData().add(next.getImages());
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                        }
                    }else{
                        // Outside photo regions the saved cell is marked with the same tick icon
                        // onCellSelected uses.
                        tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.select_right), null, null, null);
                    }

                }
            } else {

                // The score cell view is keyed by row and scoreCol, matching how loadExcel
                // registered it.
                TextView tv = textViews[sheetNumber].get("" + next.getRow() + sheetConfigs[sheetNumber].scoreCol);
                putScore(sheetNumber,next.getRow(),sheetConfigs[sheetNumber].scoreCol,next.getValue());
                if (tv != null)
                    tv.setText(next.getValue());
                // Totals are recomputed after each entry so sheetSums matches the restored scores
                // once the loop ends.
                sheetSums[sheetNumber] = formatNumber(getSheetScore(sheetNumber));
                // Only rows with a select-text cell restore highlights; the JSON in getObj is the
                // list putScoreItems saved.
                TextView itemText = textViews[sheetNumber].get("" + next.getRow() + sheetConfigs[sheetNumber].selectCol);
                if (itemText != null) {
                    try {
                        String origin = itemText.getText().toString();
                        // The builder is reused across entries, so it is cleared and refilled with
                        // the cell's current text before spans are set.
                        strb.clear();
                        strb.append(origin);
                        String extent = next.getObj();
                        Gson gson = new Gson();
                        // A null or malformed JSON string either yields null, which leaves the
                        // text unhighlighted, or throws and is caught below.
                        ArrayList<TextSelection> list = gson.fromJson(extent,new TypeToken<ArrayList<TextSelection>>(){}.getType());
                        putScoreItems(sheetNumber,next.getRow(),sheetConfigs[sheetNumber].selectCol, list);
                        // Each selection becomes a blue span from its start to end offset; offsets
                        // outside the text throw and are caught, leaving that cell unchanged.
                        if (list != null)
                            for (int i = 0; i < list.size(); i++)
                                strb.setSpan(new ForegroundColorSpan(Color.BLUE), list.get(i).getStart(), list.get(i).getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        itemText.setText(strb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Input cells are enabled exactly when the view is not in click-forwarding mode.
     */
    public void setClick(boolean clickable) {
        this.clickable = clickable;
        Log.i("ExcelView", "setClick: ");
        setInputRangEnable(!this.clickable);
    }

    public boolean getClick() {
        return this.clickable;
    }

    /**
     * Safe to call before loadExcel; it does nothing while inputViews is null.
     */
    private void setInputRangEnable(boolean enable) {
        Log.i("ExcelView", "setInputRangEnable: ");
        if (inputViews != null) {
            Log.i("ExcelView", "setInputRangEnable: " + inputViews.length);
            for (int sheetIndex = 0; sheetIndex < inputViews.length; sheetIndex++) {
                if(sheetConfigs[sheetIndex] == null)
                    continue;
                if (inputViews[sheetIndex] != null) {
                    Log.i("ExcelView", "setInputRangEnable: " + inputViews[sheetIndex].size());
                    for (int i = 0; i < inputViews[sheetIndex].size(); i++) {
                        Log.i("ExcelView", "setInputRangEnable: " + sheetIndex+"  "+i);
                        inputViews[sheetIndex].get(i).setEnabled(enable);
                    }
                }
            }
        }
    }

    /**
     * Row-plus-column key of the photo cell that will receive the next picked image.
     */
    private String currentCell;
    /**
     * Tapping a description cell opens the image picker for the photo cell that belongs to it.
     */
    private void onImageCellClick(View v){
        if(clickable){
            // In read-only mode the tap is passed to this view's own click listener instead.
            callOnClick();
            return;
        }
        MyTextView key = (MyTextView)v;
        int sheetNumber = key.getNum();
        currentSheet = sheetNumber;
        int col = key.getCol();
        int row = key.getRow();

        // POI indexes are 0-based, so one is subtracted from the 1-based cell position; an
        // unmerged or covered cell counts as a 1x1 span.
        Point span = getMergedSpan(sheetConfigs[sheetNumber].sheet,row-1,col-1);
        if(span == null || span.x == -1)
            span = new Point(1,1);
        // The photo cell is taken to the right of the label when that cell is in a photo region,
        // otherwise directly below it; e.g. a label at row 4 col 2 spanning 2 columns targets "44"
        // if col 4 is a photo cell, else "52".
        if(isInPhotoRegion(row,col+span.y,sheetNumber)){
            currentCell = "" + row + (col + span.y);
        }else{
            currentCell = "" + (row+span.x) + col;
        }

        // Only a BaseActivity can host the picker; the callback is set before opening so the
        // result reaches addImage.
        if(getContext() instanceof BaseActivity){
            BaseActivity activity = (BaseActivity) getContext();
            activity.setPickListener(imageResultCallback);
            activity.openImagePickerSecondary();
        }
    }

    /**
     * Both picker results end in addImage: an Intent is first resolved to a file path, a direct
     * path is used as is.
     */
    private BaseActivity.ImagePickListener imageResultCallback = new BaseActivity.ImagePickListener() {
        @Override
        public void onImagePicked(Intent data) {
            String realImagePath = BitmapUtil.getPath(data,getContext());
            addImage(realImagePath);
        }

        @Override
        public void onImagePathPicked(String imgPath) {
            addImage(imgPath);
        }
    };

    /**
     * Appends the path to the adapter of currentSheet/currentCell; nothing happens when no adapter
     * exists for that cell.
     */
    private void addImage(String path){
        if(imageAdapters != null )
            if(imageAdapters[currentSheet] != null ){
                ImageAdapter adapter = imageAdapters[currentSheet].get(currentCell);
                if(adapter != null){
                    adapter.getData().add(path);
                    adapter.notifyItemInserted(adapter.getData().size() - 1);
                }
            }
    }

    /**
     * Handles a tap on a click-region cell: highlights its row, then records a score in one of
     * three ways set by the sheet's cellType and inputType.
     */
    private void onCellSelected(View v) {
        if(clickable){
            callOnClick();
            return;
        }
        try {
            MyTextView key = (MyTextView) v;
            int markRow = key.getRow();
            int markCol = key.getCol();
            int sheetNumber = key.getNum();
            // reset previously selected row background
            if (selectedRow != -1) {
                // The previous row goes back to white before the new one is tinted; subViewMaps
                // holds only the non-header cells of each row.
                Iterator<View> iterator = subViewMaps[selectedSheet].get("" + selectedRow).iterator();
                if (iterator != null)
                    while (iterator.hasNext())
                        iterator.next().setBackgroundColor(getResources().getColor(R.color.white));
            }

            selectedRow = markRow;
            selectedSheet = sheetNumber;
            // highlight the selected row
            if (selectedRow != -1) {
                Iterator<View> iterator = subViewMaps[selectedSheet].get("" + selectedRow).iterator();
                if (iterator != null)
                    while (iterator.hasNext())
                        iterator.next().setBackgroundColor(getResources().getColor(R.color.click));
            }

            // Multi-choice: only one column per row may be chosen, so all header columns of the
            // row lose their tick and score first.
            if (sheetConfigs[sheetNumber].cellType == 1) {
                int[] headerRegion = sheetConfigs[sheetNumber].headerRegions.get(0);
                // Iterates the full header column range, 1-based inclusive, e.g. columns 2 to 6.
                for (int col = headerRegion[1]; col < headerRegion[3] + 1; col++) {
                    Log.i("ExcelView", "onClick: " + col);
                    TextView clo = textViews[sheetNumber].get("" + markRow + col);
                    if (clo != null) {
                        clo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        removeScore(sheetNumber,markRow,col);
                    }
                }
                // store the selected column as the value
                putScore(sheetNumber,markRow,markCol,"" + markCol);
                Drawable drawable = getResources().getDrawable(R.mipmap.select_right);
                key.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                Log.i("ExcelView", "onClick: row = " + markRow + " evaluaterow " + sheetConfigs[sheetNumber].evaluateRow);
                // On the evaluate row the chosen column's label comes from the row above, where
                // loadExcel registered the views for this case.
                if (markRow == sheetConfigs[sheetNumber].evaluateRow) {
                    // get total txt;
                    TextView view = textViews[sheetNumber].get("" + (markRow - 1) + markCol);

                    if (view != null) {
                        evaluateTotal = view.getText().toString();
                        Log.i("ExcelView", "onClick: " + evaluateTotal);
                    }
                }

            } else {
                // Fixed-value mode: the tapped cell's own number becomes the score, and other
                // cells in the listed columns of the row are cleared.
                if (sheetConfigs[sheetNumber].inputType == 1) {
                    // A cell without a parsed value unboxes null here and throws
                    // NullPointerException, which the catch below reports as a toast.
                    float score = sheetConfigs[sheetNumber].cellValues.get("" + markRow + markCol);
                    // One value per row: the row's other options are cleared first.
                    for (int col : sheetConfigs[sheetNumber].ignoredColumns)
                        removeScore(sheetNumber, markRow, col);
                    putScore(sheetNumber,markRow,markCol,"" + score);
                    // The sheet total excludes the sum cell's own key, so the new score is counted
                    // once.
                    String allscore = formatNumber(getSheetScore(sheetNumber));
                    if (textViews[sheetNumber] != null) {
                        TextView tv = textViews[sheetNumber].get("" + markRow + sheetConfigs[sheetNumber].scoreCol);
                        TextView tv2 = textViews[sheetNumber].get("" + sheetConfigs[sheetNumber].sumRow + sheetConfigs[sheetNumber].scoreCol);
                        tv.setText(formatNumber(score));
                        tv2.setText(allscore);
                    }
                    // 设置评分
                    putScore(sheetNumber, sheetConfigs[sheetNumber].sumRow, sheetConfigs[sheetNumber].scoreCol, "" + allscore);

                    // Keeping sheetSums current lets getSum add all sheets without re-reading the
                    // score maps.
                    sheetSums[sheetNumber] = allscore;

                    if (scoreChangeListener != null) {
                        scoreChangeListener.onScoreChanged(getSum() + "");
                    }
                } else {
                    // Progress mode: a widget is picked without toggling the mark type; if none is
                    // full, the tap does nothing further.
                    if (markScoreView == null)
                        switchMarkScoreView(false);
                    if (markScoreView == null) return;
                    // The row's maximum comes from its own note cell when the note column parsed a
                    // number there.
                    if(sheetConfigs[sheetNumber].rowMaxValues.get(markRow) != null){
                        // get max
                        maxMark = sheetConfigs[sheetNumber].rowMaxValues.get(markRow) + 1;
                        this.markRow = markRow;
                        this.markCol = markCol;
                        this.markSheet = sheetNumber;
                        markScoreView.setMax(maxMark, this.markRow, this.markCol,this.markSheet);
                        markScoreView.setVisibility(VISIBLE);
                    }else if (sheetConfigs[sheetNumber].sheet != null) {
                        // Returns the 0-based first row of the merged region, or -1; one is added
                        // below to match the 1-based rowMaxValues keys, e.g. notes merged over
                        // rows 5 to 7 answer for a tap on row 6.
                        int row = getMergedTopRow(sheetConfigs[sheetNumber].sheet,markRow-1,sheetConfigs[sheetNumber].noteCol -1);
                        if( row != -1) {
                            if(sheetConfigs[sheetNumber].rowMaxValues.get(row + 1)!= null){
                                // get max
                                maxMark = sheetConfigs[sheetNumber].rowMaxValues.get(row + 1) + 1;
                                this.markRow = markRow;
                                this.markCol = markCol;
                                this.markSheet = sheetNumber;
                                markScoreView.setMax(maxMark, this.markRow, this.markCol,this.markSheet);
                                markScoreView.setVisibility(VISIBLE);
                            }
                        }
                    }
                }
            }
        }catch (NullPointerException e){
            // Missing config entries or views anywhere above end here as a toast instead of a
            // crash.
            e.printStackTrace();
            Toast.makeText(getContext(),"Excel信息有误",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses which registered progress widget is used; with next true it first toggles the
     * app-wide mark type and resets each widget to the current maximum and cell.
     */
    private void switchMarkScoreView(boolean next) {
        Log.i("ExcelView", "switchMarkScoreView: ");
        if (markViews != null) {
            // turn score view
            if(next) {
                // Only values 1 and 2 are swapped; any other mark type stays as it is.
                switch ((MyApplication.getInstance().getMarkType())) {
                    case 1:
                        MyApplication.getInstance().setMarkType(2);
                        break;
                    case 2:
                        MyApplication.getInstance().setMarkType(1);
                        break;
                }
            }
            // The last widget reporting isFull wins; if none does, markScoreView keeps its
            // previous value.
            for (int i = 0; i < markViews.size(); i++) {
                ProgressWidget view = markViews.get(i);
                if(next){
                    view.setMax(maxMark, this.markRow, this.markCol,this.markSheet);
                    view.reset();
                }

                if (view.isFull())
                    markScoreView = view;
            }
        }
    }

    // keys
    public enum ScoreKey {
        /**
         * Keys of the map returned by getScore, one per parallel list.
         */
        SHEET,ROW,COL,VALUE,EXTENT
    }

    /**
     * Builds five backslash-separated lists, one entry per stored score, after copying current
     * input text into the maps; returns null before loadExcel.
     */
    public Map<ScoreKey,String> getScore(){
        if(scoreMaps == null)
            return null;

        // Locks the same array putScore locks, so the snapshot does not interleave with writes.
        synchronized (scoreMaps) {
            // found scores in sub views
            StringBuilder sheetbuilder = new StringBuilder();
            StringBuilder rowbuilder = new StringBuilder();
            StringBuilder colbuilder = new StringBuilder();
            StringBuilder valueBuilder = new StringBuilder();
            StringBuilder extBuilder = new StringBuilder();
            Map<ScoreKey,String> scoreStrings = new HashMap<>();

            // Input cells are copied first so typed text is included even when no other event
            // stored it.
            for (int i = 0; i < scoreMaps.length; i++) {
                if (sheetConfigs[i] != null && inputViews[i] != null) {

                    for (int j = 0; j < inputViews[i].size(); j++) {
                        if (scoreMaps[i] == null)
                            scoreMaps[i] = new HashMap<String, CellScore>();

                        // Every view added to inputViews is a MyEditText, so this cast holds for
                        // the lists built by loadExcel.
                        MyEditText editText = (MyEditText) inputViews[i].get(j);
                        if (editText != null) {
                            putScore(i, editText.getRow(), editText.getCol(),
                                    editText.getText().toString());
                        }
                    }
                }
                // Order within a sheet follows HashMap iteration, but a cell's sheet, row, column,
                // value and JSON are appended together and stay aligned.
                if (scoreMaps[i] != null) {
                    Set<Map.Entry<String, CellScore>> entries = scoreMaps[i].entrySet();
                    for (Map.Entry<String, CellScore> scoreEntry : entries) {
                        CellScore score = scoreEntry.getValue();
                        sheetbuilder.append(score.sheetIndex+"\\");
                        rowbuilder.append(score.rowIndex+"\\");
                        colbuilder.append(score.colIndex+"\\");
                        valueBuilder.append(score.value+"\\");
                        extBuilder.append(StringUtils.cleanText(score.objJson)+"\\");
                    }
                }
            }
            // images
            for(int i = 0;i < imageAdapters.length; i++) {
                // Each picked image adds one sheet, row and column entry; the value and JSON lists
                // get nothing for images.
                if(sheetConfigs[i] == null)
                    continue;
                if(imageAdapters[i] != null )
                    for (Map.Entry<String, ImageAdapter> entry : imageAdapters[i].entrySet()) {
                        ImageAdapter adapter = entry.getValue();
                        List<String> urls = adapter.getData();
                        if (urls != null)
                            for (int j = 0; j < urls.size(); j++) {
                                sheetbuilder.append(adapter.getSheet()+"\\");
                                rowbuilder.append(adapter.getRow()+"\\");
                                colbuilder.append(adapter.getCol()+"\\");
                            }

                    }
            }

            // append cols
            if(rowbuilder.toString().length() == 0){
                // With no scores or images a single zero entry is written so each list is
                // non-empty; showScores skips row 0.
                sheetbuilder.append("0"+"\\");
                rowbuilder.append("0"+"\\");
                colbuilder.append("0"+"\\");
                valueBuilder.append("0"+"\\");
                extBuilder.append("" + "\\");
            }




            // The local names are swapped: cols holds row numbers and rows holds column numbers,
            // and they are stored under ROW and COL accordingly.
            String sheets = sheetbuilder.toString();
            String cols = rowbuilder.toString();
            String rows = colbuilder.toString();
            String values = valueBuilder.toString();
            String ext = extBuilder.toString();
            // Drops the trailing separator; e.g. two scores give SHEET "0\0" and ROW "3\4".
            if(cols.length() > 0){
                sheets = sheets.substring(0,sheets.length()-1);
                cols = cols.substring(0,cols.length()-1);
                rows = rows.substring(0,rows.length()-1);
                values = values.substring(0,values.length()-1);
                ext = ext.substring(0,ext.length()-1);
            }

            scoreStrings.put(ScoreKey.SHEET,sheets);
            scoreStrings.put(ScoreKey.ROW,cols);
            scoreStrings.put(ScoreKey.COL,rows);
            scoreStrings.put(ScoreKey.VALUE,values);
            scoreStrings.put(ScoreKey.EXTENT,ext);
            return scoreStrings;

        }
    }

    /**
     * Flattens the image paths of all photo cells, sheet by sheet, into a new list; empty before
     * loadExcel.
     */
    public List<String> getImagePath(){
        List<String> paths = new ArrayList<String>();
        if(imageAdapters == null)
            return paths;
        // images
        for(int i = 0;i < imageAdapters.length; i++) {
            if(sheetConfigs[i] == null)
                continue;
            if(imageAdapters[i] != null )
                for (Map.Entry<String, ImageAdapter> entry : imageAdapters[i].entrySet()) {
                    ImageAdapter adapter = entry.getValue();
                    List<String> urls = adapter.getData();
                    paths.addAll(urls);
                }
        }
        return paths;
    }

    /**
     * Copies current input text into the score maps and returns the scoreMaps array itself, so
     * callers see and can change the live maps.
     */
    public Map<String,CellScore>[] getScores() {
        if (scoreMaps == null)
            return null;

        synchronized (scoreMaps) {
            // found scores in sub views
            Map<String, CellScore> cellValues = new HashMap<String, CellScore>();
            for (int i = 0; i < scoreMaps.length; i++) {
                if(sheetConfigs[i] == null)
                    continue;
                if (inputViews[i] != null) {

                    for (int j = 0; j < inputViews[i].size(); j++) {
                        if (scoreMaps[i] == null)
                            scoreMaps[i] = new HashMap<String, CellScore>();

                        MyEditText editText = (MyEditText) inputViews[i].get(j);
                        if (editText != null) {
                            putScore(i, editText.getRow(), editText.getCol(),
                                    editText.getText().toString());
                        }
                    }
                }
            }
            return scoreMaps;
        }
    }

    /**
     * Builds one "label : answer" line per description cell, adding a photo marker when the answer
     * cell has images.
     */
    public String getEvaluateDesc() {
        StringBuilder spb = new StringBuilder();
        for (int sheetIndex = 0; sheetIndex < sheetConfigs.length; sheetIndex++) {
            if(sheetConfigs[sheetIndex] == null)
                continue;
            if (sheetConfigs[sheetIndex].descRegions != null) {
                int regNum = sheetConfigs[sheetIndex].descRegions.size();
                for (int k = 0; k < regNum; k++) {
                    int[] reg = sheetConfigs[sheetIndex].descRegions.get(k);
                    if (reg != null) {

                        // check if in photo region
                        Point span = getMergedSpan(sheetConfigs[sheetIndex].sheet,reg[0]-1, reg[1]-1);
                        // Only the first cell of the region decides the layout; unmerged or
                        // covered cells count as 1x1.
                        if(span == null || span.x == -1)
                            span = new Point(1,1);

                        // If the cell right of the first label is a photo cell, labels run down a
                        // column with answers to their right; otherwise they run along a row with
                        // answers below.
                        boolean isHorizontal = isInPhotoRegion(reg[0],reg[1]+span.y,sheetIndex);

                        if(isHorizontal){

                            int col = reg[1];

                            // Steps by the current label's row span so merged labels are visited
                            // once, e.g. a label spanning 2 rows moves from row 5 to row 7.
                            for (int row = reg[0]; row <= reg[2]; row+=span.x) {
                                span = getMergedSpan(sheetConfigs[sheetIndex].sheet,row-1, col-1);
                                if(span == null || span.x == -1)
                                    span = new Point(1,1);

                                if (textViews[sheetIndex] != null) {
                                    TextView tvDesc = textViews[sheetIndex].get("" + row + col);
                                    // The answer sits right after the label's column span.
                                    TextView tvWords = textViews[sheetIndex].get("" + row + (col + span.y));
                                    if (tvDesc != null)
                                        spb.append(StringUtils.cleanText(tvDesc.getText().toString()));
                                    spb.append(" : ");
                                    if (tvWords != null)
                                        spb.append(StringUtils.cleanText(tvWords.getText().toString()));
                                    // Appends the marker only when the matching photo cell holds
                                    // at least one image.
                                    if(imageAdapters != null && imageAdapters[sheetIndex] != null){
                                        ImageAdapter adapter = imageAdapters[sheetIndex].get("" + row + (col + span.y));
                                        if(adapter != null && adapter.getData() != null && adapter.getData().size() > 0)
                                        spb.append("(详见拍照)");
                                    }
                                    spb.append("\n");
                                }
                            }

                        }else {
                            // vertical


                            int row = reg[0];

                            // Steps by each label's column span; the answer is looked up below the
                            // label, past its row span.
                            for (int col = reg[1]; col <= reg[3]; col+=span.y) {

                                span = getMergedSpan(sheetConfigs[sheetIndex].sheet,row-1,col -1);
                                if(span == null || span.x == -1)
                                    span = new Point(1,1);


                                if (textViews[sheetIndex] != null) {
                                    TextView tvDesc = textViews[sheetIndex].get("" + row + col);
                                    TextView tvWords = textViews[sheetIndex].get("" + (row + span.x) + col);
                                    Log.i("ExcelView", "getEvaluateDesc: desc " + row + col + " value " + (row + span.x) + col);
                                    if (tvDesc != null)
                                        spb.append(StringUtils.cleanText(tvDesc.getText().toString()));
                                    spb.append(" : ");
                                    if (tvWords != null)
                                        spb.append(StringUtils.cleanText(tvWords.getText().toString()));
                                    if(imageAdapters != null && imageAdapters[sheetIndex] != null){
                                        ImageAdapter adapter = imageAdapters[sheetIndex].get("" + (row+span.x) + col);
                                        if(adapter != null && adapter.getData() != null && adapter.getData().size() > 0)
                                            spb.append("(详见拍照)");
                                    }
                                    spb.append("\n");
                                }
                            }
                        }
                    }
                }
            }
        }

        Log.i("ExcelView", "getEvaluateDesc: " + (spb == null ? "" : spb.toString()));
        // The builder is never null here, so the result is the text built above, empty when no
        // regions exist.
        return spb == null ? "" : spb.toString();
    }

    public Map<String, ImageAdapter>[] getImageAdapters() {
        return imageAdapters;
    }

    /**
     * Creates the sheet's map on first use and updates the value in place, keeping any selection
     * JSON already stored; scoreMaps must exist, as synchronizing on null throws.
     */
    public void putScore(int sheetIndex, int row, int col, String value) {
        synchronized (scoreMaps) {
            if (scoreMaps[sheetIndex] == null)
                scoreMaps[sheetIndex] = new HashMap<String, CellScore>();

            CellScore score = scoreMaps[sheetIndex].get("" + row + col);
            if (score != null) {
                score.value = value;
            } else
                scoreMaps[sheetIndex].put("" + row + col, new CellScore(sheetIndex, row, col, value));
        }
    }
    /**
     * Removing a key that is absent, or from a sheet with no map, has no effect.
     */
    public void removeScore(int sheetIndex, int row, int col){
        synchronized (scoreMaps) {
            if (scoreMaps[sheetIndex] != null)
                scoreMaps[sheetIndex].remove("" + row + col);
        }
    }
    /**
     * Stores selections as JSON on the cell, keeping its value, or creates an entry with an empty
     * value, which getSheetScore then skips.
     */
    public void putScoreItems(int sheetIndex, int row, int col, ArrayList<TextSelection> items) {
        synchronized (scoreMaps) {
            if (scoreMaps[sheetIndex] == null)
                scoreMaps[sheetIndex] = new HashMap<String, CellScore>();

            CellScore score = scoreMaps[sheetIndex].get("" + row + col);
            Gson gson = new Gson();
            if (score != null) {
                // A null list serializes to the JSON text null, which showScores parses back as no
                // selections.
                score.objJson = gson.toJson(items);
            } else {
                CellScore c = new CellScore(sheetIndex, row, col, "");
                c.objJson = gson.toJson(items);
                scoreMaps[sheetIndex].put("" + row + col, c);
            }
        }
    }

    /**
     * One stored cell: its 0-based sheet, 1-based row and column, the value as text and optional
     * selection JSON.
     */
    public class CellScore {
        public int sheetIndex,rowIndex,colIndex;
        public String value;
        public String objJson;

        public CellScore(int sheetIndex, int row, int col, String value) {
            this.sheetIndex = sheetIndex;
            this.rowIndex = row;
            this.colIndex = col;
            this.value = value;
        }

    }

    /**
     * The sticky head copies belong to the table, so they are cleared together.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        if(head != null)
            head.clearHeads();
    }

    /**
     * Parses the workbook and builds one page per configured sheet; any failure, including a bad
     * number in a config row, is rethrown as ParseExcelException.
     */
    public void loadExcel(String filename) throws ParseExcelException {

        try {
            // A Looper is prepared on threads without one.
            if(Looper.myLooper() == null)
                Looper.prepare();
            Workbook WB = null;
            // Only the name ending decides the format; anything not ending in "xls" is opened as
            // XLSX.
            if (filename.endsWith("xls"))
                WB = (HSSFWorkbook) new HSSFWorkbook(new FileInputStream(new File(filename)));
            else
                WB = (XSSFWorkbook)new XSSFWorkbook(new FileInputStream(new File(filename)));
            int sheetNum = WB.getNumberOfSheets();
            // Every per-sheet array is sized to the full sheet count, so indexes match sheet
            // numbers even when sheets are skipped.
            sheetConfigs = new SheetConfig[sheetNum];

            scoreMaps = new HashMap[sheetNum];
            subViewMaps = new HashMap[sheetNum];
            inputViews = new ArrayList[sheetNum];
            textViews = new HashMap[sheetNum];
            sheetSums = new String[sheetNum];
            imageAdapters = new HashMap[sheetNum];

            // Pages are added to subviews as they are built; showPager later notifies the adapter
            // and attaches the pager.
            viewPager = new AutoHeightViewPager(getContext());
            final List<View> subviews = new ArrayList<>();
            TabViewPagerAdpater adpater = new TabViewPagerAdpater(subviews,false);
            viewPager.setAdapter(adpater);
            // Keeps the separate head view in step with the visible page.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (head != null)
                        head.showHead(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            for (int i = 0; i < sheetNum; i++) {
                if(ignoreSheetNumbers != null && ignoreSheetNumbers.contains(""+i))
                    continue;

                Sheet sheet = WB.getSheetAt(i);

                sheetConfigs[i] = new SheetConfig();

                subViewMaps[i] = new HashMap<String, List<View>>();
                if (sheet != null) {
                    // A sheet without a 99 marker stops the whole load: pages built so far are
                    // shown and later sheets are not processed.
                    boolean isParse = parseSheetConfig(sheet, i);
                    if (!isParse) {
                        showPager(viewPager,subviews);
                        setInputRangEnable(!clickable);
                        return;
                    }
                    // Starts at fullMark, which is 0 unless calcType 2 set it.
                    sheetSums[i] = sheetConfigs[i].fullMark+"";
                    sheetConfigs[i].sheet = sheet;

                    // table subviews
                    final GridLayout tableView = new GridLayout(getContext());
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // Only the first header region sets the table bounds; e.g. [2,1,12,6] draws
                    // sheet rows 2 to 12 and columns 1 to 6.
                    int[] headerRegion = sheetConfigs[i].headerRegions.get(0);
                    // Column widths depend on the measured width, so this thread sleeps in 10 ms
                    // steps until layout has given the view a nonzero width.
                    while (getWidth() <= 0){
                        Log.i("ExcelView", "initTable: wait width");
                        Thread.sleep(10);
                    }

                    // E.g. width 1080 px and 5 header columns gives 216 px each; with a select
                    // column and labelWidth 450 px the other 4 get (1080-450)/4 = 157 px.
                    if(sheetConfigs[i].selectCol < 0)
                        columnWidth = getWidth() / (headerRegion[3] - headerRegion[1]+1);
                    else
                        columnWidth = (getWidth() - labelWidth ) / (headerRegion[3] - headerRegion[1]);
                    // Grid size matches the header region so merged cells can span rows and
                    // columns by index.
                    tableView.setColumnCount(headerRegion[3] - headerRegion[1] + 1);
                    tableView.setRowCount(headerRegion[2] - headerRegion[0] + 1);

                    LinearLayout headRow = null;

                    // show the table
                    for (int row = headerRegion[0] - 1; row < headerRegion[2]; row++) {

                        // Registered before the null-row check so every row in the region has a
                        // list, even an empty one.
                        List<View> subViewList = new ArrayList<>();
                        subViewMaps[i].put("" + (row + 1), subViewList);

                        // sheet row below the current one
                        int sheetRow = row + 2;

                        // sheetRow is one past the 1-based row, so a row is tinted when the next
                        // row starts a click region.
                        boolean clickRow = isClickRowStart(sheetRow, i);

                        // Rows missing from the sheet add no views.
                        Row headerRow = sheet.getRow(row);
                        if (headerRow == null)
                            continue;

                        tableView.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
                        tableView.setColumnOrderPreserved(true);
                        tableView.setRowOrderPreserved(true);

                        // Only the first header row is copied into the separate head view, and
                        // only when a head is attached.
                        if(row+1 == sheetConfigs[i].headerRegions.get(0)[0] && head != null ){
                                headRow = new LinearLayout(getContext());
                                headRow.setOrientation(LinearLayout.HORIZONTAL);
                                headRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                            } else
                            headRow = null;
                        // col is 0-based as POI expects; 1-based positions below use col + 1.
                        for (int col = headerRegion[1] - 1; col < headerRegion[3]; col++) {
                            String colValue = "";
                            Cell cell = headerRow.getCell(col);
                            if (cell != null) {
                                colValue = getCellText(cell);
                                colValue.replace(".0", "");
                            }

                            // In click rows the note column holds each row's maximum; empty cells
                            // are skipped and text that is not a number throws.
                            if((col+1) == sheetConfigs[i].noteCol && isInClickRows(row + 1,i)) {
                                if (sheetConfigs[i].rowMaxValues == null)
                                    sheetConfigs[i].rowMaxValues = new HashMap<>();
                                if(!colValue.equals(""))
                                sheetConfigs[i].rowMaxValues.put(row + 1,Float.parseFloat(colValue));
                            }

                            TextView mergedView = null;
                            LinearLayout layout = null;
                            // Covered cells of a merged region are skipped so the top-left cell
                            // alone fills the whole span in the grid.
                            Point span = getMergedSpan(sheet,row, col);
                            int sizeX = 1, sizeY = 1;
                            if (span != null) {

                                if (span.x == -1)
                                    continue;
                                sizeX = span.x;
                                sizeY = span.y;
                            }

                            // Checks run in order and the first match sets the cell kind: select
                            // input, select text, description, photo, then plain cell.
                            if(isInSelectRegion(row + 1,col + 1,i)) {
                                mergedView = new MyEditText(getContext());
                                if(textViews[i] == null)
                                    textViews[i] = new HashMap<>();
                                // score info
                                textViews[i].put(""+(row+1)+sheetConfigs[i].scoreCol,(TextView)mergedView);
                                // add to input list
                                if(inputViews[i] == null)
                                    inputViews[i] = new ArrayList<TextView>();

                                mergedView.setBackgroundColor(getResources().getColor(R.color.white));
                                ((MyEditText) mergedView).setRowAndCol(row+1, col+1, i);
                                inputViews[i].add((MyEditText) mergedView);
                            }else if(sheetConfigs[i].cellType != 1 && col+1 == sheetConfigs[i].selectCol && isInClickRows(row + 1,i) ) {

                                // Text cells in the select column of click rows let the user mark
                                // passages; the selection listener stores them.
                                mergedView = new MySelectEditText(getContext());
                                ((MySelectEditText) mergedView).setRowAndCol(row + 1, col + 1, i);
                                ((MySelectEditText)mergedView).setSelectTextListener(selectTextListener);
                                if(textViews[i] == null)
                                    textViews[i] = new HashMap<>();
                                // score info
                                textViews[i].put(""+(row+1)+(col+1),(TextView)mergedView);

                            } else if (isInDescRegion(row + 1, col + 1, i)) {
                                // set camera icon
                                mergedView = new MyTextView(getContext());
                                ((MyTextView) mergedView).setCompoundDrawablesWithIntrinsicBounds(null,null,
                                        getContext().getResources().getDrawable(R.mipmap.index_icon09_camera),null);
                                ((MyTextView)mergedView).setRowAndCol(row+1,col+1,i);

                                // Description cells are clickable labels that open the image
                                // picker through onImageCellClick.
                                mergedView.setClickable(true);
                                mergedView.setBackgroundColor(getResources().getColor(R.color.homeblue));

                                if(textViews[i] == null)
                                    textViews[i] = new HashMap<>();
                                // score info
                                textViews[i].put(""+(row+1)+(col+1),(TextView)mergedView);

                                // make cameratable clickable;
                                mergedView.setOnClickListener(cellImageClickListener);

                            } else if(isInPhotoRegion(row + 1, col + 1, i)){
                                // Photo cells stack a text input, a one-pixel divider and a
                                // three-column image grid in one vertical layout.
                                layout = new LinearLayout(getContext());
                                layout.setBackgroundColor(Color.WHITE);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                mergedView = new MyEditText(getContext());


                                if(textViews[i] == null)
                                    textViews[i] = new HashMap<>();
                                // score info
                                textViews[i].put(""+(row+1)+(col+1),(TextView)mergedView);

                                if(inputViews[i] == null)
                                    inputViews[i] = new ArrayList<TextView>();
                                ((MyEditText) mergedView).setRowAndCol(row+1, col+1, i);
                                inputViews[i].add((MyEditText) mergedView);

                                // Nested scrolling is turned off so the grid grows with its
                                // content inside the page.
                                RecyclerView recyclerView = new RecyclerView(getContext());
                                recyclerView.setNestedScrollingEnabled(false);
                                recyclerView.setPadding(0,DensityUtil.DipToPixels(getContext(),10),0,0);
                                GridLayoutManager manager = new GridLayoutManager(getContext(),3);
                                recyclerView.setLayoutManager(manager);
                                recyclerView.setMinimumHeight(DensityUtil.DipToPixels(getContext(),80));
                                mergedView.setMinimumHeight(DensityUtil.DipToPixels(getContext(),80));
                                ArrayList<String> urls = new ArrayList<String>();

                                ImageAdapter adapter = new ImageAdapter(R.layout.item_simple_imageview,urls);
                                // Tapping a thumbnail opens the full-screen pager at that image.
                                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        ImageViewPagerActivity.start(getContext(), (ArrayList<String>)adapter.getData() ,null,position);
                                    }
                                });
                                recyclerView.setAdapter(adapter);

                                if(imageAdapters[i] == null)
                                    imageAdapters[i] = new HashMap<String,ImageAdapter>();

                                // The adapter records its own sheet, row and column so getScore
                                // can write image entries without the map key.
                                adapter.setCell(i,row+1,col+1);
                                imageAdapters[i].put(""+(row+1)+(col+1),adapter);

                                View line = new View(getContext());
                                line.setBackgroundColor(getResources().getColor(R.color.graygreen));
                                layout.addView(mergedView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                                layout.addView(line,LayoutParams.MATCH_PARENT,1);
                                layout.addView(recyclerView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                                mergedView.setBackgroundColor(getResources().getColor(R.color.white));

                            } else {
                                // Plain cells; inside a click region they become tappable and are
                                // handled by onCellSelected.
                                mergedView = new MyTextView(getContext());
                                if (isInClickRegion(row+1, col+1, i)) {
                                    ((MyTextView) mergedView).setRowAndCol(row+1, col+1, i);
                                    mergedView.setClickable(true);
                                    mergedView.setOnClickListener(cellClickListener);
                                    // The score column starts at 0 so getSheetScore and getScore
                                    // see an entry for each clickable row.
                                    if ((col + 1) == sheetConfigs[i].scoreCol)
                                        putScore(i, row + 1, col + 1, 0 + "");
                                    if (textViews[i] == null)
                                        textViews[i] = new HashMap<>();
                                    // score info
                                    textViews[i].put("" + (row + 1) + (col + 1), (TextView) mergedView);

                                    // Numeric text in the listed columns becomes the fixed score
                                    // used in fixed-value mode.
                                    if(sheetConfigs[i].ignoredColumns != null && sheetConfigs[i].ignoredColumns.contains(col+1)){
                                        if(!StringUtils.isEmpty(colValue)) {
                                            // customized scores
                                            if (sheetConfigs[i].cellValues == null)
                                                sheetConfigs[i].cellValues = new HashMap<>();
                                            sheetConfigs[i].cellValues.put("" + (row + 1) + (col + 1), Float.parseFloat(colValue));
                                        }
                                    }
                                }
                                // The sum cell starts at fullMark, which is 0 for summed sheets.
                                if((col+1) == sheetConfigs[i].scoreCol && (row+1) == sheetConfigs[i].sumRow)
                                    putScore(i,row+1,col+1,""+sheetConfigs[i].fullMark);
                                // The row just above the evaluate row is registered so
                                // onCellSelected can read the chosen column's label.
                                if(sheetRow == sheetConfigs[i].evaluateRow){
                                    if(textViews[i] == null)
                                        textViews[i] = new HashMap<>();
                                    textViews[i].put(""+(row+1)+(col+1),(TextView)mergedView);
                                }
                            }

                            // Tinting by the next row's start overrides the colors set by the kind
                            // branches above.
                            if (clickRow) {
                                mergedView.setBackgroundColor(getResources().getColor(R.color.homeblue));
                            }

                            // Score-column cells are always registered, whatever kind was chosen
                            // above.
                            if( (col+1) == sheetConfigs[i].scoreCol) {
                                if(textViews[i] == null)
                                    textViews[i] = new HashMap<>();
                                // score info
                                textViews[i].put(""+(row+1)+(col+1),(TextView)mergedView);
                            }

                            // Grid positions are offsets from the header region's first row and
                            // column, e.g. sheet row 2 in a region starting at row 2 lands in grid
                            // row 0.
                            GridLayout.LayoutParams widthLayoutParams = new GridLayout.LayoutParams(
                                    GridLayout.spec(row - headerRegion[0] + 1, sizeX),
                                    GridLayout.spec(col - headerRegion[1] + 1, sizeY));
                            widthLayoutParams.setGravity(Gravity.FILL);

                            CellStyle style = null;
                            if (cell != null)
                                style = cell.getCellStyle();

                            // Maps POI horizontal and vertical alignment to Android gravity;
                            // without a style the text stays left-aligned.
                            int gravity = Gravity.LEFT;
                            if (style != null) {// horizontal alignment
                                switch (style.getAlignment()) {
                                    case CellStyle.ALIGN_CENTER:
                                        gravity = Gravity.CENTER;
                                        break;
                                    case CellStyle.ALIGN_RIGHT:
                                        gravity = Gravity.RIGHT;
                                        break;
                                    default:
                                        gravity = Gravity.LEFT;
                                        break;
                                }
                                // vertical alignment
                                switch (style.getVerticalAlignment()) {
                                    case CellStyle.VERTICAL_TOP:
                                        gravity |= Gravity.TOP;
                                        break;
                                    case CellStyle.VERTICAL_CENTER:
                                        gravity |= Gravity.CENTER;
                                        break;
                                    default:
                                        gravity |= Gravity.BOTTOM;
                                        break;
                                }
                            }
                            mergedView.setGravity(gravity);


                            // Two dp of side padding and five dp top and bottom.
                            int pl = DensityUtil.DipToPixels(getContext(), 2);
                            int tb = DensityUtil.DipToPixels(getContext(), 5);
                            if (sheetConfigs[i] != null && sheetConfigs[i].headerRegions != null && sheetConfigs[i].headerRegions.get(0) != null) {
                                // Header row and first column get blue unless a background is
                                // already set, with white text or bold red in the score column.
                                if (row + 1 == sheetConfigs[i].headerRegions.get(0)[0] || (col + 1) == sheetConfigs[i].headerRegions.get(0)[1]) {
                                    if (mergedView.getBackground() == null) {
                                        mergedView.setBackgroundColor(getResources().getColor(R.color.homeblue));
                                    }
                                    if ((col + 1) == sheetConfigs[i].scoreCol) {
                                        mergedView.setTextColor(getResources().getColor(R.color.RedColor));
                                        mergedView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    } else
                                        mergedView.setTextColor(getResources().getColor(R.color.white));

                                } else {
                                    if (mergedView.getBackground() == null)
                                        mergedView.setBackgroundColor(getResources().getColor(R.color.white));
                                    mergedView.setTextColor(getResources().getColor(R.color.black));
                                    // Only non-header cells go into the row list, so selection
                                    // highlighting leaves header cells blue.
                                    subViewList.add(mergedView);
                                }
                                // The grey-green table background shows through these margins as
                                // grid lines: 2 px on outer edges, 1 px inside.
                                if (row + 1 == sheetConfigs[i].headerRegions.get(0)[0]) {
                                    // head
                                    widthLayoutParams.topMargin = 2;
                                } else if (row + 1 == sheetConfigs[i].headerRegions.get(0)[2]) {
                                    // last row
                                    widthLayoutParams.topMargin = 1;
                                    widthLayoutParams.bottomMargin = 2;

                                } else
                                    widthLayoutParams.topMargin = 1;

                                if (col + 1 == sheetConfigs[i].headerRegions.get(0)[1]) {
                                    // first
                                    widthLayoutParams.leftMargin = 2;
                                    widthLayoutParams.rightMargin = 1;

                                } else if (col + 1 == sheetConfigs[i].headerRegions.get(0)[3]) {
                                    widthLayoutParams.rightMargin = 2;
                                } else
                                    widthLayoutParams.rightMargin = 1;
                            }
                            mergedView.setPadding(pl, tb, pl, tb);
                            mergedView.setHintTextColor(getResources().getColor(R.color.HintColor));
                            // Photo cells show the sheet text as a hint so the input starts empty.
                            if(layout != null)
                                mergedView.setHint(colValue);
                            else
                                mergedView.setText(colValue);

                            // Cells use the default TextView size in pixels instead of the sheet's
                            // font size.
                            if(textSize <= 0) {
                                TextView textView = new TextView(getContext());
                                textSize = textView.getTextSize();
                            }
                            mergedView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

                            // A cell whose column span covers the select column adds labelWidth;
                            // e.g. selectCol 2 and a cell at 1-based column 2 spanning 2 columns
                            // gets labelWidth plus one columnWidth.
                            if(col + 1 <= sheetConfigs[i].selectCol && col + sizeY >= sheetConfigs[i].selectCol ) {
                                mergedView.setWidth(labelWidth + columnWidth * (sizeY - 1));
                            }else
                                mergedView.setWidth(columnWidth * sizeY);

                            mergedView.setMinHeight(DensityUtil.DipToPixels(getContext(),40));

                            // head
                            if(headRow != null){
                                // The head copy repeats the cell's text, gravity, size, width and
                                // margins so it lines up with the grid column below it.
                                TextView textItem = new TextView(getContext());
                                textItem.setGravity(mergedView.getGravity());
                                textItem.setBackgroundColor(getResources().getColor(R.color.homeblue));
                                textItem.setTextColor(getResources().getColor(R.color.white));
                                textItem.setPadding(pl, tb, pl, tb);
                                textItem.setText(mergedView.getText());
                                textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,mergedView.getTextSize());
                                if( (col+1) == sheetConfigs[i].scoreCol) {
                                    textItem.setTextColor(getResources().getColor(R.color.RedColor));
                                    textItem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                }

                                if(col + 1 <= sheetConfigs[i].selectCol && col + sizeY >= sheetConfigs[i].selectCol )
                                    textItem.setWidth(labelWidth + (sizeY-1)*columnWidth);
                                else
                                    textItem.setWidth(columnWidth * sizeY);

                                textItem.setMinHeight(DensityUtil.DipToPixels(getContext(),40));
                                LinearLayout.LayoutParams headPrams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
                                if (col + 1 == sheetConfigs[i].headerRegions.get(0)[1]) {
                                    // first
                                    headPrams.leftMargin = 2;
                                    headPrams.rightMargin = 1;

                                } else if (col + 1 == sheetConfigs[i].headerRegions.get(0)[3]) {
                                    headPrams.rightMargin = 2;
                                } else
                                    headPrams.rightMargin = 1;

                                headRow.addView(textItem,headPrams);
                            }
                            // Photo cells add their wrapping layout; other kinds add the cell view
                            // itself.
                            if(layout != null)
                                tableView.addView(layout, widthLayoutParams);
                            else
                                tableView.addView(mergedView, widthLayoutParams);
                        }

                        // One head row is added per sheet that has a head copy, in the order pages
                        // are built.
                        if(headRow != null)
                            head.addHead(headRow);
                    }

                    // This background is the color visible between cells through the margins.
                    tableView.setBackgroundColor(getContext().getResources().getColor(R.color.graygreen));

                    Log.i("ExcelView", "initTable: add subview");
                    subviews.add(tableView);
                }
            }
            showPager(viewPager,subviews);
            setInputRangEnable(!clickable);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is logged and replaced by ParseExcelException, so callers get one
            // exception type.
            throw new ParseExcelException();
        }
    }

    /**
     * View changes run on the UI thread; the context must be an Activity for this cast to work.
     */
    private void showPager(final ViewPager vp, final List<View> subviews){
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Notifies the adapter that pages were added to the shared list.
                vp.getAdapter().notifyDataSetChanged();
                // The pager is attached only when at least one page was built.
                if(subviews.size() > 0)
                    addView(vp);
                viewPager.resetHeight(0);

            }
        });
    }

    /**
     * Scans rows from the top for a numeric code in the first cell and fills this sheet's config;
     * returns true only on reaching code 99, and stops reading there.
     */
    private boolean parseSheetConfig(Sheet sheet, int sheetNum) {
        int rowNum = sheet.getLastRowNum() + 1;
        // Rows with empty first cells are skipped, so config rows can be mixed with table rows.
        for (int row = 0; row < rowNum; row++) {
            Row titleRow = sheet.getRow(row);
            if (titleRow != null && titleRow.getLastCellNum() > 0) {
                Cell cell = titleRow.getCell(0);
                if (cell != null) {
                    String lable = getCellText(cell);
                    if (lable.equals(""))
                        continue;
                    // Any non-numeric text in the first cell throws, which loadExcel turns into
                    // ParseExcelException.
                    float number = Float.parseFloat(lable);

                    // Region codes replace the list, so a repeated code keeps only its last row;
                    // code 20 instead adds one column per row.
                    switch ((int) number) {
                        // Code 1: header region, whose first entry sets the table bounds in
                        // loadExcel.
                        case 1:
                            // header
                            sheetConfigs[sheetNum].headerRegions = new ArrayList<>();
                            parseRegions(sheetConfigs[sheetNum].headerRegions, titleRow);
                            break;
                        case 2:
                            // click items
                            sheetConfigs[sheetNum].clickRegions = new ArrayList<>();
                            parseRegions(sheetConfigs[sheetNum].clickRegions, titleRow);
                            break;
                        case 3:
                            // select items per cell
                            sheetConfigs[sheetNum].selectRegions = new ArrayList<>();
                            parseRegions(sheetConfigs[sheetNum].selectRegions, titleRow);
                            break;
                        // Codes 11 to 14 each read one 1-based column or row number from the
                        // second cell.
                        case 11:
                            Cell scoreCell = titleRow.getCell(1);
                            sheetConfigs[sheetNum].noteCol = (int) Float.parseFloat(getCellText(scoreCell));
                            break;
                        case 12:
                            Cell scorenumcell = titleRow.getCell(1);
                            sheetConfigs[sheetNum].scoreCol = (int) Float.parseFloat(getCellText(scorenumcell));
                            break;
                        case 13:
                            Cell sumCell = titleRow.getCell(1);
                            String rowNumRegionTxt = getCellText(sumCell);
                            if (!StringUtils.isEmpty(rowNumRegionTxt))
                                sheetConfigs[sheetNum].sumRow = (int) Float.parseFloat(rowNumRegionTxt);
                            break;
                        case 14:
                            Cell selectcell = titleRow.getCell(1);
                            sheetConfigs[sheetNum].selectCol = (int) Float.parseFloat(getCellText(selectcell));
                            break;
                        case 20: // columns whose cells hold their own scores
                            if(sheetConfigs[sheetNum].ignoredColumns == null)
                                sheetConfigs[sheetNum].ignoredColumns = new ArrayList<>();

                            Cell ig = titleRow.getCell(1);
                            sheetConfigs[sheetNum].ignoredColumns.add((int)Float.parseFloat(getCellText(ig)));
                            break;
                        case 30: // calculation type, 2 deducts from the full mark
                            Cell optionCell = titleRow.getCell(1);
                            sheetConfigs[sheetNum].calcType = (int) Float.parseFloat(getCellText(optionCell));
                            if(sheetConfigs[sheetNum].calcType == 2){
                                optionCell = titleRow.getCell(2);
                                sheetConfigs[sheetNum].fullMark = (int)Float.parseFloat(getCellText(optionCell));
                            }
                            break;
                        case 31: // input type
                            Cell otcell = titleRow.getCell(1);
                            sheetConfigs[sheetNum].inputType = (int) Float.parseFloat(getCellText(otcell));
                            break;
                        case 32: // content type: score or multi choice
                            Cell typeCell = titleRow.getCell(1);
                            sheetConfigs[sheetNum].cellType = (int) Float.parseFloat(getCellText(typeCell));
                            break;
                        case 41:
                            // description text regions
                            sheetConfigs[sheetNum].descRegions = new ArrayList<>();
                            parseRegions(sheetConfigs[sheetNum].descRegions, titleRow);
                            break;
                        case 42:
                            // photos regions
                            sheetConfigs[sheetNum].photoRegions = new ArrayList<>();
                            parseRegions(sheetConfigs[sheetNum].photoRegions, titleRow);
                            break;
                        case 43:
                            // evaluate total row
                            Cell cell2 = titleRow.getCell(1);
                            sheetConfigs[sheetNum].evaluateRow = (int) Float.parseFloat(getCellText(cell2));
                            break;
                        // The terminator; only this case makes loadExcel continue with the sheet.
                        case 99:
                            return true;
                    }

                } else
                    continue;
            } else
                continue;
        }
        // No terminator found; loadExcel stops building further sheets.
        return false;
    }

    /**
     * Adds the non-empty sheet totals; returns 0 before loadExcel.
     */
    public float getSum() {
        if (sheetConfigs == null)
            return 0;
        float all = 0;
        for (int i = 0; i < sheetSums.length; i++) {
            if (!StringUtils.isEmpty(sheetSums[i]))
                all += Float.parseFloat(sheetSums[i]);
        }
        return all;
    }

    /**
     * Adds fullMark of each loaded sheet; sheets not using calcType 2 add 0.
     */
    public float getFullMark() {
        if (sheetConfigs == null)
            return 0;
        float all = 0;
        for (int i = 0; i < sheetConfigs.length; i++) {
            if (sheetConfigs[i] != null)
                all += sheetConfigs[i].fullMark;
        }
        return all;
    }

    /**
     * Sums numeric values stored for the sheet, skipping the sum cell, empty values and
     * unparseable text; e.g. values 2 and 1.5 give 3.5.
     */
    private float getSheetScore(int sheetIndex) {
        float all = 0;
        synchronized (scoreMaps) {
            Set<Map.Entry<String, CellScore>> entries = scoreMaps[sheetIndex].entrySet();
            for (Map.Entry<String, CellScore> entry : entries) {
                // exclude sheet sum
                if(entry.getKey().equals(""+sheetConfigs[sheetIndex].sumRow+sheetConfigs[sheetIndex].scoreCol))
                    continue;
                if (!"".equals(entry.getValue().value))
                    try {
                        all += Float.parseFloat(entry.getValue().value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
            }
        }
        // In deduction mode the sum is subtracted, e.g. fullMark 20 with deductions 2 and 1.5
        // gives 16.5.
        return sheetConfigs[sheetIndex].calcType == 2 ? sheetConfigs[sheetIndex].fullMark - all : all;
    }

    /**
     * Reads regions from one config row: "$" starts a region, numbers fill its four slots in order
     * and "#" adds it; e.g. cells $ 3 2 10 6 # add [3,2,10,6].
     */
    private boolean parseRegions(List<int[]> reg, Row titleRow) {
        short colnum = titleRow.getLastCellNum();
        int index = 0;

        int[] select = null;
        for (int i = 1; i < colnum; i++) {
            Cell cell = titleRow.getCell(i);
            String value = getCellText(cell);
            switch (value) {
                case "$":
                    // region start
                    select = new int[4];
                    break;
                case "#":
                    // end
                    reg.add(select);
                    // The added array is cloned so numbers after "#" without a new "$" write into
                    // a copy instead of the stored region.
                    if (select != null)
                        select = select.clone();
                    index = 0;
                    break;
                default:
                    // An empty cell ends parsing of the row, leaving regions added so far; the
                    // return value is not used by callers.
                    if ("".equals(value))
                        return false;
                    select[index++] = (int) Float.parseFloat(value);
                    break;
            }
        }
        return false;
    }

    /**
     * Matches on rows only: true when the 1-based row lies in any click region's row range.
     */
    private boolean isInClickRows(int row, int num) {
        boolean parsed = false;
        if (sheetConfigs[num].clickRegions != null) {
            int clickRegNum = sheetConfigs[num].clickRegions.size();
            for (int k = 0; k < clickRegNum; k++) {
                int[] clickReg = sheetConfigs[num].clickRegions.get(k);
                if (clickReg != null) {
                    if (row >= clickReg[0] && row <= clickReg[2]) {
                        parsed = true;
                        break;
                    }
                }
            }
        }
        return parsed;
    }

    /**
     * True when the 1-based cell lies inside any select region, bounds inclusive.
     */
    private boolean isInSelectRegion(int row, int col, int num) {
        boolean parsed = false;
        if (sheetConfigs[num].selectRegions != null) {
            int clickRegNum = sheetConfigs[num].selectRegions.size();
            for (int k = 0; k < clickRegNum; k++) {
                int[] clickReg = sheetConfigs[num].selectRegions.get(k);
                if (clickReg != null) {
                    if (row >= clickReg[0] && row <= clickReg[2]) {
                        if (col >= clickReg[1] && col <= clickReg[3]) {
                            parsed = true;
                            break;
                        }


                    }
                }
            }
        }
        return parsed;
    }

    /**
     * True when the 1-based cell lies inside any description region, bounds inclusive.
     */
    private boolean isInDescRegion(int row, int col, int num) {
        boolean parsed = false;
        if (sheetConfigs[num].descRegions != null) {
            int clickRegNum = sheetConfigs[num].descRegions.size();
            for (int k = 0; k < clickRegNum; k++) {
                int[] clickReg = sheetConfigs[num].descRegions.get(k);
                if (clickReg != null) {
                    if (row >= clickReg[0] && row <= clickReg[2]) {
                        if (col >= clickReg[1] && col <= clickReg[3]) {
                            parsed = true;
                            break;
                        }
                    }
                }
            }
        }
        return parsed;
    }

    /**
     * True when the 1-based cell lies inside any photo region, bounds inclusive.
     */
    private boolean isInPhotoRegion(int row, int col, int num) {
        boolean parsed = false;
        if (sheetConfigs[num].photoRegions != null) {
            int clickRegNum = sheetConfigs[num].photoRegions.size();
            for (int k = 0; k < clickRegNum; k++) {
                int[] clickReg = sheetConfigs[num].photoRegions.get(k);
                if (clickReg != null) {
                    if (row >= clickReg[0] && row <= clickReg[2]) {
                        if(col >= clickReg[1] && col <= clickReg[3]) {
                            parsed = true;
                            break;
                        }
                    }
                }
            }
        }
        return parsed;
    }

    /**
     * True when the 1-based cell lies inside any click region, bounds inclusive.
     */
    private boolean isInClickRegion(int row, int col, int mergedSheetIndex) {
        boolean parsed = false;
        if (sheetConfigs[mergedSheetIndex].clickRegions != null) {
            int clickRegNum = sheetConfigs[mergedSheetIndex].clickRegions.size();
            for (int k = 0; k < clickRegNum; k++) {
                int[] clickReg = sheetConfigs[mergedSheetIndex].clickRegions.get(k);
                if (clickReg != null) {
                    if (row >= clickReg[0] && row <= clickReg[2]) {
                        if(col >= clickReg[1] && col <= clickReg[3]) {
                            parsed = true;
                            break;
                        }
                    }
                }
            }
        }
        return parsed;
    }

    /**
     * True when the row equals the first row of any click region; loadExcel passes the next row to
     * tint the row above.
     */
    private boolean isClickRowStart(int row, int mergedSheetIndex) {
        boolean parsed = false;
        if (sheetConfigs[mergedSheetIndex].clickRegions != null) {
            int clickRegNum = sheetConfigs[mergedSheetIndex].clickRegions.size();
            for (int k = 0; k < clickRegNum; k++) {
                int[] clickReg = sheetConfigs[mergedSheetIndex].clickRegions.get(k);
                if (clickReg != null)
                    if (row == clickReg[0]) {
                        parsed = true;
                        break;
                    }
            }
        }
        return parsed;
    }

    /**
     * Cell taps in click regions go to onCellSelected.
     */
    private OnClickListener cellClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            onCellSelected(view);
        }
    };
    /**
     * Description-cell taps go to onImageCellClick.
     */
    private OnClickListener cellImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            onImageCellClick(view);
        }
    };

    /**
     * Takes 0-based POI indexes and returns rows spanned in x and columns in y for the top-left
     * cell of a merged region, (-1,-1) for other cells inside it, or null when not merged.
     */
    private Point getMergedSpan(Sheet sheet, int row, int col) {
        int rowspan = 0;
        int colspan = 0;
        int num = sheet.getNumMergedRegions();
        for (int i = 0; i < num; i++) {
            CellRangeAddress range = sheet.getMergedRegion(i);
            int firstC = range.getFirstColumn();
            int lastC = range.getLastColumn();
            int firstR = range.getFirstRow();
            int lastR = range.getLastRow();
            if (row >= firstR && row <= lastR) {
                if (col >= firstC && col <= lastC) {
                    // E.g. a region over rows 2 to 3 and columns 1 to 4 gives (2,4) at row 2 col
                    // 1.
                    if (row == firstR && col == firstC) {
                        rowspan += lastR - firstR + 1;
                        colspan += lastC - firstC + 1;
                        return new Point(rowspan, colspan);
                    } else {
                        // Any other cell of that region, e.g. row 3 col 2, gets (-1,-1); callers
                        // skip such cells or treat them as 1x1.
                        return new Point(-1, -1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the 0-based first row of the merged region holding the cell, or -1 when the cell is
     * not merged.
     */
    private int getMergedTopRow(Sheet sheet, int row, int col) {
        int num = sheet.getNumMergedRegions();
        for (int i = 0; i < num; i++) {
            CellRangeAddress range = sheet.getMergedRegion(i);
            int firstC = range.getFirstColumn();
            int lastC = range.getLastColumn();
            int firstR = range.getFirstRow();
            int lastR = range.getLastRow();
            if (row >= firstR && row <= lastR) {
                if (col >= firstC && col <= lastC) {
                    return firstR;
                }
            }
        }
        return -1;
    }

    /**
     * Returns text for string, boolean, formula and numeric cells, and "" for null or other types.
     */
    public String getCellText(Cell cell) {
        if (cell == null) return "";
        if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING)
            return cell.getStringCellValue();
        if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN)
            return String.valueOf(cell.getBooleanCellValue());
        // The formula text is returned as written, not its computed result.
        if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA)
            return cell.getCellFormula();
        // Numbers go through formatNumber, so 3.0 becomes "3" and config values parse cleanly.
        if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
            return String.valueOf(formatNumber((float) cell.getNumericCellValue()));
        return "";
    }

    /**
     * Whole values print without decimals, e.g. 4.0 gives "4"; others use one decimal place.
     */
    private String formatNumber(float value) {
        int number = (int) value;
        if (value == number)
            return number + "";
        return decimalFormat.format(value);
    }

}
