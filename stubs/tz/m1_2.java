// Stand-in for kotlin.jvm.internal.Reflection under its minified name: hands on to the served class.
package tz;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class m1_2 {
    private m1_2() {
    }

    public static KClass d(Class javaClass) {
        return Reflection.getOrCreateKotlinClass(javaClass);
    }
}
