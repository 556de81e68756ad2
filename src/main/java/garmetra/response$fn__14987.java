package garmetra;

import clojure.lang.AFunction;
import clojure.lang.Keyword;
import clojure.lang.RT;

/**
 * render for InputStream: status 200, the stream as body, Content-Type application/octet-stream.
 */
public final class response$fn__14987 extends AFunction {
	public static final Keyword statusKeyword = RT.keyword(null, "status");
	public static final Object okStatus = 200L;
	public static final Keyword headersKeyword = RT.keyword(null, "headers");
	public static final Object octetStreamHeaders = RT.mapUniqueKeys("Content-Type",
			"application/octet-stream");
	public static final Keyword bodyKeyword = RT.keyword(null, "body");

	public Object invoke(Object this_, Object request) {
		return RT.mapUniqueKeys(statusKeyword, okStatus, headersKeyword, octetStreamHeaders,
				bodyKeyword, this_);
	}
}
