/*
 * Pairs a UserDTO with its ProfileDTO in one holder.
 */
package net.fenrezo.app.schoolmanage.model;

/**
 * 个人信息
 */
public class UserDetailInfoDTO {
    public UserDTO user;
    public ProfileDTO profile;
}
