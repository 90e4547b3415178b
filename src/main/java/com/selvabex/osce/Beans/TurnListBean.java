/*
 * Defines the row type for a list bean whose items feed an adapter that supports several view
 * types. BaseListBean is parameterised with the inner Turn, so the list holds these rows rather
 * than the top-level Turn bean. Each row reports its view type through getItemType, which returns
 * its parent field.
 */
package com.selvabex.osce.Beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TurnListBean extends BaseListBean<TurnListBean.Turn> {
		/**
		 * This is a non-static inner class, so each instance needs an enclosing TurnListBean.
		 * Inside this file, Turn names this class and shadows com.selvabex.osce.Beans.Turn.
		 */
		public class Turn implements MultiItemEntity {
		/**
		 * Doubles as the item view type; the separate type field plays no part in getItemType.
		 */
		private int parent;
		public void setParent(int parent) {
			this.parent = parent;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setAttendancerate(int attendancerate) {
			this.attendancerate = attendancerate;
		}

		public void setCredit(float credit) {
			this.credit = credit;
		}

		public void setScore(float score) {
			this.score = score;
		}

		public void setJournal(String journal) {
			this.journal = journal;
		}

		public int getParent() {
			return parent;
		}

		public int getType() {
			return type;
		}

		public String getTime() {
			return time;
		}

		public String getName() {
			return name;
		}

		public int getAttendancerate() {
			return attendancerate;
		}

		public float getCredit() {
			return credit;
		}

		public float getScore() {
			return score;
		}

		public String getJournal() {
			return journal;
		}
		/**
		 * Returns parent, so rows with parent 0 and 1 get different view types, while two rows
		 * with parent 1 and types 2 and 5 share one.
		 */
		@Override public int getItemType() {
			return parent;
		}
		private int type;
		private String time;
		private String name;
		private int attendancerate;
		private float credit;
		private float score;
		private String journal;
	}
}
