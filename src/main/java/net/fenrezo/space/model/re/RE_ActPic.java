/*
 * Response exposing its picture list as a public field, read and written directly.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_ActPic;

/**
 * 活动图片接口
 */
public class RE_ActPic extends RE_Result {


    public ArrayList<M_ActPic> pictures;

}
