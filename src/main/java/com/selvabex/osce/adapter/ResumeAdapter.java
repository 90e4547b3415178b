/*
 * Binds a mixed list of résumé entries to one two-field row, picking the name and date text by the
 * item's runtime class. Dates from DateUtils.formatDate have their dashes turned into slashes, and
 * start and end dates are joined with a dash into a range. An item of any other class binds two
 * empty strings.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.Certificate;
import com.selvabex.osce.Beans.Educationrecord;
import com.selvabex.osce.Beans.Enrollmentrecord;
import com.selvabex.osce.Beans.PaperRecord;
import com.selvabex.osce.Beans.Rewards;
import com.selvabex.osce.Beans.Workrecord;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.util.List;

public class ResumeAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {


    public ResumeAdapter(int layoutResId, List<Object> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        String name = "";
        String date = "";

        if (item instanceof Educationrecord) {
            Educationrecord educationrecord = (Educationrecord) item;
            name = educationrecord.getSchool();
            // Turning the dashes inside each date into slashes leaves the dash between them as the
            // only range separator, e.g. yyyy-MM-dd start and end dates become
            // yyyy/MM/dd-yyyy/MM/dd.
            date = DateUtils.formatDate(educationrecord.getStartdate()).replace("-", "/") + "-" + DateUtils.formatDate(educationrecord.getEnddate()).replace("-", "/");

        } else if (item instanceof PaperRecord) {
            PaperRecord paperRecord = (PaperRecord) item;
            name = paperRecord.getName();
            date = DateUtils.formatDate(paperRecord.getPublishtime()).replace("-", "/");

        } else if (item instanceof Certificate) {
            Certificate certificate = (Certificate) item;
            name = certificate.getCerttype();
            date = DateUtils.formatDate(certificate.getDate()).replace("-", "/");

        } else if (item instanceof Enrollmentrecord) {
            Enrollmentrecord enrollmentrecord = (Enrollmentrecord) item;
            name = enrollmentrecord.getSchool();
            // This entry has no date: the name getter fills the date field.
            date = enrollmentrecord.getName();

        } else if (item instanceof Rewards) {
            Rewards rewards = (Rewards) item;
            name = rewards.getName();
            date = DateUtils.formatDate(rewards.getDate()).replace("-", "/");

        } else if (item instanceof Workrecord) {
            Workrecord workrecord = (Workrecord) item;
            // Work entries show the address in the name field.
            name = workrecord.getAddress();
            date = DateUtils.formatDate(workrecord.getStartdate()).replace("-", "/") + "-" + DateUtils.formatDate(workrecord.getEnddate()).replace("-", "/");
        }

        helper.setText(R.id.name, name).setText(R.id.time, date);

    }


}
