package garmetra;

import clojure.lang.AFunction;
import clojure.lang.PersistentArrayMap;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * Gives the var Renderable an empty map as its root when it has none, so that the protocol map can
 * be merged into it.
 */
public final class response$fn__14967 extends AFunction {
	public static final Var renderableVar = RT.var("garmetra.response", "Renderable");

	public Object invoke() {
		if (renderableVar.hasRoot()) {
			return null;
		}
		renderableVar.bindRoot(PersistentArrayMap.EMPTY);
		return renderableVar;
	}
}
