package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.Certificate;
import com.selvabex.osce.R;

import java.util.List;

public class CertificateNumberAdapter extends c_2<Certificate, d_2> {
    public CertificateNumberAdapter(List<Certificate> n, int layoutResId) {
        super(layoutResId, n);
    }

    @Override
    protected void a(d_2 helper, Certificate certificate) {
        // The date is passed unformatted. The number gets the 证书编号: (certificate number) label.
        helper.a(R.id.time, certificate.getDate())
                .a(R.id.title, certificate.getName())
                .a(R.id.number, "证书编号:" + certificate.getIdnumber())
                .a(R.id.event, certificate.getDesc());
    }
}
