/*
 * Wraps statistics in a BaseBean: data holds a StatiData with a grade and three TotalCounts blocks
 * named depart, other and quality. Each TotalCounts groups eight Counts, and each Counts is a pair
 * of ints, total and success. All fields are read and written as given; nothing sums or checks
 * them.
 */
package com.selvabex.osce.Beans;

public class StatiBean extends BaseBean {
    private StatiData data;

    public StatiData getData() {
        return data;
    }

    public void setData(StatiData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each StatiData needs an enclosing StatiBean instance.
     */
    public class StatiData{
        private int grade;
        private TotalCounts depart;
        private TotalCounts other;
        private TotalCounts quality;


        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }


        public TotalCounts getDepart() {
            return depart;
        }

        public void setDepart(TotalCounts depart) {
            this.depart = depart;
        }

        public TotalCounts getOther() {
            return other;
        }

        public void setOther(TotalCounts other) {
            this.other = other;
        }

        public TotalCounts getQuality() {
            return quality;
        }

        public void setQuality(TotalCounts quality) {
            this.quality = quality;
        }
    }

    /**
     * Its Counts fields are public as well as having getters and setters, so code may read or
     * assign them directly; any of them is null unless set.
     */
    public class TotalCounts{
        public Counts evaluate;
        public Counts cycle;
        public Counts theory;
        public Counts technical;
        public Counts forothers;
        public Counts forme;
        /**
         * CPD keeps its upper-case name, so its accessors are getCPD and setCPD.
         */
        public Counts CPD;
        public Counts test;


        public Counts getCycle() {
            return cycle;
        }

        public void setCycle(Counts cycle) {
            this.cycle = cycle;
        }

        public Counts getTheory() {
            return theory;
        }

        public void setTheory(Counts theory) {
            this.theory = theory;
        }

        public Counts getTechnical() {
            return technical;
        }

        public void setTechnical(Counts technical) {
            this.technical = technical;
        }

        public Counts getForothers() {
            return forothers;
        }

        public void setForothers(Counts forothers) {
            this.forothers = forothers;
        }

        public Counts getForme() {
            return forme;
        }

        public void setForme(Counts forme) {
            this.forme = forme;
        }

        public Counts getCPD() {
            return CPD;
        }

        public void setCPD(Counts CPD) {
            this.CPD = CPD;
        }

        public Counts getTest() {
            return test;
        }

        public void setTest(Counts test) {
            this.test = test;
        }

        public Counts getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(Counts evaluate) {
            this.evaluate = evaluate;
        }
    }
    /**
     * success and total are independent ints, and nothing here keeps success at or below total.
     * This class computes no ratio, so dividing success by total, for example 3 by 4, is left to
     * callers, where a total of 0 needs care.
     */
    public class Counts{
        public int total;
        public int success;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getSuccess() {
            return success;
        }

        public void setSuccess(int success) {
            this.success = success;
        }
    }
}
