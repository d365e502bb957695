package com.fendatra.bean;

/**
 * 行情标签
 */
public class HqBean {
}
