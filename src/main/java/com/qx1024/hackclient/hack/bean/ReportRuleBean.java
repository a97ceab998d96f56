/*
 * Holds a rule set: a version string, a list of ReportRuleDecBean rules and an ordered
 * name-to-value variable map. Each field stays null until set, and the getters return the stored
 * objects themselves.
 */
package com.qx1024.hackclient.hack.bean;

import java.util.LinkedHashMap;
import java.util.List;

public class ReportRuleBean {
    private String version;
    private List<ReportRuleDecBean> rules;
    private LinkedHashMap<String, String> variable;

    public LinkedHashMap<String, String> getVariable() {
        return variable;
    }

    public void setVariable(LinkedHashMap<String, String> variable) {
        this.variable = variable;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<ReportRuleDecBean> getRules() {
        return rules;
    }

    public void setRules(List<ReportRuleDecBean> rules) {
        this.rules = rules;
    }
}
