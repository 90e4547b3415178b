/*
 * Binds each Document row: picks a file-type icon from the item's type string, fills the name,
 * credit and study-time texts, and shows the required marker and a progress label. It also loads
 * the thumbnail into the same image view. The BaseQuickAdapter base calls convert for each visible
 * row, and recycled holders keep the tag from their last bind.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.Document;
import com.selvabex.osce.R;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class DocumentAdapter2 extends BaseQuickAdapter<Document,BaseViewHolder>{


    public DocumentAdapter2(int layoutResId, List<Document> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Document item) {
        // The type is matched case-insensitively, so "PDF" and "pdf" both get the pdf icon. A null
        // or empty type, or any extension not listed, falls to the unknown icon.
        int num;
        if (!StringUtils.isEmpty(item.getType())){
            switch (item.getType().toLowerCase()){
                case "doc":
                case "docx":
                    num= R.mipmap.jxcf_icon_doc;
                    break;
                case "pptx":
                case "ppt":
                    num=R.mipmap.jxcf_icon_ppt;
                    break;
                case "pdf":
                    num=R.mipmap.jxcf_icon_pdf;
                    break;
                case "txt":
                    num=R.mipmap.jxcf_icon_txt;
                    break;
                case "xlsx":
                case "xls":
                    num=R.mipmap.jxcf_icon_xls;
                    break;
                case "flv":
                case "mp4":
                    num=R.mipmap.jxcf_icon_video;
                    break;
                case "mp3":
                    num=R.mipmap.jxcf_icon_audio;
                    break;
                default:
                    num=R.mipmap.jxcf_icon_unknow;
                    break;
            }
        }else {
            num=R.mipmap.jxcf_icon_unknow;
        }

        // getTime() is divided by 60 with integer division and compared with getRequired(), so
        // time is treated as seconds and required as minutes. For example, time 150 and required 5
        // give "2/5" and "进行中", and time 300 gives "5/5" and "已完成". Time 0 is always "未开始". The
        // ismust view is visible only when getIsmust() is 1, because setGone(id, true) shows the
        // view.
        helper.setText(R.id.name,item.getName())
                .setText(R.id.score,"学分 : "+item.getScore())
                .setText(R.id.time,"学时 : "+item.getTime() / 60+"/"+item.getRequired()+"(分钟)")
                .setImageResource(R.id.image, num)
                .setGone(R.id.ismust,item.getIsmust() == 1)
                .setText(R.id.status,
                        item.getTime() == 0?"未开始" :
                                item.getTime() / 60 < item.getRequired()?"进行中" :
                                        "已完成"
                        );
        SimpleDraweeView view = (SimpleDraweeView) helper.getView(R.id.image);
        // The tag holds the last thumbnail URL loaded into this view, so binding the same URL
        // again skips the load. A null thumbnail loads nothing and leaves the tag as it was.
        if (item.getThumbimg() != null && !item.getThumbimg().equals(view.getTag())) {
            view.setTag(item.getThumbimg());
            ImageLoader.loadImageSimple(item.getThumbimg(),view,false);
        }
    }
}
