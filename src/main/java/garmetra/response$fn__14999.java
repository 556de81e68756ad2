package garmetra;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.PersistentArrayMap;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

import java.io.IOException;
import java.net.URL;

/**
 * render for URL: status 200, a stream of its content as body, the type guessed from the URL.
 */
public final class response$fn__14999 extends AFunction {
	public static final Var guessContentTypeVar = RT.var("garmetra.response", "guess-content-type");
	public static final Keyword statusKeyword = RT.keyword(null, "status");
	public static final Object okStatus = 200L;
	public static final Keyword headersKeyword = RT.keyword(null, "headers");
	public static final Keyword bodyKeyword = RT.keyword(null, "body");

	public Object invoke(Object this_, Object request) {
		try {
			return ((IFn) guessContentTypeVar.getRawRoot()).invoke(RT.mapUniqueKeys(statusKeyword,
					okStatus, headersKeyword, PersistentArrayMap.EMPTY, bodyKeyword,
					((URL) this_).openStream()), this_);
		} catch (IOException e) {
			throw Util.sneakyThrow(e);
		}
	}
}
