/*
 * Carries, on top of BaseBean, a TeacherData payload of four independent Person lists: all
 * students, all teachers, current students and current teachers, each stored and returned as
 * given.
 */
package com.selvabex.osce.Beans;

import java.util.List;

public class MoreTeacher extends BaseBean {
	private TeacherData data;

	public TeacherData getData() {
		return data;
	}

	public void setData(TeacherData data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so creating a TeacherData requires an enclosing MoreTeacher
	 * instance.
	 */
	public class TeacherData{
		private List<Person> allstudent;
		private List<Person> allteacher;
		private List<Person> curstudent;
		private List<Person> curteacher;

		public List<Person> getCurstudent() {
			return curstudent;
		}

		public void setCurstudent(List<Person> curstudent) {
			this.curstudent = curstudent;
		}

		public List<Person> getAllstudent() {
			return allstudent;
		}

		public void setAllstudent(List<Person> allstudent) {
			this.allstudent = allstudent;
		}

		public List<Person> getCurteacher() {
			return curteacher;
		}

		public void setCurteacher(List<Person> curteacher) {
			this.curteacher = curteacher;
		}

		public List<Person> getAllteacher() {
			return allteacher;
		}

		public void setAllteacher(List<Person> allteacher) {
			this.allteacher = allteacher;
		}
	}
}
