package com.qx1024.hackclient.hack.bean;

/**
 * One rule of a ReportRuleBean rule file, as Gson reads it; nothing reads its fields yet.
 */
public class ReportRuleDecBean {
}
