/*
 * Declares a runtime-retained parameter annotation with a required string value and an isQueryPath
 * flag that stays false unless set.
 */
package net.fenrezo.android.core.http.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.PARAMETER})
public @interface Param {
    String value();

    boolean isQueryPath() default false;
}
