package garmetra;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

/**
 * Run by load in a transaction: records garmetra.response among clojure.core's loaded libs, so
 * that require sees it as loaded.
 */
public final class response$fn__14963 extends AFunction {
	public static final Var commuteVar = RT.var("clojure.core", "commute");
	public static final Var derefVar = RT.var("clojure.core", "deref");
	public static final Var loadedLibsVar = RT.var("clojure.core", "*loaded-libs*");
	public static final Var conjVar = RT.var("clojure.core", "conj");
	public static final Symbol namespaceSym = Symbol.intern(null, "garmetra.response");

	public Object invoke() {
		return ((IFn) commuteVar.getRawRoot()).invoke(
				((IFn) derefVar.getRawRoot()).invoke(loadedLibsVar),
				conjVar.getRawRoot(), namespaceSym);
	}
}
