/*
 * Holds the detail of one skill-competition evaluation as a response wrapper: the outer class
 * extends BaseBean and carries a single Detail in data. Detail gathers the form, teacher and
 * student identity, project, place, timing, patient and the written evaluation. Its positive and
 * negative remarks can each be illustrated by a list of EvaluateImage entries. Both nested classes
 * are non-static inner classes, so each instance is tied to an enclosing SkillEvaluateDetail
 * object. No method here computes anything; every getter returns the stored field as is.
 */
package com.selvabex.osce.Beans;

import java.util.List;

// 技能 比赛 题目 评价 详情
public class SkillEvaluateDetail extends BaseBean {
    /**
     * Nothing validates these fields, so any field left unset stays null for objects and zero for
     * numbers.
     */
    public class Detail{

        /**
         * evaluatedesc is stored apart from evaluation and summarize; no code here derives one
         * from another.
         */
        private String evaluatedesc;

        /**
         * formid is a String here, while the Teacher entries in SkillStation keep their form id as
         * an int, so comparing the two needs a conversion.
         */
        private String formid;

        private String formname;

        public String getEvaluatedesc() {
            return evaluatedesc;
        }

        public void setEvaluatedesc(String evaluatedesc) {
            this.evaluatedesc = evaluatedesc;
        }

        public String getFormid() {
            return formid;
        }

        public void setFormid(String formid) {
            this.formid = formid;
        }

        public String getFormname() {
            return formname;
        }

        public void setFormname(String formname) {
            this.formname = formname;
        }

        private String teachergonghao;
        private String teacherdeptname;
        private String studentgonghao;
        private String studentdeptname;
        /**
         * state is a bare int; this class gives its values no meaning.
         */
        private int state;
        private String project;
        private long projectid;
        private String address;
        /**
         * starttime is kept as raw text; no date parsing or format check happens in this class.
         */
        private String starttime;
        /**
         * suggesttime is a String in this detail, unlike the int suggesttime in SKillEvaluateBen
         * and SkillStation.Teacher.
         */
        private String suggesttime;
        private long teacherid;
        private String teachername;
        private long studentid;
        private String studentname;
        /**
         * forstudent is a long kept apart from studentid; no code here relates the two.
         */
        private long forstudent;
        private String form;
        /**
         * formsize is an int here but a long in SkillStation.Teacher.
         */
        private int formsize;
        private String extend;
        private long creatorid;
        /**
         * patient stays null when no PatientInfo has been set.
         */
        private PatientInfo patient;

        private String evaluation;
        private String summarize;  //总结
        private String positive; //  优势
        private String negative;  // 不足
        /**
         * The image lists may be null or empty; no getter substitutes an empty list.
         */
        private List<EvaluateImage> positiveimg;//  优点图片
        private List<EvaluateImage> negativeimage;// 不足图片

        public String getTeachergonghao() {
            return teachergonghao;
        }

        public void setTeachergonghao(String teachergonghao) {
            this.teachergonghao = teachergonghao;
        }

        public String getTeacherdeptname() {
            return teacherdeptname;
        }

        public void setTeacherdeptname(String teacherdeptname) {
            this.teacherdeptname = teacherdeptname;
        }

        public String getStudentgonghao() {
            return studentgonghao;
        }

        public void setStudentgonghao(String studentgonghao) {
            this.studentgonghao = studentgonghao;
        }

        public String getStudentdeptname() {
            return studentdeptname;
        }

        public void setStudentdeptname(String studentdeptname) {
            this.studentdeptname = studentdeptname;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getProject() {
            return project;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public long getProjectid() {
            return projectid;
        }

        public void setProjectid(long projectid) {
            this.projectid = projectid;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getSuggesttime() {
            return suggesttime;
        }

        public void setSuggesttime(String suggesttime) {
            this.suggesttime = suggesttime;
        }

        public long getTeacherid() {
            return teacherid;
        }

        public void setTeacherid(long teacherid) {
            this.teacherid = teacherid;
        }

        public String getTeachername() {
            return teachername;
        }

        public void setTeachername(String teachername) {
            this.teachername = teachername;
        }

        public long getStudentid() {
            return studentid;
        }

        public void setStudentid(long studentid) {
            this.studentid = studentid;
        }

        public String getStudentname() {
            return studentname;
        }

        public void setStudentname(String studentname) {
            this.studentname = studentname;
        }

        public long getForstudent() {
            return forstudent;
        }

        public void setForstudent(long forstudent) {
            this.forstudent = forstudent;
        }

        public String getForm() {
            return form;
        }

        public void setForm(String form) {
            this.form = form;
        }

        public int getFormsize() {
            return formsize;
        }

        public void setFormsize(int formsize) {
            this.formsize = formsize;
        }

        public String getExtend() {
            return extend;
        }

        public void setExtend(String extend) {
            this.extend = extend;
        }

        public long getCreatorid() {
            return creatorid;
        }

        public void setCreatorid(long creatorid) {
            this.creatorid = creatorid;
        }

        public PatientInfo getPatient() {
            return patient;
        }

        public void setPatient(PatientInfo patient) {
            this.patient = patient;
        }

        public String getEvaluation() {
            return evaluation;
        }

        public void setEvaluation(String evaluation) {
            this.evaluation = evaluation;
        }

        public String getPositive() {
            return positive;
        }

        public void setPositive(String positive) {
            this.positive = positive;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it alter this
         * Detail.
         */
        public List<EvaluateImage> getPositiveimg() {
            return positiveimg;
        }

        public void setPositiveimg(List<EvaluateImage> positiveimg) {
            this.positiveimg = positiveimg;
        }

        public String getNegative() {
            return negative;
        }

        public void setNegative(String negative) {
            this.negative = negative;
        }

        public List<EvaluateImage> getNegativeimage() {
            return negativeimage;
        }

        public void setNegativeimage(List<EvaluateImage> negativeimage) {
            this.negativeimage = negativeimage;
        }

        public String getSummarize() {
            return summarize;
        }

        public void setSummarize(String summarize) {
            this.summarize = summarize;
        }

    }

    /**
     * data is the only payload of this wrapper and is null unless set.
     */
    private Detail data;

    public Detail getData() {
        return data;
    }

    public void setData(Detail data) {
        this.data = data;
    }

    /**
     * Pairs an image url with an int size; as an inner class it needs an enclosing
     * SkillEvaluateDetail instance to be created.
     */
    public class EvaluateImage{
        private String url;
        private int size;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}
