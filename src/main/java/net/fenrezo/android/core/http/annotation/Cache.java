package net.fenrezo.android.core.http.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the parameter that turns on caching of the reply: with a non-null value, a successful
 * result is kept as JSON in the Cache data store under the key path + value (e.g.
 * "grow/getGrowingTypes" for ""). Null caches nothing. The value is not sent.
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.PARAMETER})
public @interface Cache {
}
