// Stand-in for kotlin.jvm.functions.Function1 under its minified name: it is a Function1, so it passes to
// the served library as one.
package sz;

import kotlin.jvm.functions.Function1;

public interface l_2<P, R> extends Function1<P, R> {
    @Override
    R invoke(P p);
}
