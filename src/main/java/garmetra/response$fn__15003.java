package garmetra;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.PersistentArrayMap;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * render for APersistentMap: the map as the response, over status 200, empty headers and an empty
 * body.
 */
public final class response$fn__15003 extends AFunction {
	public static final Var mergeVar = RT.var("clojure.core", "merge");
	public static final Object defaultResponse = RT.mapUniqueKeys(RT.keyword(null, "status"), 200L,
			RT.keyword(null, "headers"), PersistentArrayMap.EMPTY, RT.keyword(null, "body"), "");

	public Object invoke(Object this_, Object request) {
		return ((IFn) mergeVar.getRawRoot()).invoke(defaultResponse, this_);
	}
}
