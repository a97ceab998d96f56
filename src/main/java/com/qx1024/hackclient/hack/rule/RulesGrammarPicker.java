/*
 * Holds rule-grammar separator strings as instance fields. Each field except ory carries
 * RuleVariableSymbol, which keeps runtime retention and is therefore readable by reflection.
 */
package com.qx1024.hackclient.hack.rule;

public class RulesGrammarPicker {

    @RuleVariableSymbol(symbolType = "dsy")
    private String dsy = ":";

    @RuleVariableSymbol( symbolType = "pay")
    private String pay = "/";

    @RuleVariableSymbol( symbolType = "any" )
    private String any = ",";

    private String ory = "|";

    @RuleVariableSymbol( symbolType = "eny" )
    private String eny = "{}";
    
    /**
     * Returns a five-element array whose entries are all null.
     */
    private static String[]  pickParagraph(){
        return new String[5];
    }

    public static void rulesVarCheck(String parm){

    }
}
