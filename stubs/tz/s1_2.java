// Stand-in for kotlin.jvm.internal.SourceDebugExtension under its minified name (an annotation).
package tz;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface s1_2 {
    String[] value();
}
