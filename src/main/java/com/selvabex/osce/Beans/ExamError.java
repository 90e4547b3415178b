/*
 * Carries one exam error record: who applied, the exam and question, the reason, place and times,
 * the review result, the student concerned, the score in question, and who changed it and when. It
 * has accessors only and does no validation, so strings are null and numbers 0 until set. It
 * extends BaseBean.
 */
package com.selvabex.osce.Beans;

public class ExamError extends BaseBean{
	/**
	 * The record's id is a long. It is 0 until setErrorid is called.
	 */
	private long errorid;
    private String applicantname;      //发起人姓名
    private String applicantgonghao;        //发起人工号
    private String applicantpic;        //发起人头像
    private String applicantdept;      //发起人科室
    private String examname;    //考试名称
  	private String titlename; 	//试题名称
  	private String applyreason; 	//申请原因
  	private String examaddress;		//考试地点
  	/**
  	 * All times here are kept as strings exactly as given, with no parsing or format check.
  	 */
  	private String evaluatetime;		//考试时间
  	private String applytime;		//申请时间
  	/**
  	 * This is an int with no range check and no constants in this class. An unset record also
  	 * reports 0, so this class alone cannot tell unset from a real 0.
  	 */
  	private int result;				//审核结果
  	private String stuname;      //学生姓名
    private String stugonghao;        //学生工号
    private String stupic;        //学生头像
    private String studept;      //学生科室
    /**
     * The default is 0.0f, so an unset score reads the same as a zero score.
     */
    private float score;		//存在的问题，反馈时错误得分
  	private String fixname;	//修改人姓名
  	private String fixgonghao;	//修改人工号
  	private String fixdept;	//修改人科室
  	private String fixtime;		//修改时间
	/**
	 * The student fields follow the same plain get/set pattern as the applicant and fixer fields.
	 */
	public String getStuname() {
		return stuname;
	}
	public void setStuname(String stuname) {
		this.stuname = stuname;
	}
	public String getStugonghao() {
		return stugonghao;
	}
	public void setStugonghao(String stugonghao) {
		this.stugonghao = stugonghao;
	}
	public String getStupic() {
		return stupic;
	}
	public void setStupic(String stupic) {
		this.stupic = stupic;
	}
	public String getStudept() {
		return studept;
	}
	public void setStudept(String studept) {
		this.studept = studept;
	}
	public long getErrorid() {
		return errorid;
	}
	public void setErrorid(long errorid) {
		this.errorid = errorid;
	}
	public String getApplicantname() {
		return applicantname;
	}
	public void setApplicantname(String applicantname) {
		this.applicantname = applicantname;
	}
	public String getApplicantgonghao() {
		return applicantgonghao;
	}
	public void setApplicantgonghao(String applicantgonghao) {
		this.applicantgonghao = applicantgonghao;
	}
	public String getApplicantpic() {
		return applicantpic;
	}
	public void setApplicantpic(String applicantpic) {
		this.applicantpic = applicantpic;
	}
	public String getApplicantdept() {
		return applicantdept;
	}
	public void setApplicantdept(String applicantdept) {
		this.applicantdept = applicantdept;
	}
	public String getExamname() {
		return examname;
	}
	public void setExamname(String examname) {
		this.examname = examname;
	}
	public String getTitlename() {
		return titlename;
	}
	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}
	/**
	 * This is a one-line accessor pair and behaves like the others, with no rounding of the float.
	 */
	public float getScore() { return score; }
	public void setScore(float score) { this.score = score; }
	public String getEvaluatetime() {
		return evaluatetime;
	}
	public void setEvaluatetime(String evaluatetime) {
		this.evaluatetime = evaluatetime;
	}
	public String getExamaddress() {
		return examaddress;
	}
	public void setExamaddress(String examaddress) {
		this.examaddress = examaddress;
	}
	public String getApplyreason() {
		return applyreason;
	}
	public void setApplyreason(String applyreason) {
		this.applyreason = applyreason;
	}
	public String getApplytime() {
		return applytime;
	}
	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getFixname() {
		return fixname;
	}
	public void setFixname(String fixname) {
		this.fixname = fixname;
	}
	public String getFixgonghao() {
		return fixgonghao;
	}
	public void setFixgonghao(String fixgonghao) {
		this.fixgonghao = fixgonghao;
	}
	public String getFixdept() {
		return fixdept;
	}
	public void setFixdept(String fixdept) {
		this.fixdept = fixdept;
	}
	public String getFixtime() {
		return fixtime;
	}
	public void setFixtime(String fixtime) {
		this.fixtime = fixtime;
	}
	
	
}
