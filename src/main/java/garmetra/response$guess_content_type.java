package garmetra;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.IPersistentVector;
import clojure.lang.RT;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.net.URLConnection;

/**
 * The fn [response name]: sets the response's Content-Type from the file extension of (str name)
 * where the JDK's table of file name types knows it, else returns the response unchanged.
 */
public final class response$guess_content_type extends AFunction {
	public static final Var strVar = RT.var("clojure.core", "str");
	public static final Var assocInVar = RT.var("clojure.core", "assoc-in");
	public static final IPersistentVector contentTypePath = Tuple.create(
			RT.keyword(null, "headers"), "Content-Type");

	public Object invoke(Object response, Object name) {
		String mimeType = URLConnection.guessContentTypeFromName(
				(String) ((IFn) strVar.getRawRoot()).invoke(name));
		if (mimeType == null) {
			return response;
		}
		return ((IFn) assocInVar.getRawRoot()).invoke(response, contentTypePath, mimeType);
	}
}
