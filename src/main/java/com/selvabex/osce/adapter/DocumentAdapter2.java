package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.Document;
import com.selvabex.osce.R;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class DocumentAdapter2 extends c_2<Document,d_2>{


    public DocumentAdapter2(int layoutResId, List<Document> data) {
        super(layoutResId, data);

    }

    @Override
    protected void a(d_2 helper, Document item) {
        // Picks the icon from the file extension, ignoring case. An empty type and an unlisted
        // extension both get the unknown icon.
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

        // getTime() / 60 is integer division shown as minutes, e.g. 150 shows 2. Status: time 0 is
        // not started, whole minutes below getRequired() is in progress, anything else is done.
        helper.a(R.id.name,item.getName())
                .a(R.id.score,"学分 : "+item.getScore())
                .a(R.id.time,"学时 : "+item.getTime() / 60+"/"+item.getRequired()+"(分钟)")
                .a(R.id.image, num)
                .a(R.id.ismust,item.getIsmust() == 1)
                .a(R.id.status,
                        item.getTime() == 0?"未开始" :
                                item.getTime() / 60 < item.getRequired()?"进行中" :
                                        "已完成"
                        );
        SimpleDraweeView view = (SimpleDraweeView) helper.b(R.id.image);
        // The thumbnail URL is stored as the view tag, so a recycled view already showing this URL
        // is not loaded again. A null thumbnail leaves the view as it was.
        if (item.getThumbimg() != null && !item.getThumbimg().equals(view.getTag())) {
            view.setTag(item.getThumbimg());
            ImageLoader.loadImageSimple(item.getThumbimg(),view,false);
        }
    }
}
