/*
 * Serializable holder for a user's id, icon and name.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class M_SharedUserDTO implements Serializable {
   public String userId;
   public String userIcon;
   public String userName;
}
