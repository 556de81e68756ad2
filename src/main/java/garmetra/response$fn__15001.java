package garmetra;

import clojure.lang.AFunction;
import clojure.lang.IDeref;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * render for IDeref (refs, atoms, delays, futures): renders the dereferenced value through the var
 * render.
 */
public final class response$fn__15001 extends AFunction {
	public static final Var renderVar = RT.var("garmetra.response", "render");

	public Object invoke(Object this_, Object request) {
		return ((IFn) renderVar.getRawRoot()).invoke(((IDeref) this_).deref(), request);
	}
}
