/*
 * Models the administrator's station view of a skill competition: an exam name and a list of
 * StationData groups, each expanding into Project rows. StationData is an expandable group of item
 * type 0 at level 0, and Project is a child row of item type 1. When a group's children are
 * requested, getSubItems first copies the group's examprojectid into every Project, so each child
 * carries its parent's project id.
 */
package com.selvabex.osce.Beans;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

// 技能比赛站位（管理员）
public class SkillStationAdmin extends BaseBean {
    private String examname;
    private List<StationData>data;

    public String getExamname() {
        return examname;
    }

    public void setExamname(String examname) {
        this.examname = examname;
    }

    public List<StationData> getData() {
        return data;
    }

    public void setData(List<StationData> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing SkillStationAdmin instance.
     */
    public class StationData extends AbstractExpandableItem<Project> implements MultiItemEntity {
        private String examproject;
        private int examprojectid;
        private float average;
        /**
         * average and progress are floats stored as given, with no range enforced.
         */
        private float progress;
        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public List<Project> getProjects() {
            return projects;
        }

        public void setProjects(List<Project> projects) {
            this.projects = projects;
        }

        /**
         * projects must be non-null before getSubItems is called, since that method loops over it
         * without a null check.
         */
        private List<Project> projects;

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

        public float getAverage() {
            return average;
        }

        public void setAverage(float average) {
            this.average = average;
        }
        /**
         * Overwrites each project's projectid with this group's examprojectid and returns the same
         * list, not a copy. For examprojectid 12 and three projects, all three report projectid 12
         * afterwards, whatever they held before. An empty list is returned unchanged.
         */
        @Override
        public List<Project>getSubItems() {
            for (int i = 0; i < projects.size(); i++) {
                projects.get(i).setProjectid(examprojectid);
            }
            return projects;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        /**
         * Level 0 keeps every group at the top of the expand hierarchy.
         */
        public int getLevel() {
            return 0;
        }

    }

    public class Project implements MultiItemEntity {
        private String endtime;
        private String project;
        /**
         * getSubItems replaces this value with the parent group's examprojectid on each call, so a
         * value set through setProjectid lasts only until then.
         */
        private int projectid;
        private int stationid;
        /**
         * titleid is text, while projectid and stationid are ints.
         */
        private String titleid;
        private int teachernumber;
        private int studentnumber;
        private float score;
        private String starttime;

        public int getProjectid() {
            return projectid;
        }

        public void setProjectid(int projectid) {
            this.projectid = projectid;
        }

        public int getStationid() {
            return stationid;
        }

        public void setStationid(int stationid) {
            this.stationid = stationid;
        }

        public String getTitleid() {
            return titleid;
        }

        public void setTitleid(String titleid) {
            this.titleid = titleid;
        }

        public String getProject() {
            return project;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public int getTeachernumber() {
            return teachernumber;
        }

        public void setTeachernumber(int teachernumber) {
            this.teachernumber = teachernumber;
        }

        public int getStudentnumber() {
            return studentnumber;
        }

        public void setStudentnumber(int studentnumber) {
            this.studentnumber = studentnumber;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }
        /**
         * Type 1 separates project rows from the type 0 group rows in a shared list.
         */
        @Override
        public int getItemType() {
            return 1;
        }

    }
}
