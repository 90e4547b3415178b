package com.selvabex.osce.adapter;

import android.view.View;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Certificate;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ImageViewPagerActivity;
import com.selvabex.osce.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists certificates. R.id.showpic gets true only when the certificate has a picture.
 */
public class CertificateAdapter extends c_2<Certificate, d_2> {
    public CertificateAdapter(List<Certificate> n, int layoutResId) {
        super(layoutResId, n);
    }

    @Override
    protected void a(d_2 helper, final Certificate certificate) {
        helper.a(R.id.time, DateUtils.formatDate(certificate.getDate()))
                .a(R.id.title, certificate.getName())
                .a(R.id.showpic, certificate.getPic() != null);
        helper.b(R.id.showpic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer takes a list, so the single picture is wrapped in a one-item list and
                // opened at index 0.
                ArrayList<String> pics = new ArrayList<String>();
                pics.add(certificate.getPic());

                // k_2 must be a BaseActivity here, or the cast below throws.
                ImageViewPagerActivity.start(k_2, pics, null, 0);
                ((BaseActivity) k_2).playEnterAnimation();
            }
        });
    }
}
