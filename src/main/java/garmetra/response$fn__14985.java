package garmetra;

import clojure.lang.AFunction;

/**
 * render for nil: nil.
 */
public final class response$fn__14985 extends AFunction {
	public Object invoke(Object this_, Object request) {
		return null;
	}
}
