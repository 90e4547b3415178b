/*
 * Shows a two-level timeline of routine entries: type 0 rows are period headers and type 1 rows
 * are the entries under them. Inside ArchiveStudentsActivity a header shows a date range with name
 * and description and a taller line below; elsewhere it shows only a year-month label. Entry rows
 * show date, name, score and an icon found through two resource lookups keyed on the entry type.
 */
package com.selvabex.osce.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.Routine;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ArchiveStudentsActivity;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class RoutineAdapter extends BaseMultiItemQuickAdapter<Routine, BaseViewHolder> {
    public RoutineAdapter(List<Routine> data) {
        super(data);
        addItemType(0, R.layout.item_routine_level0);
        addItemType(1, R.layout.item_routine_level1);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Routine routine) {
        switch (routine.getItemType()) {
            case 0:
                // The connecting line is shown for every header except the one at adapter position
                // 0.
                baseViewHolder.setGone(R.id.line, baseViewHolder.getAdapterPosition() != 0);
                if (mContext instanceof ArchiveStudentsActivity) {
                    // Every "-" in each short date becomes "/", and the two dates are then joined
                    // with "-".
                    baseViewHolder.setGone(R.id.text,true).setText(R.id.time,DateUtils.formatShortDate(routine.getStarttime()).replace("-","/")+"-"+DateUtils.formatShortDate(routine.getEndtime()).replace("-","/"))
                            .setText(R.id.text, routine.getName() + "    " + routine.getDesc());
                    View belowline = baseViewHolder.getView(R.id.belowline);
                    // The cast holds only while belowline sits in a RelativeLayout. The 30 dp
                    // height is converted to pixels for the device density.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) belowline.getLayoutParams();
                    layoutParams.height = DensityUtil.DipToPixels(mContext, 30);
                    belowline.setLayoutParams(layoutParams);
                } else {
                    // Only the first "-" is replaced by 年 and then 月 is appended, so a year-month
                    // value with one dash reads as year 年 month 月.
                    baseViewHolder.setText(R.id.time, DateUtils.formatYearMonth(routine.getStarttime()).replaceFirst("-","年")+"月")
                            .setGone(R.id.text,false);
                }
                break;
            // Any item type other than 0 is bound as an entry row.
            default:
                // The score view is hidden only when getScore equals the string "0".
                baseViewHolder.setText(R.id.time, DateUtils.formatShortDate(routine.getStarttime()).replace("-","/"))
                        .setText(R.id.title, routine.getName())
                        .setText(R.id.score, routine.getScore() + "分")
                        .setGone(R.id.score, !"0".equals(routine.getScore()));

                // This loading image stays as the icon unless both lookups below find a resource.
                int resId = R.mipmap.jxcf_img_loading;
                String resName = null;
                // Types 1 to 7 each pick a string resource whose text names the icon. Any other
                // type leaves resName null and keeps the default.
                switch (routine.getType()) {
                    case 1:
                        resName = mContext.getString(R.string.A02);
                        break;
                    case 2:
                        resName = mContext.getString(R.string.A05);
                        break;
                    case 3:
                        resName = mContext.getString(R.string.A06);
                        break;
                    case 4:
                        resName = mContext.getString(R.string.B05);
                        break;
                    case 5:
                        resName = mContext.getString(R.string.B06);
                        break;
                    case 6:
                        resName = mContext.getString(R.string.B08);
                        break;
                    case 7:
                        resName = mContext.getString(R.string.B04);
                        break;
                }
                // the icon name is looked up through a string resource named after the type
                if (!StringUtils.isEmpty(resName)) {
                    // getIdentifier returns 0 when nothing matches, so a missing "Image_" string
                    // resource keeps the default icon. Otherwise that string's text is looked up
                    // as a mipmap name, with the package name written out.
                    int stringResId = mContext.getResources().getIdentifier("Image_" + resName, "string", "com.selvabex.osce");
                    if (stringResId > 0) {
                        resId = mContext.getResources().getIdentifier(mContext.getResources().getString(stringResId), "mipmap", "com.selvabex.osce");
                    }
                }
                baseViewHolder.setImageResource(R.id.icon, resId);
                break;
        }
    }
}
