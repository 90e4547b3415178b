/*
 * Lists Question items through BaseListBean. Each Question holds the text, a type code matching
 * the constants, config, the correct answer, and two answer fields, myanswer and myAnswer, which
 * getMyAnswer, getInvertedAnswer and getMergeAnswer convert between formats. setMatchup stores a
 * letter-to-index map and rebuilds its reverse; getMyAnswer and getInvertedAnswer use the two in
 * opposite directions and return their input unchanged until setMatchup has run.
 */
package com.selvabex.osce.Beans;

import com.selvabex.osce.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionListBean extends BaseListBean<QuestionListBean.Question> {

	public class Question {

		private int state;
		private String question;
		private int type;
		private String config;
		private String answer;
		private String[] order;//选项顺序
		private String currentAnswer;//答案
		private String id;
		private String flag;
		private HashMap<Character, Integer> matchup;
		private HashMap<Integer, Character> unmatchup;

		private int[] states;
		private String myanswer;
		private int score;
		/**
		 * Starts as "" rather than null; getMyAnswer falls back to it only when myanswer is empty.
		 */
		private String myAnswer = "";
		private List<String> images;
		private boolean isAna;//解析

		public String getMyanswer() {
			return myanswer;
		}

		public void setMyanswer(String myanswer) {
			this.myanswer = myanswer;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public int getScore(){
			return this.score;
		}
		public void setImages(List<String> images) {
			this.images = images;
		}

		public List<String> getImages() {
			return images;
		}

		public void setAna(boolean ana) {
			isAna = ana;
		}

		public boolean isAna() {
			return isAna;
		}

		public static final int RADIO = 1;//单选
		public static final int CHECKBOX = 2;//多选
		public static final int JUDGE = 3;//判断
		public static final int FULL_BLANKS = 4;//填空
		public static final int COMPATIBILITY = 5;//配伍
		public static final int SHORT_ANSWER = 7;//简答
		public static final int SERIES = 10;
		public static final int DISEASE = 11;//病史
		public static final int KTYPE = 12;//体征

		public int[] getStates() {
			return states;
		}

		public void setStates(int[] states) {
			this.states = states;
		}

		public void setCurrentAnswer(String currentAnswer) {
			this.currentAnswer = currentAnswer;
		}

		public String getCurrentAnswer() {
			return currentAnswer == null ? "" : currentAnswer;
		}

		public void setOrder(String[] order) {
			this.order = order;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setQuestion(String question) {
			this.question = question;
		}

		public void setConfig(String config) {
			this.config = config;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}


		public String[] getOrder() {
			return order;
		}


		public int getType() {
			return type;
		}

		public String getQuestion() {
			return question;
		}

		public String getConfig() {
			return config;
		}

		public String getAnswer() {
			return answer;
		}

		public void setState(int state) {
			this.state = state;
		}

		public void setMyAnswer(String myAnswer) {
			this.myAnswer = myAnswer;
		}

		/**
		 * When myanswer is empty this returns myAnswer, or "" for null. For RADIO and CHECKBOX,
		 * each letter of myanswer, with commas removed, becomes an index and is mapped through
		 * unmatchup: with matchup A→2, B→0, C→1, "A,C" becomes "BA". Every letter needs an entry,
		 * or unboxing the missing value throws NullPointerException.
		 */
		public String getMyAnswer() {
			if (StringUtils.isEmpty(myanswer)) {
				return myAnswer == null ? "" : myAnswer;
			}
			if (type == RADIO || type == Question.CHECKBOX) {
				if (unmatchup == null || myanswer == null){
					return myanswer;
				}
				char[] cArray = myanswer.replace(",", "").toCharArray();
				String str = "";
				for (int i = 0; i < cArray.length; i++) {
					str += ((char) unmatchup.get(cArray[i] - 'A') + "");
				}
				return str;
			} else if (type == DISEASE) {//病史
				StringBuilder sb = new StringBuilder();
				String[] strings = myanswer.split("[$][{]next[}]");
				for (int row = 0; row < strings.length; row++) {
					String s = strings[row];
					if (StringUtils.isEmpty(s)) {
						continue;
					}
					char[] chars = s.toCharArray();
					for (int col = 0; col < chars.length; col++) {
						sb.append(row + ",");
						sb.append(chars[col] - 'A');
						sb.append(";");
					}
				}
				return sb.toString();
			}

			return myanswer;
		}

		public int getState() {
			return state;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		/**
		 * Setting the map also rebuilds unmatchup as its reverse; if two letters share one index,
		 * the reverse keeps whichever one the HashMap iteration reaches last.
		 */
		public void setMatchup(HashMap<Character, Integer> matchup) {
			this.matchup = matchup;
			if (unmatchup == null)
				unmatchup = new HashMap<>();
			unmatchup.clear();
			for (Map.Entry<Character, Integer>
					entry : matchup.entrySet()) {
				unmatchup.put(entry.getValue(), entry.getKey());
			}
		}

		public HashMap<Character, Integer> getMatchup() {
			return matchup;
		}

		//从matchup取值标题，到myanswer回答
		public String getInvertedAnswer() {
			// Each char of myAnswer goes through matchup to an index and then to the letter at
			// that offset from 'A', the opposite of getMyAnswer: with A→2, B→0, C→1, "BA" gives
			// "AC".
			if (matchup == null || myAnswer == null)
				return myAnswer;
			char[] cArray = myAnswer.toCharArray();
			String str = "";
			for (int i = 0; i < cArray.length; i++) {
				str += ((char) (matchup.get(cArray[i]) + 'A') + "");
			}
			return str;
		}

		/**
		 * Groups the "row,value" pairs of myAnswer by row and joins each row's values, so
		 * "0,0;0,2;1,1" gives "0,02;1,1". Every row up to the largest seen is listed, empty ones
		 * as "n,". Pairs without a comma are skipped, a non-numeric row throws
		 * NumberFormatException, and an empty myAnswer yields null.
		 */
		public String getMergeAnswer() {
			Map<String, String> map2 = new HashMap<>();
			if (StringUtils.isEmpty(myAnswer)) {
				return null;
			}
			String[] strings = myAnswer.split(";");
			int max = 0;
			for (int i = 0; i < strings.length; i++) {
				String[] _s = strings[i].split(",");
				if (_s.length <= 1)
					continue;
				max = Math.max(max, Integer.parseInt(_s[0]));
				map2.put(_s[0], StringUtils.nullToEmpty(map2.get(_s[0])) + _s[1]);
			}
			StringBuilder STO = new StringBuilder();
			for (int i = 0; i <= max; i++) {
				STO.append(i);
				STO.append(",");
				STO.append(StringUtils.nullToEmpty(map2.get(i + "")));
				STO.append(";");
			}
			if (STO.length() > 0)
				STO = STO.deleteCharAt(STO.length() - 1);
			return STO.toString();
		}
	}
}
