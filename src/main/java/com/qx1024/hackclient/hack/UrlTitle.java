/*
 * Runtime-kept marker for fields, methods and parameters that carries a display name, buri flags,
 * an int tag and a class. The defaults "##default" and DEFAULT.class mean "not set".
 */
package com.qx1024.hackclient.hack;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,
        ElementType.METHOD,
        ElementType.PARAMETER})
public @interface UrlTitle {
    String name() default "##default";

    boolean buri() default false;

    boolean buriCode() default false;

    int tag() default 0;

    Class type() default DEFAULT.class;

    final class DEFAULT {
    }
}
