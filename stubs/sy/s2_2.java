// Stand-in for kotlin.Unit under its minified name: `a` is the one instance.
package sy;

public final class s2_2 {
    public static final s2_2 a = new s2_2();

    private s2_2() {
    }
}
