/*
 * Shows an on-screen number pad for typing a score up to a limit, then reports the score to a
 * ProgressListener. A caller first calls setMax, which stores the target item and cell indices,
 * disables digit keys above the limit and clears the entry. Digit and half-point presses build
 * currentScore through setResult, which caps it at maxScore and shows it in resultView. Confirm
 * passes the score and stored indices to the listener and hides the pad; the switch key only calls
 * the listener's onReset. Whether the pad is shown follows the application's mark type, through
 * reset and isFull.
 */
package com.selvabex.osce.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;

public class MarkScoreKeyboardView extends LinearLayout implements View.OnClickListener,ProgressWidget {

    private TextView zeroKey;
    private TextView oneKey;
    private TextView twoKey;
    private TextView threeKey;
    private TextView fourKey;
    private TextView fiveKey;
    private TextView sixKey;
    private TextView sevenKey;
    private TextView eightKey;
    private TextView nineKey;
    private TextView addKey;
    private TextView clearKey;
    private TextView confirmKey;
    private TextView resultView;
    private ImageView switchKeyboardView;

    /**
     * itemId, columnIndex and rowIndex are set only in setMax and handed back unchanged to the
     * listener on confirm, so the receiver can tell which cell the score belongs to.
     */
    private int itemId;
    private int columnIndex;
    private int rowIndex;
    /**
     * Highest value the entry may reach; setMax stores one less than the max it receives.
     */
    private float maxScore;
    /**
     * Score being typed; clearResult sets it back to 0, and setMax calls clearResult.
     */
    private float currentScore;
    private ProgressListener listener;

    public MarkScoreKeyboardView(Context context) {
        this(context,null);
    }

    public MarkScoreKeyboardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MarkScoreKeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.RIGHT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_markscore_keyboard,this);

        zeroKey = (TextView) view.findViewById(R.id.number0);
        oneKey = (TextView) view.findViewById(R.id.number1);
        twoKey = (TextView) view.findViewById(R.id.number2);
        threeKey = (TextView) view.findViewById(R.id.number3);
        fourKey = (TextView) view.findViewById(R.id.number4);
        fiveKey = (TextView) view.findViewById(R.id.number5);
        sixKey = (TextView) view.findViewById(R.id.number6);
        sevenKey = (TextView) view.findViewById(R.id.number7);
        eightKey = (TextView) view.findViewById(R.id.number8);
        nineKey = (TextView) view.findViewById(R.id.number9);
        addKey = (TextView) view.findViewById(R.id.number_add);
        clearKey = (TextView) view.findViewById(R.id.clear);
        confirmKey = (TextView) view.findViewById(R.id.confirm);
        resultView = (TextView) view.findViewById(R.id.result);
        switchKeyboardView = (ImageView) view.findViewById(R.id.switch_keyboard);

        // These tags hold each digit key's value and must stay Integers, because setSingleEnable
        // and onClick both cast them to int.
        zeroKey.setTag(0);
        oneKey.setTag(1);
        twoKey.setTag(2);
        threeKey.setTag(3);
        fourKey.setTag(4);
        fiveKey.setTag(5);
        sixKey.setTag(6);
        sevenKey.setTag(7);
        eightKey.setTag(8);
        nineKey.setTag(9);

        switchKeyboardView.setOnClickListener(this);
        zeroKey.setOnClickListener(this);
        oneKey.setOnClickListener(this);
        twoKey.setOnClickListener(this);
        threeKey.setOnClickListener(this);
        fourKey.setOnClickListener(this);
        fiveKey.setOnClickListener(this);
        sixKey.setOnClickListener(this);
        sevenKey.setOnClickListener(this);
        eightKey.setOnClickListener(this);
        nineKey.setOnClickListener(this);
        addKey.setOnClickListener(this);
        clearKey.setOnClickListener(this);
        confirmKey.setOnClickListener(this);
        // Clicks on the pad's own background also reach onClick, whose default branch hides the
        // pad.
        setOnClickListener(this);
    }


    @Override
    public void setOnClickListener(ProgressListener l) {
        listener = l;
    }

    @Override
    public void setMax(float max,int itemId,int columnIndex,int rowIndex) {
        // Example: setMax(10, ...) gives maxScore 9, so keys 0 to 9 all stay enabled and scores
        // cap at 9; setMax(6, ...) gives 5 and disables keys 6 to 9.
        this.maxScore = max-1;
        this.itemId = itemId;
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
        refreshNumberKeys();
        clearResult();
    }

    @Override
    public void reset() {
        // Mark type 1 shows the pad and any other value hides it; isFull tests the same condition.
        if(MyApplication.getInstance().getMarkType() == 1){
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }

    @Override
    public boolean isFull() {
        return MyApplication.getInstance().getMarkType() == 1;
    }


    private void refreshNumberKeys(){
        setSingleEnable(zeroKey);
        setSingleEnable(oneKey);
        setSingleEnable(twoKey);
        setSingleEnable(threeKey);
        setSingleEnable(fourKey);
        setSingleEnable(fiveKey);
        setSingleEnable(sixKey);
        setSingleEnable(sevenKey);
        setSingleEnable(eightKey);
        setSingleEnable(nineKey);
    }

    private void setSingleEnable(TextView textView){
        int value = (int) textView.getTag();
        // A key is enabled only when its digit alone does not exceed maxScore.
        textView.setEnabled(maxScore >= value);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.switch_keyboard://切换键更改键盘模式
                if(listener != null) {
                    listener.onReset();;
                }
                break;
            case R.id.number0:
            case R.id.number1:
            case R.id.number2:
            case R.id.number3:
            case R.id.number4:
            case R.id.number5:
            case R.id.number6:
            case R.id.number7:
            case R.id.number8:
            case R.id.number9:
                // The digit comes from the tag set in the constructor and is widened to float by
                // setResult.
                setResult((int) view.getTag());
                break;
            case R.id.number_add://+0.5
                setResult(0.5f);
                break;
            case R.id.clear:
                clearResult();
                break;
            case R.id.confirm:
                confirmResult();
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    private void setResult(float addNum){
        // While the score is whole, a digit becomes its new last digit: 4 then 2 gives 4*10+2 =
        // 42. After a half point the value is fractional, so later digits are added: 4, +0.5, 3
        // gives 4.5+3 = 7.5. The half-point key always adds.
        if(currentScore == (int) currentScore && addNum != 0.5f) {//十位
            currentScore = currentScore*10+addNum;
        }else{//个位
            currentScore += addNum;
        }
        // Clamping runs after every key, so with maxScore 9, typing 4 then 2 shows 9.0 rather than
        // 42.
        currentScore = currentScore>maxScore?maxScore:currentScore;
        // The float's default text is shown, so whole scores appear with a trailing .0.
        resultView.setText(currentScore+"");
    }

    private void clearResult(){
        resultView.setText(null);
        currentScore = 0.0f;
    }

    private void confirmResult(){
        // With no listener the score is dropped, but the pad still hides.
        if (listener != null) {
            listener.onProgressChanged(currentScore,itemId,columnIndex,rowIndex);
        }
        setVisibility(GONE);
    }
}
