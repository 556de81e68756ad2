package garmetra;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.PersistentArrayMap;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * render for File: status 200, the file as body, the type guessed from its name.
 */
public final class response$fn__14993 extends AFunction {
	public static final Var guessContentTypeVar = RT.var("garmetra.response", "guess-content-type");
	public static final Keyword statusKeyword = RT.keyword(null, "status");
	public static final Object okStatus = 200L;
	public static final Keyword headersKeyword = RT.keyword(null, "headers");
	public static final Keyword bodyKeyword = RT.keyword(null, "body");

	public Object invoke(Object this_, Object request) {
		return ((IFn) guessContentTypeVar.getRawRoot()).invoke(RT.mapUniqueKeys(statusKeyword,
				okStatus, headersKeyword, PersistentArrayMap.EMPTY, bodyKeyword, this_), this_);
	}
}
