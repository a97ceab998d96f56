/*
 * Declares one constant; its string argument is accepted but not stored.
 */
package com.qx1024.hackclient.hack.rule;

public enum RuleVariableEmum {
    FRONT("front");

    private RuleVariableEmum(String front) {}
}
