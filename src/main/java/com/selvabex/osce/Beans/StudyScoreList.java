/*
 * Extends BaseBean with a data object that holds three credit groups: firstcredit, secondcredit
 * and hospitalcredit. Each group pairs a total credit with a list of StudyScore details. ScoreData
 * and ScoreType are non-static inner classes, so any code that creates them outside this class
 * must supply an enclosing StudyScoreList instance.
 */
package com.selvabex.osce.Beans;

import java.util.List;

/**
 * 分数
 */
public class StudyScoreList extends BaseBean {

    private ScoreData data;

    public ScoreData getData() {
        return data;
    }

    public void setData(ScoreData data) {
        this.data = data;
    }

    public class ScoreData {
        private ScoreType firstcredit;
        private ScoreType secondcredit;
        private ScoreType hospitalcredit;

        public ScoreType getFirstcredit() {
            return firstcredit;
        }

        public void setFirstcredit(ScoreType firstcredit) {
            this.firstcredit = firstcredit;
        }

        public ScoreType getSecondcredit() {
            return secondcredit;
        }

        public void setSecondcredit(ScoreType secondcredit) {
            this.secondcredit = secondcredit;
        }

        public ScoreType getHospitalcredit() {
            return hospitalcredit;
        }

        public void setHospitalcredit(ScoreType hospitalcredit) {
            this.hospitalcredit = hospitalcredit;
        }
    }

    public class ScoreType {
        /**
         * These fields are public and also have getters and setters, so both paths read and write
         * the same value.
         */
        public float credit;
        public List<StudyScore> details;

        public float getCredit() {
            return credit;
        }

        public void setCredit(float credit) {
            this.credit = credit;
        }

        public List<StudyScore> getDetails() {
            return details;
        }

        public void setDetails(List<StudyScore> details) {
            this.details = details;
        }
    }

}
