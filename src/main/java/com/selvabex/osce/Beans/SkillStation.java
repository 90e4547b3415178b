/*
 * Models a skill-evaluation station view as a BaseBean: exam and student details, an overall score
 * and average, a public-score flag, and a list of StationData groups that each hold Teacher
 * entries. The nested types feed an expandable multi-type list: StationData is a level-0 group
 * with item type 0, and Teacher is a child with item type 1. Calling getSubItems on a group marks
 * its first and last teachers through their isFirst and isLast flags. Teachers also sort by score
 * through compareTo.
 */
package com.selvabex.osce.Beans;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

// 技能评价站具
public class SkillStation extends BaseBean {
    private String base;
    private float score;
    private String stationnumber;
    /**
     * getData returns this list itself, not a copy, so changes made through it alter this bean; it
     * is null unless set.
     */
    private List<StationData> data;
    private float average;
    private String studentgonghao;
    private String examname;
    private String studentname;
    /**
     * Kept as an int; this class does not interpret its values.
     */
    private int ispublicscore;  // 站位成绩是否公开

    public int getIspublicscore() {
        return ispublicscore;
    }

    public void setIspublicscore(int ispublicscore) {
        this.ispublicscore = ispublicscore;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public String getExamname() {
        return examname;
    }

    public void setExamname(String examname) {
        this.examname = examname;
    }

    public String getStudentgonghao() {
        return studentgonghao;
    }

    public void setStudentgonghao(String studentgonghao) {
        this.studentgonghao = studentgonghao;
    }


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



    public List<StationData> getData() {
        return data;
    }

    public void setData(List<StationData> data) {
        this.data = data;
    }

    /**
     * A group row. It extends AbstractExpandableItem with Teacher children and is also a
     * MultiItemEntity, so one list can mix these groups with Teacher rows. As a non-static inner
     * class it needs an enclosing SkillStation instance.
     */
    public class StationData extends AbstractExpandableItem<Teacher> implements MultiItemEntity {
        private int stationed;
        private float average;
        private String examproject;  //比赛项目
        private int examprojectid;
        /**
         * progress is stored as given; no range such as 0 to 1 is enforced.
         */
        private float progress;

        /**
         * canevaluate and myevaluate are independent ints; nothing here keeps myevaluate at or
         * below canevaluate.
         */
        private int canevaluate;  //可评价次数
        private int myevaluate;  //我已评价的次数

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public int getCanevaluate() {
            return canevaluate;
        }

        public void setCanevaluate(int canevaluate) {
            this.canevaluate = canevaluate;
        }

        public int getMyevaluate() {
            return myevaluate;
        }

        public void setMyevaluate(int myevaluate) {
            this.myevaluate = myevaluate;
        }

        public String getExamproject() {
            return examproject;
        }

        public void setExamproject(String examproject) {
            this.examproject = examproject;
        }

        public int getExamprojectid() {
            return examprojectid;
        }

        public void setExamprojectid(int examprojectid) {
            this.examprojectid = examprojectid;
        }

        public int getStationed() {
            return stationed;
        }

        public void setStationed(int stationed) {
            this.stationed = stationed;
        }

        public float getAverage() {
            return average;
        }

        public void setAverage(float average) {
            this.average = average;
        }

        public List<Teacher> getTeachers() {
            return teachers;
        }

        public void setTeachers(List<Teacher> teachers) {
            this.teachers = teachers;
        }

        /**
         * teachers is both the data field and what getSubItems returns, so the expandable
         * structure sees exactly this list.
         */
        private List<Teacher> teachers;

        /**
         * Returns teachers directly after calling setFirst(true) on the first element and
         * setLast(true) on the last. A single teacher gets both flags, and a null or empty list is
         * returned untouched. For three teachers A, B, C, A becomes first, C becomes last and B is
         * left as it was. The flags are only ever set to true here, never cleared.
         */
        @Override
        public List<Teacher> getSubItems() {
            if (teachers != null && teachers.size() > 0) {
                teachers.get(0).setFirst(true);
                teachers.get(teachers.size() - 1).setLast(true);
            }
            return teachers;
        }

        /**
         * Type 0 tells this group row apart from Teacher rows, which report 1.
         */
        @Override
        public int getItemType() {
            return 0;
        }

        /**
         * Level 0 places every StationData at the top of the expand hierarchy.
         */
        public int getLevel() {
            return 0;
        }
    }

    /**
     * A child row for one teacher's evaluation at the station, carrying identity, department,
     * score, timing and form details. Comparable lets a list of teachers be sorted by score.
     */
    public class Teacher implements MultiItemEntity,Comparable<Teacher> {
        private String name;
        private String depart;
        private String gonghao;
        /**
         * evaluate is an int flag, not a boolean; this class does not map its values.
         */
        private int evaluate;  // 是否评价
        private float score;
        private int suggesttime;
        private String evaluatetime;

        public int getFormid() {
            return formid;
        }

        public void setFormid(int formid) {
            this.formid = formid;
        }

        /**
         * formid is an int here, while SkillEvaluateDetail keeps its form id as a String.
         */
        private int formid;

        public String getFormpath() {
            return formpath;
        }

        public void setFormpath(String formpath) {
            this.formpath = formpath;
        }

        private String  formpath;

        public long getFormsize() {
            return formsize;
        }

        public void setFormsize(long formsize) {
            this.formsize = formsize;
        }

        private long formsize;
        private String  ignoresheet;

        private int usedtime;

        /**
         * Both flags default to false and are switched on by StationData.getSubItems for the ends
         * of its teachers list; the setters can also change them directly.
         */
        private boolean isFirst;
        private boolean isLast;

        private String titleid;  //题目id

        private String project;
        /**
         * stationid and titleid are Strings in this class, while SkillFinishTitle stores the same
         * ids as longs.
         */
        private String stationid;

        private String dept;
        private String deptid;

        private String time;
        private String address;
        private float average;
        private int teachercount; //评价的老师数量

        public int getTeachercount() {
            return teachercount;
        }

        public void setTeachercount(int teachercount) {
            this.teachercount = teachercount;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public float getAverage() {
            return average;
        }

        public void setAverage(float average) {
            this.average = average;
        }

        public String getIgnoresheet() {
            return ignoresheet;
        }

        public void setIgnoresheet(String ignoresheet) {
            this.ignoresheet = ignoresheet;
        }

        public String getDept() {
            return dept;
        }

        public void setDept(String dept) {
            this.dept = dept;
        }

        public String getDeptid() {
            return deptid;
        }

        public void setDeptid(String deptid) {
            this.deptid = deptid;
        }

        public boolean isFirst() {
            return isFirst;
        }

        public void setFirst(boolean first) {
            isFirst = first;
        }

        public boolean isLast() {
            return isLast;
        }

        public void setLast(boolean last) {
            isLast = last;
        }

        public String getProject() {
            return project;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public String getStationid() {
            return stationid;
        }

        public void setStationid(String stationid) {
            this.stationid = stationid;
        }

        public String getTitleid() {
            return titleid;
        }

        public void setTitleid(String titleid) {
            this.titleid = titleid;
        }

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDepart() {
            return depart;
        }

        public void setDepart(String depart) {
            this.depart = depart;
        }

        public String getGonghao() {
            return gonghao;
        }

        public void setGonghao(String gonghao) {
            this.gonghao = gonghao;
        }

        public int getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(int evaluate) {
            this.evaluate = evaluate;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public int getSuggesttime() {
            return suggesttime;
        }

        public void setSuggesttime(int suggesttime) {
            this.suggesttime = suggesttime;
        }

        public String getEvaluatetime() {
            return evaluatetime;
        }

        public void setEvaluatetime(String evaluatetime) {
            this.evaluatetime = evaluatetime;
        }

        public int getUsedtime() {
            return usedtime;
        }

        public void setUsedtime(int usedtime) {
            this.usedtime = usedtime;
        }

        /**
         * Always 1, setting teacher rows apart from the group rows of type 0.
         */
        @Override
        public int getItemType() {
            return 1;
        }

        /**
         * Orders teachers by score, ascending, using Float.compare, which also gives NaN and -0.0
         * a fixed place. For scores 7.5 and 9.0 the result is negative, so the 7.5 teacher sorts
         * first. Equal scores compare as 0 whatever the other fields hold.
         */
        @Override
        public int compareTo(@NonNull Teacher o) {
            return Float.compare(score, o.getScore());

        }
    }
}
