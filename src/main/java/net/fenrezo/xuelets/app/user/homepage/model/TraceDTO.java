/*
 * One trace entry: when it happened, its type and ids, and its parameters, made Serializable so it
 * can pass through Java serialization.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

import java.io.Serializable;

public class TraceDTO implements Serializable {

    public long actionTime;
    public String bId;
    public String kidUserId;
    public TraceParamDTO paramMap;
    public String type;
}
