/*
 * Serializable activity payload with its address, picture, content, topic and two integer flags.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_Activity implements Serializable {
    public String address;
    public String picture;
    public String content;
    public String topic;
    public int addPost;
    public int isCheck;
}
