/*
 * Maps score records to enum constants, each carrying a display name, a type code, a level code
 * and a finish flag that stays "1" unless the four-argument constructor sets it.
 * parseFromNameAndType matches on all three codes and parseFromString matches on the display name;
 * both fall back to SCORE_UNKNOWN. parseFromTypeIndex matches on the ordinal and returns null when
 * nothing matches.
 */
package net.fenrezo.xuelets.homework.helper;

import android.text.TextUtils;

public enum  ScoreType {
	SCORE_A("A", "1", "1"), SCORE_B("B", "1", "2"), SCORE_C("C", "1", "3"), SCORE_D("D", "1", "4"),  //主观题类型
	SCORE_RIGHT("正确", "2", "1"), SCORE_WRONG("错误", "2", "0"),//客观题类型
	SCORE_UNKNOWN("未知", "-1", "-1"),
	/**
	 * SCORE_UN_CORRECT and SCORE_UN_UNDO_SUB share type "1" and level "0" and differ only by
	 * finish status, so parseFromNameAndType needs the finish flag to tell them apart.
	 */
	SCORE_UN_CORRECT("未改", "1", "0"),
	SCORE_UN_UNDO_SUB("未做", "1", "0", "0"),  //未做的主观题类型
	SCORE_UN_UNDO_OBJ("未做", "2", "0", "0");  //未做的客观题

	private String finishStatus="1"; //0未做, 1已做
	private String scoreName; //分数名称
	private String type;//1主观,2客观
	private String scoreLevel;//0无等级,正确,错误,A,B,C,D
	private ScoreType(String scoreName, String type, String scoreLevel){
		this.scoreName = scoreName;
		this.type = type;
		this.scoreLevel = scoreLevel;
	}
	private ScoreType(String scoreName, String type, String scoreLevel, String finishStatus){
		this.scoreName = scoreName;
		this.type = type;
		this.scoreLevel = scoreLevel;
		this.finishStatus = finishStatus;
	}
	/**
	 * finishStatus is not checked for emptiness, but a null never matches because equals is called
	 * on the constant's field, which gives SCORE_UNKNOWN. Example: ("0","2","0") returns
	 * SCORE_UN_UNDO_OBJ, while ("0","2","1") returns SCORE_WRONG through its default finish flag.
	 */
	public static ScoreType parseFromNameAndType(String scoreLevel, String typeCode, String finishStatus) {
		if (!TextUtils.isEmpty(typeCode) && !TextUtils.isEmpty(scoreLevel)) {
			for (ScoreType expType : ScoreType.values()) {
				if (expType.type.equals(typeCode) && expType.scoreLevel.equals(scoreLevel) && expType.finishStatus.equals(finishStatus)) {
					return expType;
				}
			}
		}
		return ScoreType.SCORE_UNKNOWN;
	}
	/**
	 * Two constants share one display name (SCORE_UN_UNDO_SUB and SCORE_UN_UNDO_OBJ), so looking
	 * up that name returns the first one declared, SCORE_UN_UNDO_SUB.
	 */
	public static ScoreType parseFromString(String name) {
		if (!TextUtils.isEmpty(name)) {
			try {
				for (ScoreType expType : ScoreType.values()) {
					if(expType.getScoreName().equals(name)) {
						return expType;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ScoreType.SCORE_UNKNOWN;
	}

	/**
	 * Relies on declaration order, so reordering the constants changes which index maps to which
	 * constant. An out-of-range index returns null rather than SCORE_UNKNOWN.
	 */
	public static ScoreType parseFromTypeIndex(int typeCode) {
		for (ScoreType expType : ScoreType.values()) {
			if (expType.ordinal() == typeCode) {
				return expType;
			}
		}
		return null;
	}
	public String getFinishStatus() {
		return finishStatus;
	}
	public String getScoreLevel() {
		return scoreLevel;
	}

	public String getScoreName() {
		return scoreName;
	}

}
