/*
 * Holds one vote's candidate list together with vote-wide settings: an anonymity code, an image
 * string and three counts. Each Voter row carries the candidate's id, gonghao, name, picture,
 * department and post title. A row also carries a rate, a total count, a count named
 * votedcountbymyself, and int codes for whether the count and rate are displayed and whether
 * voting is allowed. The boolean helpers turn those int codes into flags, so callers can test them
 * without knowing the encoding.
 */
package com.selvabex.osce.Beans;

public class VoteDetailBean extends BaseListBean<VoteDetailBean.Voter> {
	public static class Voter {
/**
 * Compares with exactly 1, so 0, 2 or -1 all read as false; isDiaplayRate and isVotable follow the
 * same rule.
 */
public boolean isDiaplayCount() {
	return isdisplaycount == 1;
}

		public boolean isDiaplayRate() {
			return isdisplayrate == 1;
		}

		public boolean isVotable() {
			return isvotable == 1;
		}

		/**
		 * Unlike the == 1 flags, this tests for a positive count: 1 or 4 give true, and 0 gives
		 * false.
		 */
		public boolean isShowVoted() {
			return votedcountbymyself > 0;
		}

		public float getVotedrate() {
			return votedrate;
		}

		public void setVotedrate(float votedrate) {
			this.votedrate = votedrate;
		}

		public int getIsdisplaycount() {
			return isdisplaycount;
		}

		public void setIsdisplaycount(int isdisplaycount) {
			this.isdisplaycount = isdisplaycount;
		}

		public int getIsdisplayrate() {
			return isdisplayrate;
		}

		public void setIsdisplayrate(int isdisplayrate) {
			this.isdisplayrate = isdisplayrate;
		}

		public long getUserid() {
			return userid;
		}

		public void setUserid(long userid) {
			this.userid = userid;
		}

		public String getGonghao() {
			return gonghao;
		}

		public void setGonghao(String gonghao) {
			this.gonghao = gonghao;
		}

		public String getTruename() {
			return truename;
		}

		public void setTruename(String truename) {
			this.truename = truename;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getDeptname() {
			return deptname;
		}

		public void setDeptname(String deptname) {
			this.deptname = deptname;
		}

		public String getPosttitle() {
			return posttitle;
		}

		public void setPosttitle(String posttitle) {
			this.posttitle = posttitle;
		}

		public int getVotedcountbymyself() {
			return votedcountbymyself;
		}

		public void setVotedcountbymyself(int votedcountbymyself) {
			this.votedcountbymyself = votedcountbymyself;
		}

		public int getIsvotable() {
			return isvotable;
		}

		public void setIsvotable(int isvotable) {
			this.isvotable = isvotable;
		}
		/**
		 * Kept as a float and returned as stored; nothing here scales it or derives it from
		 * votedcount.
		 */
		private float votedrate;

		private int isdisplaycount;
		public int getVotedcount() {
			return votedcount;
		}

		public void setVotedcount(int votedcount) {
			this.votedcount = votedcount;
		}

		private int isdisplayrate;
		private long userid;
		private String gonghao;
		private String truename;
		private String pic;
		private String deptname;
		private String posttitle;
		private int votedcountbymyself;
		private int isvotable;
		/**
		 * A per-row count, separate from the outer bean's field of the same name.
		 */
		private int votedcount;
	}
	private int isanonymous;
	private String voteimage;

	public int getIsanonymous() {
		return isanonymous;
	}

	public void setIsanonymous(int isanonymous) {
		this.isanonymous = isanonymous;
	}

	public String getVoteimage() {
		return voteimage;
	}

	public void setVoteimage(String voteimage) {
		this.voteimage = voteimage;
	}

	public int getVotedcount() {
		return votedcount;
	}

	public void setVotedcount(int votedcount) {
		this.votedcount = votedcount;
	}

	public int getMaxcount() {
		return maxcount;
	}

	public void setMaxcount(int maxcount) {
		this.maxcount = maxcount;
	}

	public int getTotalvotedcount() {
		return totalvotedcount;
	}

	public void setTotalvotedcount(int totalvotedcount) {
		this.totalvotedcount = totalvotedcount;
	}

	/**
	 * The opposite kind of test from the row flags: true only when isanonymous is 0, so 1 or any
	 * other nonzero value returns false.
	 */
	public boolean showIcon() {
		return isanonymous==0;
	}

	/**
	 * votedcount, maxcount and totalvotedcount apply to the whole vote; nothing here checks them
	 * against each other or against the rows.
	 */
	private int votedcount;
	private int maxcount;
	private int totalvotedcount;
}
