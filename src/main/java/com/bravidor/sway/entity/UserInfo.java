package com.bravidor.sway.entity;

/**
 * LoginUserInfo 中的用户资料(目前没有读取的字段)
 */
public class UserInfo {
}
