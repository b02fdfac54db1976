// Stand-in for kotlin.jvm.internal.DefaultConstructorMarker under its minified name: only passed as null.
package tz;

public final class x_2 {
    private x_2() {
    }
}
