package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;

public class ReGetActivityUrl extends RE_Result{
    public List<M_LinkImage> activity;
    /**
     * Banner sizes arrive as strings; parse both before using them as numbers.
     */
    public String bannerHeight;
    public String bannerWidth;
}
