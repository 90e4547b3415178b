/*
 * Holds vote detail rows, each pairing a voter with the person voted for. A row carries the
 * voter's id, gonghao, name, department and grade, and the voted person's id, gonghao, name,
 * department and post title, plus a vote time and a count. The row list comes from BaseListBean,
 * and this class adds two totals, totalcount and finishedcount. Every member is a plain accessor
 * except isVoted, which derives a flag from votedcount.
 */
package com.selvabex.osce.Beans;

public class VoteDetailAdminBean extends BaseListBean<VoteDetailAdminBean.Voter> {
	/**
	 * A static nested class, so rows can be created without an enclosing VoteDetailAdminBean,
	 * unlike the inner row classes of the turn list beans.
	 */
	public static class Voter {
		public long getVoteruserid() {
			return voteruserid;
		}

		public void setVoteruserid(long voteruserid) {
			this.voteruserid = voteruserid;
		}

		public String getVotergonghao() {
			return votergonghao;
		}

		public void setVotergonghao(String votergonghao) {
			this.votergonghao = votergonghao;
		}

		public String getVotertruename() {
			return votertruename;
		}

		public void setVotertruename(String votertruename) {
			this.votertruename = votertruename;
		}

		public String getVoterdeptname() {
			return voterdeptname;
		}

		public void setVoterdeptname(String voterdeptname) {
			this.voterdeptname = voterdeptname;
		}

		public String getVotergrade() {
			return votergrade;
		}

		public void setVotergrade(String votergrade) {
			this.votergrade = votergrade;
		}

		public long getVoteduserid() {
			return voteduserid;
		}

		public void setVoteduserid(long voteduserid) {
			this.voteduserid = voteduserid;
		}

		public String getVotedgonghao() {
			return votedgonghao;
		}

		public void setVotedgonghao(String votedgonghao) {
			this.votedgonghao = votedgonghao;
		}

		public String getVotedtruename() {
			return votedtruename;
		}

		public void setVotedtruename(String votedtruename) {
			this.votedtruename = votedtruename;
		}

		public String getVoteddeptname() {
			return voteddeptname;
		}

		public void setVoteddeptname(String voteddeptname) {
			this.voteddeptname = voteddeptname;
		}

		public String getVotedposttitle() {
			return votedposttitle;
		}

		public void setVotedposttitle(String votedposttitle) {
			this.votedposttitle = votedposttitle;
		}

		public String getVotetime() {
			return votetime;
		}

		public void setVotetime(String votetime) {
			this.votetime = votetime;
		}

		/**
		 * The ids are longs, while the other identifying values are Strings.
		 */
		private long voteruserid;
		private String votergonghao;
		private String votertruename;
		private String voterdeptname;
		private String votergrade;
		private long voteduserid;
		private String votedgonghao;
		private String votedtruename;
		private String voteddeptname;
		private String votedposttitle;
		private String votetime;
		private int votedcount;
		/**
		 * True only when votedcount is positive: 3 gives true, while 0 or a negative count gives
		 * false. A count that was never set stays 0 and so gives false.
		 */
		public boolean isVoted(){
			return votedcount>0;
		}

		public int getVotedcount() {
			return votedcount;
		}

		public void setVotedcount(int votedcount) {
			this.votedcount = votedcount;
		}
	}

	/**
	 * Two counters kept beside the row list; nothing here ties them to the list size or checks
	 * finishedcount against totalcount.
	 */
	private int totalcount;
	private int finishedcount;

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public int getFinishedcount() {
		return finishedcount;
	}

	public void setFinishedcount(int finishedcount) {
		this.finishedcount = finishedcount;
	}
}
