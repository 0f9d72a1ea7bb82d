/*
 * Response model that extends RE_Result with an id, a price, a list of image strings and content
 * text.
 */
package net.fenrezo.xuelets.app.user.educationvip.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class EducationInfoMode extends RE_Result {

    public String asId;
    public String price;
    public List<String> imgList;
    public String content;
    
}
