/*
 * Holds one cell value of a scoring sheet together with the exam, student, station, subject and
 * teacher ids it belongs to; DaoSession registers this class with ScoreDao so it can be stored in
 * the local database. The full constructor fills every column at once, while the empty constructor
 * plus setters lets a row be built field by field.
 */
package com.selvabex.osce.Beans;

/**
 * 评分表中一格的分数, 本地保存时带考试、学员、考站、项目和考官
 */
public class Score {
    /**
     * Boxed Long, so an entity can carry no id at all.
     */
    private Long id;
    private String examId;
    private String studentId;
    private String stationId;
    private String subjectId;
    private String teacherId;
    /**
     * Sheet number, column and row together locate the cell within a scoring sheet; they are plain
     * ints and default to 0 when unset.
     */
    private int sheetnumber;
    private int col;
    private int row;
    /**
     * The score itself is kept as a String, not a number, so whatever text the sheet holds is
     * stored unchanged.
     */
    private String value;
    private String obj;
    private String images;

    /**
     * Argument order matches the field order above; swapping two String ids still compiles, so
     * callers must pass them in exactly this order.
     */
    public Score(Long id, String examId, String studentId, String stationId, String subjectId, String teacherId, int sheetnumber, int col, int row, String value, String obj, String images) {
        this.id = id;
        this.examId = examId;
        this.studentId = studentId;
        this.stationId = stationId;
        this.subjectId = subjectId;
        this.teacherId = teacherId;
        this.sheetnumber = sheetnumber;
        this.col = col;
        this.row = row;
        this.value = value;
        this.obj = obj;
        this.images = images;
    }

    public Score() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public int getSheetnumber() {
        return sheetnumber;
    }

    public void setSheetnumber(int sheetnumber) {
        this.sheetnumber = sheetnumber;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
