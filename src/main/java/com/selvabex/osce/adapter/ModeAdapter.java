/*
 * Lists saved exam modes, each row showing its name, creation time, subject and a question-type
 * summary. Each row lets the user enable, open or delete its mode. Enabling, or picking a row when
 * source is 1, writes the mode as JSON under "current" in the mode SharedPreferences. Deleting
 * rewrites the remaining list under "all". Call setCurrentMode before rows are bound so that the
 * matching row, found by equals, shows the in-use label.
 */
package com.selvabex.osce.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.Gson;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Mode;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.AddModeActivity;
import com.selvabex.osce.application.MyApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ModeAdapter extends BaseQuickAdapter<Mode, BaseViewHolder> {
    /**
     * The mode in use. Each bound item is compared to it with equals, and it is replaced when a
     * row's enable button is pressed.
     */
    private Mode selectedMode;
    /**
     * When 1, tapping a row picks that mode and returns it to the calling screen; any other value
     * opens the mode for editing.
     */
    private int source;
    private Mode pendingMode;

    public ModeAdapter(int layoutResId, List<Mode> data, int source) {
        super(layoutResId, data);
        this.source = source;
    }

    public void setCurrentMode(Mode selectedMode) {
        this.selectedMode = selectedMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Mode item) {
        helper
                .setText(R.id.name, item.getModename())
                .setText(R.id.time, item.getCreatetime() + "创建")
                .setText(R.id.subject, item.getSubjectname());

        helper.setText(
                R.id.title,
                buildTitle(item.getTitletype(), item.getTitlecount())
        );


        //使用中
        if (item.equals(selectedMode)) {
            helper.setText(R.id.status, "  启用中  ");
            helper.setTextColor(R.id.status, mContext.getResources().getColor(R.color.RedColor));
        } else {
            helper.setText(R.id.status, "立即启用");
            helper.setTextColor(R.id.status, mContext.getResources().getColor(R.color.yangshi1));
        }

        helper.getView(R.id.status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit saves synchronously. Rebinding every row afterwards makes the previously
                // enabled row switch back to "立即启用".
                MyApplication.getInstance().getModeSharedPreferences().edit().putString("current", new Gson().toJson(item)).commit();
                selectedMode = item;
                notifyDataSetChanged();
            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking mode: stores the mode as current, returns it under the extra "mode" with
                // result code 101, and closes the screen.
                if (source == 1) {
                    MyApplication.getInstance().getModeSharedPreferences().edit().putString("current", new Gson().toJson(item)).commit();
                    Intent intent = new Intent();
                    intent.putExtra("mode", item);
                    ((BaseActivity) mContext).setResult(101, intent);
                    ((BaseActivity) mContext).playEnterAnimation();
                    ((BaseActivity) mContext).finish();
                } else {
                    AddModeActivity.startWithMode(mContext, item);
                    ((BaseActivity) mContext).playEnterAnimation();
                }
            }
        });


        // A fresh listener is attached on every bind, so swipe state starts over for each binding.
        helper.itemView.setOnTouchListener(new SwipeDeleteTouchListener());
        //delete
        helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //delete item
                pendingMode = item;
                // The item is removed from the adapter's own list first, so the JSON written under
                // "all" holds only the remaining modes.
                mData.remove(pendingMode);
                SharedPreferences preferences = MyApplication.getInstance().getModeSharedPreferences();
                Gson gson = new Gson();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("all", gson.toJson(mData));

                //delete current
                if (pendingMode.equals(selectedMode)) editor.putString("current", "");
                // When the deleted mode was the enabled one, the current entry is blanked first;
                // commit then writes both keys before the rows are redrawn.
                editor.commit();
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Reads two comma-separated lists in parallel. Each type code picks a question-type label,
     * followed by the count at the same index. For type "1,3" and count "5,2" the result is
     * "单选题5是非题2". Codes other than 1, 2, 3 and 11 add nothing.
     */
    private String buildTitle(String type, String count) {
        StringBuilder builder = new StringBuilder();
        String typeArr[] = type.split(",");
        String countArr[] = count.split(",");
        for (int i = 0; i < typeArr.length; i++) {
            switch (typeArr[i]) {
                case "1":
                    builder.append("单选题");
                    builder.append(countArr[i]);
                    break;
                case "2":
                    builder.append("多选题");
                    builder.append(countArr[i]);
                    break;
                case "11":
                    builder.append("病例题");
                    builder.append(countArr[i]);
                    break;
                case "3":
                    builder.append("是非题");
                    builder.append(countArr[i]);
                    break;

            }
        }
        return builder.toString();
    }

}
