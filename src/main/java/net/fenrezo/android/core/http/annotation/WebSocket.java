/*
 * Declares a runtime-retained method annotation with an optional string value; unlike the others,
 * it is not marked Documented.
 */
package net.fenrezo.android.core.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface WebSocket {
    String value() default "";
}
