/*
 * Models one self-evaluation item that can be shown as a plain item or a title row, with an int
 * result meant to hold RESULT_NOT_DONE or RESULT_DONE; nothing here rejects other values.
 */
package net.fenrezo.xuelets.qualitywork.model;

public class EvalMyselfInfoEntity {
    public final static int TYPE_ITEM = 1;
    public final static int TYPE_TITLE_ITEM = 2;
	public final static int RESULT_NOT_DONE = 0;
	public final static int RESULT_DONE = 1;

    /**
     * Defaults to TYPE_ITEM; the constructor never changes it.
     */
    private int type = TYPE_ITEM;
	private String itemId;
    private String title;
    private int result;
    private String desc;
	private String course;

    public EvalMyselfInfoEntity(String title, int result, String course, String desc, String itemId) {
        this.title = title;
        this.result = result;
		this.course = course;
        this.desc = desc;
		this.itemId = itemId;
	}

	/**
	 * Builds a new entity from title, result, course, desc and itemId only; type is not passed, so
	 * the copy always starts as TYPE_ITEM even when this one is TYPE_TITLE_ITEM.
	 */
	public EvalMyselfInfoEntity copy(){
		return new EvalMyselfInfoEntity(title,result,course,desc,itemId);
	}

	public String getCourse() {
		return course;
	}

	public String getDesc() {
        return desc;
	}

	public String getItemId() {
		return itemId;
	}

    public int getResult() {
        return result;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

	public void setCourse(String course) {
		this.course = course;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

    public void setResult(int result) {
        this.result = result;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
