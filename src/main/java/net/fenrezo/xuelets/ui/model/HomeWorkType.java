/*
 * Maps each homework kind to a fixed display name and an integer code, and looks kinds up by code,
 * returning null rather than failing when no code matches.
 */
package net.fenrezo.xuelets.ui.model;

public enum HomeWorkType {

	PREP_WORK("预习", 1),
	SYNC_WORK("同步作业", 2),
	GAME_WORK("游戏作业", 3),
	SPEAK_WORK("口语作业", 4),
	LISTEN_WORK("听力作业", 5),
	EXTRA_LESSON_WORK("课外作业", 6),
	REVERT_LESSON_WORK("翻转课堂", 7);

	private String mWorkName;
	private int mWorkType;

	HomeWorkType(String workName, int workType) {
		mWorkName = workName;
		mWorkType = workType;
	}

	/**
	 * Scans values() in declaration order and returns the first match; e.g. 5 gives LISTEN_WORK,
	 * while 0 or 8 give null.
	 */
	public static HomeWorkType parseFromWorkType(int workType) {
		for (HomeWorkType type : HomeWorkType.values()) {
			if (type.mWorkType == workType) {
				return type;
			}
		}
		return null;
	}

	public static String getWorkNameByWorkType(int workType) {
		HomeWorkType type = parseFromWorkType(workType);
		if (type != null) {
			return type.mWorkName;
		} else {
			return null;
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null, blank or non-numeric text, so only a
	 * numeric code reaches the lookup.
	 */
	public static String getWorkNameByWorkType(String workTypeStr) {
		return getWorkNameByWorkType(Integer.parseInt(workTypeStr));
	}

	public int getWorkType() {
		return mWorkType;
	}

	public String getWorkName() {
		return mWorkName;
	}
}
