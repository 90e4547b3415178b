/*
 * A list bean whose element type, through BaseListBean, is its own nested MockTest. Each MockTest
 * holds one practice test's ids, question ids, answers, name, accuracy, scores, subject, time,
 * time used, question count and correct rate, with accessors only and no validation.
 */
package com.selvabex.osce.Beans;

public class MockTestListBean extends BaseListBean<MockTestListBean.MockTest>{

    /**
     * This is a non-static inner class, so each MockTest belongs to an enclosing MockTestListBean.
     * Building one directly needs an outer instance, for example list.new MockTest().
     */
    public class MockTest{

        private int id;
        private int uid;

        /**
         * titleids and answers are single strings. Any splitting into separate questions or
         * answers is left to callers.
         */
        private String titleids;
        private String answers;
        private String testname;
        /**
         * accuracy is a String while correctrate is a float. Nothing here keeps the two
         * consistent.
         */
        private String accuracy;

        /**
         * totalscore and score are both floats and default to 0.0f. No relation between them is
         * enforced.
         */
        private float totalscore;
        private int subjectid;

        /**
         * time is a long and usetime is an int. This class gives neither a unit.
         */
        private long time;

        private float score;
        private int usetime;
        private int titlecount;
        private float correctrate;


        public String getTestname() {
            return testname;
        }

        public void setTestname(String testname) {
            this.testname = testname;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setTitleids(String titleids) {
            this.titleids = titleids;
        }

        public void setAnswers(String answers) {
            this.answers = answers;
        }

        public void setTotalscore(float totalscore) {
            this.totalscore = totalscore;
        }

        public void setSubjectid(int subjectid) {
            this.subjectid = subjectid;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setUsetime(int usetime) {
            this.usetime = usetime;
        }

        public void setTitlecount(int titlecount) {
            this.titlecount = titlecount;
        }

        public void setCorrectrate(float correctrate) {
            this.correctrate = correctrate;
        }

        public int getId() {
            return id;
        }

        public int getUid() {
            return uid;
        }

        public String getTitleids() {
            return titleids;
        }

        public String getAnswers() {
            return answers;
        }

        public float getTotalscore() {
            return totalscore;
        }

        public int getSubjectid() {
            return subjectid;
        }

        public long getTime() {
            return time;
        }

        public float getScore() {
            return score;
        }

        public int getUsetime() {
            return usetime;
        }

        public int getTitlecount() {
            return titlecount;
        }

        public float getCorrectrate() {
            return correctrate;
        }
    }
}
