package com.selvabex.osce.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.a.a.a.a.b_2;
import com.a.a.a.a.d_2;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.Routine;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ArchiveStudentsActivity;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

/**
 * Item type 0 uses item_routine_level0 and every other type uses item_routine_level1, as
 * registered in the constructor.
 */
public class RoutineAdapter extends b_2<Routine, d_2> {
    public RoutineAdapter(List<Routine> data) {
        super(data);
        a(0, R.layout.item_routine_level0);
        a(1, R.layout.item_routine_level1);
    }

    @Override
    protected void a(d_2 baseViewHolder, Routine routine) {
        switch (routine.getItemType()) {
            case 0:
                // Only the row at adapter position 0 gets false for R.id.line.
                baseViewHolder.a(R.id.line, baseViewHolder.getAdapterPosition() != 0);
                if (k_2 instanceof ArchiveStudentsActivity) {
                    // In ArchiveStudentsActivity the header shows the start and end with every "-"
                    // turned into "/", joined by a single "-".
                    baseViewHolder.a(R.id.text,true).a(R.id.time,DateUtils.formatShortDate(routine.getStarttime()).replace("-","/")+"-"+DateUtils.formatShortDate(routine.getEndtime()).replace("-","/"))
                            .a(R.id.text, routine.getName() + "    " + routine.getDesc());
                    View belowline = baseViewHolder.b(R.id.belowline);
                    // The cast requires belowline's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) belowline.getLayoutParams();
                    // LayoutParams height is in pixels, so 30 dp is converted first.
                    layoutParams.height = DensityUtil.DipToPixels(k_2, 30);
                    belowline.setLayoutParams(layoutParams);
                } else {
                    // replaceFirst changes only the first dash and 月 is appended, so "Y-M" reads
                    // "Y年M月".
                    baseViewHolder.a(R.id.time, DateUtils.formatYearMonth(routine.getStarttime()).replaceFirst("-","年")+"月")
                            .a(R.id.text,false);
                }
                break;
            default:
                baseViewHolder.a(R.id.time, DateUtils.formatShortDate(routine.getStarttime()).replace("-","/"))
                        .a(R.id.title, routine.getName())
                        .a(R.id.score, routine.getScore() + "分")
                        .a(R.id.score, !"0".equals(routine.getScore()));

                // Kept when the type is outside 1 to 7, or when no Image_ string resource exists.
                int resId = R.mipmap.jxcf_img_loading;
                String resName = null;
                switch (routine.getType()) {
                    case 1:
                        resName = k_2.getString(R.string.A02);
                        break;
                    case 2:
                        resName = k_2.getString(R.string.A05);
                        break;
                    case 3:
                        resName = k_2.getString(R.string.A06);
                        break;
                    case 4:
                        resName = k_2.getString(R.string.B05);
                        break;
                    case 5:
                        resName = k_2.getString(R.string.B06);
                        break;
                    case 6:
                        resName = k_2.getString(R.string.B08);
                        break;
                    case 7:
                        resName = k_2.getString(R.string.B04);
                        break;
                }
                // the icon name is looked up through a string resource named after the type
                if (!StringUtils.isEmpty(resName)) {
                    // getIdentifier returns 0 for a missing name, hence the > 0 test on the string
                    // lookup.
                    int stringResId = k_2.getResources().getIdentifier("Image_" + resName, "string", "com.selvabex.osce");
                    if (stringResId > 0) {
                        resId = k_2.getResources().getIdentifier(k_2.getResources().getString(stringResId), "mipmap", "com.selvabex.osce");
                    }
                }
                baseViewHolder.a(R.id.icon, resId);
                break;
        }
    }
}
