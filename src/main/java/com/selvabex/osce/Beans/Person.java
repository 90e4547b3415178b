/*
 * Represents a teacher or student entry for the multi-item adapter library. It extends
 * AbstractExpandableItem so Persons can nest under one another, reports level as its view type and
 * picks a display name by fallback. Equality uses uid together with startchar while hashCode uses
 * uid alone, and the whole object, parent link included, can be sent through a Parcel.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selvabex.osce.util.StringUtils;

public class Person extends AbstractExpandableItem<Person> implements Parcelable,MultiItemEntity {
	private int level;
	private String teachername;//教师姓名
	private String name;
	private String studentname;//学生姓名
	private int uid;
	private String gonghao;
	private int assignedcount;
	private String departm;
	/**
	 * Optional link to another Person; writeToParcel and toString both follow it recursively up
	 * the parent chain.
	 */
	private Person parent;
	private String startchar;

	public String getStartchar() {
		return startchar;
	}

	public void setStartchar(String startchar) {
		this.startchar = startchar;
	}

	public String getStudentname() {
		return studentname;
	}

	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}

	/**
	 * Two persons are equal only when both uid and startchar match. A null startchar matches only
	 * another null startchar.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		if(o == null || getClass() != o.getClass()) {
			return false;
		}
		Person person = (Person) o;
		return uid == person.uid && (startchar == null ? person.startchar == null : startchar.equals(person.startchar));
	}

	/**
	 * Hashing on uid alone stays consistent with equals, since equal persons share a uid; uid 7
	 * with startchar "A" and uid 7 with "B" hash alike but are not equal.
	 */
	@Override
	public int hashCode() {
		return uid;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the first non-empty value of teachername, name and studentname; studentname is
	 * returned as is, so the result can still be null or empty.
	 */
	public String getVisName(){
		if (!StringUtils.isEmpty(teachername))
			return teachername;
		if (!StringUtils.isEmpty(name))
			return name;
		return studentname;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDepartm() {
		return departm;
	}

	public void setDepartm(String departm) {
		this.departm = departm;
	}

	public Person getParent() {
		return parent;
	}

	public void setParent(Person parent) {
		this.parent = parent;
	}

	public int getAssignedcount() {
		return assignedcount;
	}

	public void setAssignedcount(int assignedcount) {
		this.assignedcount = assignedcount;
	}

	public String getGonghao() {
		return gonghao;
	}

	public void setGonghao(String gonghao) {
		this.gonghao = gonghao;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * The level value doubles as the adapter's view type, so setLevel decides how the adapter
	 * presents this entry.
	 */
	@Override
	public int getItemType() {
		return level;
	}

	public int getLevel(){
		return level;
	}

	public Person() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString(){
		return "Person{" +
				"level=" + level +
				", teachername='" + teachername + '\'' +
				", name='" + name + '\'' +
				", studentname='" + studentname + '\'' +
				", uid=" + uid +
				", gonghao='" + gonghao + '\'' +
				", assignedcount=" + assignedcount +
				", departm='" + departm + '\'' +
				", parent=" + parent +
				", startchar='" + startchar + '\'' +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.level);
		dest.writeString(this.teachername);
		dest.writeString(this.name);
		dest.writeString(this.studentname);
		dest.writeInt(this.uid);
		dest.writeString(this.gonghao);
		dest.writeInt(this.assignedcount);
		dest.writeString(this.departm);
		// writeParcelable writes the parent's own fields and, in turn, its parent, so after
		// reading back each Person gets its own parent copy rather than a shared instance.
		dest.writeParcelable(this.parent, flags);
		dest.writeString(this.startchar);
	}

	/**
	 * Reads fields in the order they were written, restoring parent through Person's class loader.
	 */
	protected Person(Parcel in) {
		this.level = in.readInt();
		this.teachername = in.readString();
		this.name = in.readString();
		this.studentname = in.readString();
		this.uid = in.readInt();
		this.gonghao = in.readString();
		this.assignedcount = in.readInt();
		this.departm = in.readString();
		this.parent = in.readParcelable(Person.class.getClassLoader());
		this.startchar = in.readString();
	}

	public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
		@Override
		public Person createFromParcel(Parcel source) {
			return new Person(source);
		}

		@Override
		public Person[] newArray(int size) {
			return new Person[size];
		}
	};
}
