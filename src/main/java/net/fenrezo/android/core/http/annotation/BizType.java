/*
 * Declares a runtime-retained method annotation holding an int that defaults to 0, which equals
 * OPEN_API, while FILE_SYSTEM is 1.
 */
package net.fenrezo.android.core.http.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface BizType {

    int OPEN_API = 0;
    int FILE_SYSTEM = 1;

    int value() default 0;
}
