/*
 * Carries a list of linked images, plus banner width and height stored as strings, on top of
 * RE_Result.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;

public class ReGetActivityUrl extends RE_Result {

    public List<M_LinkImage> activity;
    public String bannerHeight;
    public String bannerWidth;

}
