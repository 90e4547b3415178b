/*
 * Carries the full detail of one round: schedule, participant names and ids, case text, evaluation
 * forms and scores for each role, an apply list of ApprovePerson items and several int status
 * codes. Beyond plain accessors, the three form-name getters replace null with a placeholder text,
 * getEvaluatestatus reduces its code to a boolean, and getTime and getMin cut or parse the
 * starttime and endtime strings. As a Parcelable it writes every field declared here in
 * writeToParcel and rebuilds them in the protected Parcel constructor, which must read the same
 * types in the same order; CREATOR hands that constructor to Android.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *@说明: 查房详情
 *
 */
public class RoundDetail extends BaseBean implements Parcelable{
    private long id;
    private String name;
    private String address;
    /**
     * Expected to begin with a yyyy-MM-dd HH:mm timestamp. getMin parses that prefix and getTime
     * cuts fixed character offsets, so both depend on this layout.
     */
    private String starttime;
    /**
     * getTime reads this string from its tail, while getMin parses it from its head.
     */
    private String endtime;
    private String supervisor;
    /**
     * Each participant has a display name string and a long id, and each pair is parceled name
     * first.
     */
    private long supervisorid;
    private String teacher;
    private long teacherid;
    private String recorder;
    private long recorderid;
    private long recordid;
    /**
     * Kept as a String, unlike the int counters further down, and parceled with writeString.
     */
    private String count;

    /**病例编号*/
    private String casenumber;
    /**学生要求*/
    private String require;
    private String key;
    /**病例难度*/
    private String difficulty;
    /**病例介绍*/
    private String content;

    /**提问*/
    private String question;

    /**学生申请时间*/
    private String applytime;

    private String document;
    /**物品清单*/
    private String inventory;
    /**巡视导师*/
    private String supervisors;

    private String students;

    /**审批时间*/
    private String approvaltime;
    private String supervisortime;
    /**已评价的学生数量*/
    private int evaluatecount;
    /**已签到的人数*/
    private int checkcount;
    private String extend;

    private long creatorid;

    private String creatorname;
    private String creatorpic;

    /**老师所属的科室名称*/
    private String teacherdeptname;

    /**
     * Teacher, student and supervisor each get a form string, a long size and a URL, parceled
     * together per role in that order. The matching *_form_name fields are declared and parceled
     * separately, after evaluatestatus.
     */
    private String teacher_form;
    private long teacher_form_size;
    private String teacher_form_url;

    private String student_form;
    private long student_form_size;
    private String student_form_url;

    private String supervisor_form;
    private long supervisor_form_size;
    private String supervisor_form_url;

    /**
     * Raw int code. It is parceled as an int, while the public getter only reports whether it
     * equals 2.
     */
    private int evaluatestatus;
    /**
     * Null until set. The getters below substitute a placeholder text for null, but the parcel
     * carries the raw value.
     */
    private String teacher_form_name;
    private String student_form_name;
    private String supervisor_form_name;

    /**
     * Scores are plain Strings; nothing here parses or checks them as numbers.
     */
    private String teacherscore;
    private String studentscore;
    private String recorderscore;
    private String supervisorscore;


    private int tostudentpjid;
    private int toteacherpjid;
    private int devicetype;
    /**申请列表*/
    private List<ApprovePerson> applylist;

    /**
     * These four ints and conclisioncontent are parceled last, after applylist. A new field has to
     * be added to writeToParcel and to the Parcel constructor at the same position.
     */
    private int level;
    private int statu;
    private int conclision;
    private String conclisioncontent;

    public int getConclision() {
        return conclision;
    }

    public void setConclision(int conclision) {
        this.conclision = conclision;
    }

    public String getConclisioncontent() {
        return conclisioncontent;
    }

    public void setConclisioncontent(String conclisioncontent) {
        this.conclisioncontent = conclisioncontent;
    }

    public int getCheckcount() {
        return checkcount;
    }

    public void setCheckcount(int checkcount) {
        this.checkcount = checkcount;
    }

    /**
     * Never returns null: a null name yields the placeholder text, which a caller cannot tell
     * apart from a form that really carries that name. The field itself stays null, so the
     * substitution happens again after every parcel round trip.
     */
    public String getTeacher_form_name() {
        if (teacher_form_name == null) {
            return "无评价表";
        }
        return teacher_form_name;
    }

    public void setTeacher_form_name(String teacher_form_name) {
        this.teacher_form_name = teacher_form_name;
    }

    /**
     * Same null-to-placeholder rule as the teacher form name.
     */
    public String getStudent_form_name() {
        if (student_form_name == null) {
            return "无评价表";
        }
        return student_form_name;
    }

    public void setStudent_form_name(String student_form_name) {
        this.student_form_name = student_form_name;
    }

    /**
     * Same null-to-placeholder rule, applied to the supervisor form name.
     */
    public String getSupervisor_form_name() {
        if (supervisor_form_name == null) {
            return "无评价表";
        }
        return supervisor_form_name;
    }

    public void setSupervisor_form_name(String supervisor_form_name) {
        this.supervisor_form_name = supervisor_form_name;
    }

    public String getTeacherscore() {
        return teacherscore;
    }

    public void setTeacherscore(String teacherscore) {
        this.teacherscore = teacherscore;
    }

    public String getStudentscore() {
        return studentscore;
    }

    public void setStudentscore(String studentscore) {
        this.studentscore = studentscore;
    }

    public String getRecorderscore() {
        return recorderscore;
    }

    public void setRecorderscore(String recorderscore) {
        this.recorderscore = recorderscore;
    }

    public String getSupervisorscore() {
        return supervisorscore;
    }

    public void setSupervisorscore(String supervisorscore) {
        this.supervisorscore = supervisorscore;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public int getTostudentpjid() {
        return tostudentpjid;
    }

    public void setTostudentpjid(int tostudentpjid) {
        this.tostudentpjid = tostudentpjid;
    }

    public int getToteacherpjid() {
        return toteacherpjid;
    }

    public void setToteacherpjid(int toteacherpjid) {
        this.toteacherpjid = toteacherpjid;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public void setCreatorname(String creatorname) {
        this.creatorname = creatorname;
    }

    public String getCreatorpic() {
        return creatorpic;
    }

    public void setCreatorpic(String creatorpic) {
        this.creatorpic = creatorpic;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it change this
     * object. After unparceling, a list that was null comes back as null.
     */
    public List<ApprovePerson> getApplylist() {
        return applylist;
    }

    public void setApplylist(List<ApprovePerson> applylist) {
        this.applylist = applylist;
    }

    /**
     * Returns true only for the stored code 2; the default 0 and every other value give false.
     * Getter and setter differ in type: set with an int, read back a boolean.
     */
    public boolean getEvaluatestatus() {
        return evaluatestatus == 2;
    }

    public void setEvaluatestatus(int evaluatestatus) {
        this.evaluatestatus = evaluatestatus;
    }

    public String getTeacher_form() {
        return teacher_form;
    }

    public void setTeacher_form(String teacher_form) {
        this.teacher_form = teacher_form;
    }

    public long getTeacher_form_size() {
        return teacher_form_size;
    }

    public void setTeacher_form_size(long teacher_form_size) {
        this.teacher_form_size = teacher_form_size;
    }

    public String getTeacher_form_url() {
        return teacher_form_url;
    }

    public void setTeacher_form_url(String teacher_form_url) {
        this.teacher_form_url = teacher_form_url;
    }

    public String getStudent_form() {
        return student_form;
    }

    public void setStudent_form(String student_form) {
        this.student_form = student_form;
    }

    public long getStudent_form_size() {
        return student_form_size;
    }

    public void setStudent_form_size(long student_form_size) {
        this.student_form_size = student_form_size;
    }

    public String getStudent_form_url() {
        return student_form_url;
    }

    public void setStudent_form_url(String student_form_url) {
        this.student_form_url = student_form_url;
    }

    public String getSupervisor_form() {
        return supervisor_form;
    }

    public void setSupervisor_form(String supervisor_form) {
        this.supervisor_form = supervisor_form;
    }

    public long getSupervisor_form_size() {
        return supervisor_form_size;
    }

    public void setSupervisor_form_size(long supervisor_form_size) {
        this.supervisor_form_size = supervisor_form_size;
    }

    public String getSupervisor_form_url() {
        return supervisor_form_url;
    }

    public void setSupervisor_form_url(String supervisor_form_url) {
        this.supervisor_form_url = supervisor_form_url;
    }

    public String getTeacherdeptname() {
        return teacherdeptname;
    }

    public void setTeacherdeptname(String teacherdeptname) {
        this.teacherdeptname = teacherdeptname;
    }

    public long getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(long creatorid) {
        this.creatorid = creatorid;
    }

    public long getRecordid() {
        return recordid;
    }

    public void setRecordid(long recordid) {
        this.recordid = recordid;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getStudents() {
        return students;
    }

    public void setStudents(String students) {
        this.students = students;
    }

    public String getApplytime() {
        return applytime;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }

    public String getApprovaltime() {
        return approvaltime;
    }

    public void setApprovaltime(String approvaltime) {
        this.approvaltime = approvaltime;
    }

    public String getSupervisortime() {
        return supervisortime;
    }

    public void setSupervisortime(String supervisortime) {
        this.supervisortime = supervisortime;
    }

    public int getEvaluatecount() {
        return evaluatecount;
    }

    public void setEvaluatecount(int evaluatecount) {
        this.evaluatecount = evaluatecount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public long getSupervisorid() {
        return supervisorid;
    }

    public void setSupervisorid(long supervisorid) {
        this.supervisorid = supervisorid;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public long getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(long teacherid) {
        this.teacherid = teacherid;
    }

    public String getRecorder() {
        return recorder;
    }

    public void setRecorder(String recorder) {
        this.recorder = recorder;
    }

    public long getRecorderid() {
        return recorderid;
    }

    public void setRecorderid(long recorderid) {
        this.recorderid = recorderid;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCasenumber() {
        return casenumber;
    }

    public void setCasenumber(String casenumber) {
        this.casenumber = casenumber;
    }

    public String getRequire() {
        return require;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getSupervisors() {
        return supervisors;
    }

    public void setSupervisors(String supervisors) {
        this.supervisors = supervisors;
    }

    /**
     * Builds a start-end label. With 19-character values of the form yyyy-MM-dd HH:mm:ss, the
     * start keeps characters 0 to 15 and the end keeps characters 11 to 15, giving yyyy-MM-dd
     * HH:mm-HH:mm. In that layout the end's date part is not shown, even when it differs from the
     * start's.
     */
    public String getTime() {
        // The end is cut at length minus 8, so a null string or one shorter than 8 characters
        // makes the method return an empty string instead of throwing.
        if (starttime == null || endtime == null || starttime.length() < 8 || endtime.length() < 8) {
            return "";
        }
        // Drops the last three characters, which in the layout above are the :ss seconds suffix.
        String time = this.starttime.substring(0, starttime.length() - 3);
        time += "-";
        // Takes the five characters that start eight from the end, which is the HH:mm of a
        // HH:mm:ss tail.
        time += this.endtime.substring(this.endtime.length() - 8, this.endtime.length() - 3);
        return time;
    }

    /** 起止时间相差的分钟数 */
    public int getMin() {
        // A null string or one shorter than 8 characters gives 0 without any parsing.
        if (starttime == null || endtime == null || starttime.length() < 8 || endtime.length() < 8) {
            return 0;
        }

        // A new formatter is created on each call, because SimpleDateFormat instances keep mutable
        // parse state and are not thread-safe. parse(String) reads only the leading yyyy-MM-dd
        // HH:mm and ignores any trailing :ss, so seconds never affect the result.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            // The end is parsed first; if either parse fails, the subtraction is skipped.
            Date endDate = sdf.parse(endtime);
            Date startDate = sdf.parse(starttime);
            // Integer division truncates toward zero. For example, a start of 08:00 and an end of
            // 09:30 on the same day give 5,400,000 ms, then 5,400 after dividing by 1000, then 90.
            // An end earlier than the start gives a negative count.
            int diff = (int) ((endDate.getTime() - startDate.getTime()) / 1000 / 60);
            return diff;
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Leaves every field at its Java default; the Parcel constructor below is the other way to
     * build one.
     */
    public RoundDetail() {
    }

    /**
     * 0 means no file descriptors are written into the parcel.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Defines the parcel layout. Types must match the reads exactly: longs with writeLong, ints
     * with writeInt, and evaluatestatus as its raw int.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.starttime);
        dest.writeString(this.endtime);
        dest.writeString(this.supervisor);
        dest.writeLong(this.supervisorid);
        dest.writeString(this.teacher);
        dest.writeLong(this.teacherid);
        dest.writeString(this.recorder);
        dest.writeLong(this.recorderid);
        dest.writeLong(this.recordid);
        dest.writeString(this.count);
        dest.writeString(this.casenumber);
        dest.writeString(this.require);
        dest.writeString(this.key);
        dest.writeString(this.difficulty);
        dest.writeString(this.content);
        dest.writeString(this.question);
        dest.writeString(this.document);
        dest.writeString(this.inventory);
        dest.writeString(this.supervisors);
        dest.writeString(this.students);
        // applytime is written here, after students, not at the place where it is declared; the
        // constructor reads it at this same spot.
        dest.writeString(this.applytime);
        dest.writeString(this.approvaltime);
        dest.writeString(this.supervisortime);
        dest.writeInt(this.evaluatecount);
        dest.writeInt(this.checkcount);
        dest.writeString(this.extend);
        dest.writeLong(this.creatorid);
        dest.writeString(this.creatorname);
        dest.writeString(this.creatorpic);
        dest.writeString(this.teacherdeptname);
        dest.writeString(this.teacher_form);
        dest.writeLong(this.teacher_form_size);
        dest.writeString(this.teacher_form_url);
        dest.writeString(this.student_form);
        dest.writeLong(this.student_form_size);
        dest.writeString(this.student_form_url);
        dest.writeString(this.supervisor_form);
        dest.writeLong(this.supervisor_form_size);
        dest.writeString(this.supervisor_form_url);
        // The raw code is written, so a receiver's getEvaluatestatus gives the same true or false
        // as the sender's.
        dest.writeInt(this.evaluatestatus);
        dest.writeString(this.teacher_form_name);
        dest.writeString(this.student_form_name);
        dest.writeString(this.supervisor_form_name);
        dest.writeString(this.teacherscore);
        dest.writeString(this.studentscore);
        dest.writeString(this.recorderscore);
        dest.writeString(this.supervisorscore);
        dest.writeInt(this.tostudentpjid);
        dest.writeInt(this.toteacherpjid);
        dest.writeInt(this.devicetype);
        // A null list is written as the length -1, which createTypedArrayList reads back as null.
        // Each element is written through ApprovePerson's own writeToParcel.
        dest.writeTypedList(applylist);
        dest.writeInt(this.level);
        dest.writeInt(this.statu);
        dest.writeInt(this.conclision);
        dest.writeString(this.conclisioncontent);
    }

    /**
     * Rebuilds the object by reading exactly what writeToParcel wrote, in the same order. A single
     * skipped or reordered read shifts every later field and garbles the rest of the object.
     */
    protected RoundDetail(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.address = in.readString();
        this.starttime = in.readString();
        this.endtime = in.readString();
        this.supervisor = in.readString();
        this.supervisorid = in.readLong();
        this.teacher = in.readString();
        this.teacherid = in.readLong();
        this.recorder = in.readString();
        this.recorderid = in.readLong();
        this.recordid = in.readLong();
        this.count = in.readString();
        this.casenumber = in.readString();
        this.require = in.readString();
        this.key = in.readString();
        this.difficulty = in.readString();
        this.content = in.readString();
        this.question = in.readString();
        this.document = in.readString();
        this.inventory = in.readString();
        this.supervisors = in.readString();
        this.students = in.readString();
        this.applytime = in.readString();
        this.approvaltime = in.readString();
        this.supervisortime = in.readString();
        // The two int counters are read here, between supervisortime and extend, matching the
        // write order.
        this.evaluatecount = in.readInt();
        this.checkcount = in.readInt();
        this.extend = in.readString();
        this.creatorid = in.readLong();
        this.creatorname = in.readString();
        this.creatorpic = in.readString();
        this.teacherdeptname = in.readString();
        this.teacher_form = in.readString();
        this.teacher_form_size = in.readLong();
        this.teacher_form_url = in.readString();
        this.student_form = in.readString();
        this.student_form_size = in.readLong();
        this.student_form_url = in.readString();
        this.supervisor_form = in.readString();
        this.supervisor_form_size = in.readLong();
        this.supervisor_form_url = in.readString();
        this.evaluatestatus = in.readInt();
        // The three form names are read back as raw strings, nulls included; the placeholder
        // appears only through the getters.
        this.teacher_form_name = in.readString();
        this.student_form_name = in.readString();
        this.supervisor_form_name = in.readString();
        this.teacherscore = in.readString();
        this.studentscore = in.readString();
        this.recorderscore = in.readString();
        this.supervisorscore = in.readString();
        this.tostudentpjid = in.readInt();
        this.toteacherpjid = in.readInt();
        this.devicetype = in.readInt();
        // Uses ApprovePerson.CREATOR to rebuild each element, so ApprovePerson's own write and
        // read order must match as well.
        this.applylist = in.createTypedArrayList(ApprovePerson.CREATOR);
        // The trailing ints and conclisioncontent come last, mirroring their position after
        // writeTypedList.
        this.level = in.readInt();
        this.statu = in.readInt();
        this.conclision = in.readInt();
        this.conclisioncontent = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to unparcel RoundDetail; newArray supports
     * reading typed arrays.
     */
    public static final Creator<RoundDetail> CREATOR = new Creator<RoundDetail>() {
        @Override public RoundDetail createFromParcel(Parcel source) {
            return new RoundDetail(source);
        }

        @Override public RoundDetail[] newArray(int size) {
            return new RoundDetail[size];
        }
    };
}
