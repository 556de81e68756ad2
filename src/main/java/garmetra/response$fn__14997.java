package garmetra;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * render for Fn: calls it with the request and renders the result through the var render.
 */
public final class response$fn__14997 extends AFunction {
	public static final Var renderVar = RT.var("garmetra.response", "render");

	public Object invoke(Object this_, Object request) {
		return ((IFn) renderVar.getRawRoot()).invoke(((IFn) this_).invoke(request), request);
	}
}
