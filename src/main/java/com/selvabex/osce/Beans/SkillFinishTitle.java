/*
 * Describes one title a student completed in a skill competition as a flat BaseBean. It holds the
 * student's name and staff number, the exam, the station's id, name and number, and the title's
 * id, name and own score. It also holds an overall score, an average, a base and the evaluation
 * time. Only plain getters and setters follow, with no checks or derived values.
 */
package com.selvabex.osce.Beans;

// 技能比赛 考生完成的题目
public class SkillFinishTitle extends BaseBean {
    private String studentname;
    private String base;
    /**
     * score, average and titlescore are floats set independently; nothing here computes average
     * from score or keeps titlescore within score.
     */
    private float score;
    /**
     * stationnumber is text while stationid is a long, so the two are not interchangeable.
     */
    private String stationnumber;
    private float average;
    private String studentgonghao;
    private String examname;
    private long stationid;
    private String stationname;
    private long titleid;
    private String titlename;
    private float titlescore;
    /**
     * evaluatetime is a raw string with no parsing or format check.
     */
    private String evaluatetime;

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getStationnumber() {
        return stationnumber;
    }

    public void setStationnumber(String stationnumber) {
        this.stationnumber = stationnumber;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public String getStudentgonghao() {
        return studentgonghao;
    }

    public void setStudentgonghao(String studentgonghao) {
        this.studentgonghao = studentgonghao;
    }

    public String getExamname() {
        return examname;
    }

    public void setExamname(String examname) {
        this.examname = examname;
    }

    public long getStationid() {
        return stationid;
    }

    public void setStationid(long stationid) {
        this.stationid = stationid;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public long getTitleid() {
        return titleid;
    }

    public void setTitleid(long titleid) {
        this.titleid = titleid;
    }

    public String getTitlename() {
        return titlename;
    }

    public void setTitlename(String titlename) {
        this.titlename = titlename;
    }

    public float getTitlescore() {
        return titlescore;
    }

    public void setTitlescore(float titlescore) {
        this.titlescore = titlescore;
    }

    public String getEvaluatetime() {
        return evaluatetime;
    }

    public void setEvaluatetime(String evaluatetime) {
        this.evaluatetime = evaluatetime;
    }
}
