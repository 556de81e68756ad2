package garmetra;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.MethodImplCache;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

import garmetra.response.Renderable;

/**
 * The method builder of render. -reset-methods calls it with a fresh cache and binds the fn it
 * returns to the var render.
 */
public final class response$fn__14970 extends AFunction {

	public Object invoke(Object cache) {
		AFunction render = new G__14964__14972(new fn__14971());
		render.__methodImplCache = (MethodImplCache) cache;
		return render;
	}

	/**
	 * Calls the interface method for a value whose class implements Renderable.
	 */
	public static final class fn__14971 extends AFunction {
		public Object invoke(Object target, Object request) {
			return ((Renderable) target).render(request);
		}
	}

	/**
	 * The fn [this request]: the fn cached for the value's class, else the one that
	 * -cache-protocol-fn finds (the interface, or the fn extended for nil, the class, its
	 * superclasses or interfaces), which throws IllegalArgumentException when there is none.
	 */
	public static final class G__14964__14972 extends AFunction {
		public static final Var cacheProtocolFnVar = RT.var("clojure.core", "-cache-protocol-fn");
		public static final Object renderableClass = RT.classForName("garmetra.response.Renderable");
		final Object interfaceFn;

		public G__14964__14972(Object interfaceFn) {
			this.interfaceFn = interfaceFn;
		}

		public Object invoke(Object target, Object request) {
			IFn f = this.__methodImplCache.fnFor(Util.classOf(target));
			if (f == null) {
				f = (IFn) ((IFn) cacheProtocolFnVar.getRawRoot()).invoke(this, target,
						renderableClass, interfaceFn);
			}
			return f.invoke(target, request);
		}
	}
}
