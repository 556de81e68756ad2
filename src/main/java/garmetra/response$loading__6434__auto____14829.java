package garmetra;

import clojure.lang.AFunction;
import clojure.lang.Compiler;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

/**
 * The loading step of the ns form: refers clojure.core into the namespace, with Compiler.LOADER
 * bound to this class's loader.
 */
public final class response$loading__6434__auto____14829 extends AFunction {
	public static final Var referVar = RT.var("clojure.core", "refer");
	public static final Symbol clojureCoreSym = Symbol.intern(null, "clojure.core");

	public Object invoke() {
		Var.pushThreadBindings(RT.mapUniqueKeys(Compiler.LOADER, getClass().getClassLoader()));
		try {
			return ((IFn) referVar.getRawRoot()).invoke(clojureCoreSym);
		} finally {
			Var.popThreadBindings();
		}
	}
}
