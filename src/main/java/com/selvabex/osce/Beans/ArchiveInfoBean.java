/*
 * Carries one person's archive profile as 45 string fields and lets Android pass it between
 * components as a Parcelable. Setters and getters copy values in and out with no checks, so null
 * and empty strings pass through unchanged. writeToParcel flattens every field in declaration
 * order, and the protected Parcel constructor, reached through CREATOR, reads them back in that
 * same order. The two lists must stay in step: a field added, removed or moved in only one of them
 * shifts every later value into the wrong field.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ArchiveInfoBean extends BaseBean implements Parcelable {
    /**
     * Every field is a String, including teachingyear, studentcount and the date-named ones, so no
     * parsing or validation happens in this class and any text, empty or null, is kept as given.
     */
    private String role;
    private String name;
    private String gonghao;
    private String gender;
    private String birthdate;
    private String facility;
    private String dept;
    /**
     * deptid sits beside dept, and the same name-plus-id pairing recurs for major and majorid,
     * posttitle and posttitleid, and duties and dutiesid; each half has its own setter, so nothing
     * here keeps a pair consistent.
     */
    private String deptid;
    private String nation;
    private String idtype;
    private String idnumber;
    private String certificate;
    private String certificatedate;
    private String major;
    private String majorid;
    /**
     * pic is parceled 16th, between majorid and grade, although its accessors come first in the
     * class; accessor order has no effect on the parcel layout.
     */
    private String pic;
    private String grade;
    private String marriage;
    private String origin;
    private String nativeplace;
    private String masterdegree;
    private String source;
    private String sourcelevel;
    private String sourcetype;
    private String cellphone;
    private String email;
    private String address;
    private String ksrole;
    private String teachingyear;
    private String studentcount;
    private String political;
    private String inpartytime;
    private String posttitle;
    private String posttitleid;
    private String duties;
    private String dutiesid;
    private String deptlevel;
    private String education;
    private String school;
    private String graduatetime;
    /**
     * comment, timeinjob, timeinpromotion, workphone and familyphone take the last five parcel
     * positions, 41 to 45, in this order.
     */
    private String comment;
    private String timeinjob;
    private String timeinpromotion;
    private String workphone;
    private String familyphone;

    /**
     * Returns the stored reference as is; a bean made by the no-arg constructor gives null here
     * until setPic runs.
     */
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTimeinjob() {
        return timeinjob;
    }

    public void setTimeinjob(String timeinjob) {
        this.timeinjob = timeinjob;
    }

    public String getTimeinpromotion() {
        return timeinpromotion;
    }

    public void setTimeinpromotion(String timeinpromotion) {
        this.timeinpromotion = timeinpromotion;
    }

    public String getWorkphone() {
        return workphone;
    }

    public void setWorkphone(String workphone) {
        this.workphone = workphone;
    }

    public String getFamilyphone() {
        return familyphone;
    }

    public void setFamilyphone(String familyphone) {
        this.familyphone = familyphone;
    }

    public String getMajorid() {
        return majorid;
    }

    public void setMajorid(String majorid) {
        this.majorid = majorid;
    }

    /**
     * Returns only the id half; getDept is independent and may disagree with it.
     */
    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getPosttitleid() {
        return posttitleid;
    }

    public void setPosttitleid(String posttitleid) {
        this.posttitleid = posttitleid;
    }

    public String getDutiesid() {
        return dutiesid;
    }

    public void setDutiesid(String dutiesid) {
        this.dutiesid = dutiesid;
    }

    /**
     * comment is parceled 41st, right after graduatetime, though its accessors appear early in the
     * class.
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getCertificatedate() {
        return certificatedate;
    }

    public void setCertificatedate(String certificatedate) {
        this.certificatedate = certificatedate;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGonghao() {
        return gonghao;
    }

    /**
     * Stores the value without checks; gonghao is parceled third, after role and name.
     */
    public void setGonghao(String gonghao) {
        this.gonghao = gonghao;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getFacility() {
        return facility;
    }

    public void setFacility(String facility) {
        this.facility = facility;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    /**
     * idtype and idnumber are stored separately; setting one never updates or checks the other.
     */
    public String getIdtype() {
        return idtype;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getNativeplace() {
        return nativeplace;
    }

    public void setNativeplace(String nativeplace) {
        this.nativeplace = nativeplace;
    }

    public String getMasterdegree() {
        return masterdegree;
    }

    public void setMasterdegree(String masterdegree) {
        this.masterdegree = masterdegree;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourcelevel() {
        return sourcelevel;
    }

    public void setSourcelevel(String sourcelevel) {
        this.sourcelevel = sourcelevel;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    /**
     * cellphone, workphone and familyphone are three independent strings, and no format is
     * enforced on any of them.
     */
    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns address as stored; it is parceled 27th, after email.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * ksrole is independent of role; they sit at parcel positions 28 and 1.
     */
    public String getKsrole() {
        return ksrole;
    }

    public void setKsrole(String ksrole) {
        this.ksrole = ksrole;
    }

    public String getTeachingyear() {
        return teachingyear;
    }

    public void setTeachingyear(String teachingyear) {
        this.teachingyear = teachingyear;
    }

    /**
     * Returns the raw string; a caller that needs a number must parse it and cope with null or
     * non-numeric text.
     */
    public String getStudentcount() {
        return studentcount;
    }

    public void setStudentcount(String studentcount) {
        this.studentcount = studentcount;
    }

    public String getPolitical() {
        return political;
    }

    public void setPolitical(String political) {
        this.political = political;
    }

    public String getInpartytime() {
        return inpartytime;
    }

    public void setInpartytime(String inpartytime) {
        this.inpartytime = inpartytime;
    }

    public String getPosttitle() {
        return posttitle;
    }

    public void setPosttitle(String posttitle) {
        this.posttitle = posttitle;
    }

    public String getDuties() {
        return duties;
    }

    public void setDuties(String duties) {
        this.duties = duties;
    }

    public String getDeptlevel() {
        return deptlevel;
    }

    public void setDeptlevel(String deptlevel) {
        this.deptlevel = deptlevel;
    }

    /**
     * education, school and graduatetime are parceled one after another at positions 38 to 40.
     */
    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    /**
     * graduatetime is parceled 40th, just before comment.
     */
    public String getGraduatetime() {
        return graduatetime;
    }

    public void setGraduatetime(String graduatetime) {
        this.graduatetime = graduatetime;
    }

    /**
     * Leaves all 45 fields null; values arrive later through the setters.
     */
    public ArchiveInfoBean() {

        super();
    }

    /**
     * Returns 0 because the flattened form holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 45 strings in field-declaration order and ignores the flags argument i.
     * Parcel.writeString accepts null, so unset fields round-trip as null instead of failing.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Position 1: the Parcel constructor must read role first, and each following write pairs
        // with the read at the same position.
        parcel.writeString(this.role);
        parcel.writeString(this.name);
        parcel.writeString(this.gonghao);
        parcel.writeString(this.gender);
        parcel.writeString(this.birthdate);
        parcel.writeString(this.facility);
        parcel.writeString(this.dept);
        parcel.writeString(this.deptid);
        parcel.writeString(this.nation);
        parcel.writeString(this.idtype);
        parcel.writeString(this.idnumber);
        parcel.writeString(this.certificate);
        parcel.writeString(this.certificatedate);
        parcel.writeString(this.major);
        parcel.writeString(this.majorid);
        parcel.writeString(this.pic);
        parcel.writeString(this.grade);
        parcel.writeString(this.marriage);
        parcel.writeString(this.origin);
        parcel.writeString(this.nativeplace);
        parcel.writeString(this.masterdegree);
        parcel.writeString(this.source);
        parcel.writeString(this.sourcelevel);
        parcel.writeString(this.sourcetype);
        parcel.writeString(this.cellphone);
        parcel.writeString(this.email);
        parcel.writeString(this.address);
        parcel.writeString(this.ksrole);
        parcel.writeString(this.teachingyear);
        parcel.writeString(this.studentcount);
        parcel.writeString(this.political);
        parcel.writeString(this.inpartytime);
        parcel.writeString(this.posttitle);
        parcel.writeString(this.posttitleid);
        parcel.writeString(this.duties);
        parcel.writeString(this.dutiesid);
        parcel.writeString(this.deptlevel);
        parcel.writeString(this.education);
        parcel.writeString(this.school);
        parcel.writeString(this.graduatetime);
        // The final five writes mirror the final five reads in the constructor, so a new field
        // must be added at the end of both.
        parcel.writeString(this.comment);
        parcel.writeString(this.timeinjob);
        parcel.writeString(this.timeinpromotion);
        parcel.writeString(this.workphone);
        parcel.writeString(this.familyphone);
    }

    /**
     * Rebuilds a bean by reading the 45 strings in exactly the order writeToParcel wrote them.
     * Only this class's fields are read, and the implicit super() is BaseBean's no-arg
     * constructor. If the reads get out of step, for example by skipping gonghao, every later
     * field receives its predecessor's value and the 45th written value is left unread.
     */
    protected ArchiveInfoBean(Parcel parcel) {
        this.role = parcel.readString();
        this.name = parcel.readString();
        this.gonghao = parcel.readString();
        this.gender = parcel.readString();
        this.birthdate = parcel.readString();
        this.facility = parcel.readString();
        this.dept = parcel.readString();
        this.deptid = parcel.readString();
        this.nation = parcel.readString();
        this.idtype = parcel.readString();
        this.idnumber = parcel.readString();
        this.certificate = parcel.readString();
        this.certificatedate = parcel.readString();
        this.major = parcel.readString();
        this.majorid = parcel.readString();
        // Read 16th, matching the write of pic between majorid and grade.
        this.pic = parcel.readString();
        this.grade = parcel.readString();
        this.marriage = parcel.readString();
        this.origin = parcel.readString();
        this.nativeplace = parcel.readString();
        this.masterdegree = parcel.readString();
        this.source = parcel.readString();
        this.sourcelevel = parcel.readString();
        this.sourcetype = parcel.readString();
        this.cellphone = parcel.readString();
        this.email = parcel.readString();
        this.address = parcel.readString();
        this.ksrole = parcel.readString();
        this.teachingyear = parcel.readString();
        this.studentcount = parcel.readString();
        this.political = parcel.readString();
        this.inpartytime = parcel.readString();
        this.posttitle = parcel.readString();
        this.posttitleid = parcel.readString();
        this.duties = parcel.readString();
        this.dutiesid = parcel.readString();
        this.deptlevel = parcel.readString();
        this.education = parcel.readString();
        this.school = parcel.readString();
        this.graduatetime = parcel.readString();
        this.comment = parcel.readString();
        this.timeinjob = parcel.readString();
        this.timeinpromotion = parcel.readString();
        this.workphone = parcel.readString();
        this.familyphone = parcel.readString();
    }

    /**
     * Android finds this public static CREATOR by name when recreating an ArchiveInfoBean from a
     * parcel, so its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<ArchiveInfoBean> CREATOR = new Parcelable.Creator<ArchiveInfoBean>() {
        // Delegates to the protected Parcel constructor, which consumes exactly 45 strings.
        @Override
        public ArchiveInfoBean createFromParcel(Parcel source) {
            return new ArchiveInfoBean(source);
        }

        // Returns an array of the requested size with every slot null until filled by the caller.
        @Override
        public ArchiveInfoBean[] newArray(int size) {
            return new ArchiveInfoBean[size];
        }
    };
}
