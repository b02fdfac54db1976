// Stand-in for androidx.compose.runtime.internal.StabilityInferred under its minified name (an annotation).
package x2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface v0_2 {
    int parameters();
}
