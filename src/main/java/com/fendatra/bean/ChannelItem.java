package com.fendatra.bean;

/**
 * 栏目信息
 */
public class ChannelItem {
}
