package com.bravidor.sway.entity;

/**
 * 首页动态的一条(目前只作列表元素类型)
 */
public class FeedModel {
}
