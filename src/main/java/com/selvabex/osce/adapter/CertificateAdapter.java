/*
 * Binds each Certificate to a list row showing its formatted date and name, plus a picture button
 * that appears only when the certificate has a picture. Tapping that button opens the full-screen
 * image viewer on that one picture and plays the host activity's enter animation.
 */
package com.selvabex.osce.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Certificate;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ImageViewPagerActivity;
import com.selvabex.osce.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CertificateAdapter extends BaseQuickAdapter<Certificate, BaseViewHolder> {
    public CertificateAdapter(List<Certificate> n, int layoutResId) {
        super(layoutResId, n);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Certificate certificate) {
        // setGone takes a visibility flag here, so a null picture hides the showpic view and any
        // non-null value shows it.
        helper.setText(R.id.time, DateUtils.formatDate(certificate.getDate()))
                .setText(R.id.title, certificate.getName())
                .setGone(R.id.showpic, certificate.getPic() != null);
        helper.getView(R.id.showpic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer takes a list, so the single picture is wrapped in a one-element list
                // and opened at index 0, with null as the third argument.
                ArrayList<String> pics = new ArrayList<String>();
                pics.add(certificate.getPic());

                // mContext must be a BaseActivity here, or the cast below throws.
                ImageViewPagerActivity.start(mContext, pics, null, 0);
                ((BaseActivity) mContext).playEnterAnimation();
            }
        });
    }
}
