/*
 * Runtime-visible marker for fields, methods and parameters, with a required symbolType and an
 * optional type.
 */
package com.qx1024.hackclient.hack.rule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.METHOD,ElementType.PARAMETER})
public @interface RuleVariableSymbol {
    // Annotation members can't default to null, so type() defaults to this empty class when none
    // is given.
    final class DEFAULT {}
    Class type() default DEFAULT.class ;

    String symbolType();
}
