package garmetra;

import clojure.lang.AFunction;
import clojure.lang.Keyword;
import clojure.lang.RT;

/**
 * render for ISeq: status 200, the seq as body, Content-Type text/html; charset=utf-8.
 */
public final class response$fn__14991 extends AFunction {
	public static final Keyword statusKeyword = RT.keyword(null, "status");
	public static final Object okStatus = 200L;
	public static final Keyword headersKeyword = RT.keyword(null, "headers");
	public static final Object htmlHeaders = RT.mapUniqueKeys("Content-Type",
			"text/html; charset=utf-8");
	public static final Keyword bodyKeyword = RT.keyword(null, "body");

	public Object invoke(Object this_, Object request) {
		return RT.mapUniqueKeys(statusKeyword, okStatus, headersKeyword, htmlHeaders,
				bodyKeyword, this_);
	}
}
