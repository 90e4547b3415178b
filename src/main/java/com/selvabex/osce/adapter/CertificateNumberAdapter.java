/*
 * Binds each Certificate to a row with its date, name, description and a labelled certificate
 * number.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.Certificate;
import com.selvabex.osce.R;

import java.util.List;

public class CertificateNumberAdapter extends BaseQuickAdapter<Certificate, BaseViewHolder> {
    public CertificateNumberAdapter(List<Certificate> n, int layoutResId) {
        super(layoutResId, n);
    }

    @Override
    protected void convert(BaseViewHolder helper, Certificate certificate) {
        // The date is shown as getDate returns it, without DateUtils formatting. A null idnumber
        // shows as the text "null" after the label, because of string concatenation.
        helper.setText(R.id.time, certificate.getDate())
                .setText(R.id.title, certificate.getName())
                .setText(R.id.number, "证书编号:" + certificate.getIdnumber())
                .setText(R.id.event, certificate.getDesc());
    }
}
