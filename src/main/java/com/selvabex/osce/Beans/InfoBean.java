/*
 * Holds a user's profile as string fields (name, title, post, sex, birthplace, picture, sn,
 * company, age, group, phone, department, staff number, major), with a getter and setter for each.
 * It extends BaseBean. Every field, age included, is a String, so nothing is parsed here and each
 * value is null until set.
 */
package com.selvabex.osce.Beans;

public class InfoBean extends BaseBean {

	private String username;
	private String zhicheng;
	private String zhiwu;
	private String sex;
	private String birthplace;
	private String pic;
	private String sn;
	private String company;
	/**
	 * age is a String. Any comparison or arithmetic needs the caller to parse it first and handle
	 * null or non-numeric text.
	 */
	private String age;
	private String group;
	private String phone;
	private String keshi;

	private String jnumber;// 职工工号
	private String major;// 专业

	public void setAge(String age) {
		this.age = age;
	}

	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setKeshi(String keshi) {
		this.keshi = keshi;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setZhicheng(String zhicheng) {
		this.zhicheng = zhicheng;
	}

	public void setZhiwu(String zhiwu) {
		this.zhiwu = zhiwu;
	}

	public String getAge() {
		return age;
	}

	public String getBirthplace() {
		return birthplace;
	}

	public String getCompany() {
		return company;
	}

	public String getGroup() {
		return group;
	}

	public String getKeshi() {
		return keshi;
	}

	public String getPhone() {
		return phone;
	}

	public String getPic() {
		return pic;
	}

	public String getSex() {
		return sex;
	}

	public String getSn() {
		return sn;
	}

	public String getUsername() {
		return username;
	}

	public String getZhicheng() {
		return zhicheng;
	}

	public String getZhiwu() {
		return zhiwu;
	}

	public void setJnumber(String jnumber) {
		this.jnumber = jnumber;
	}

	public String getJnumber() {
		return jnumber;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMajor() {
		return major;
	}
}
