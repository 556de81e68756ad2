/*
 * Runs the load-time setup of the garmetra.response Clojure namespace when this class is
 * initialized. The static block first fills every public static field in initConstants, because
 * load reads them. It then pushes thread bindings for the namespace and class loader, runs load,
 * and pops the bindings in a finally block so they do not leak to the caller. load switches into
 * the namespace, builds the Renderable protocol map and its render method builder, binds
 * guess-content-type, and registers one render implementation per type through
 * clojure.core/extend.
 */
package garmetra;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.ISeq;
import clojure.lang.Keyword;
import clojure.lang.LockingTransaction;
import clojure.lang.Namespace;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.util.Arrays;

/**
 * Initializes the garmetra.response namespace. It defines the Renderable protocol with a single
 * render method and the private guess-content-type function, then extends render to nil and nine
 * classes.
 */
public class response__init {
	/**
	 * These fields hold the vars, keywords, symbols, classes and prebuilt maps that load needs;
	 * they are assigned only in initConstants, which must run before load.
	 */
	public static Var inNsVar;
	public static AFn namespaceSym;
	public static Keyword docKeyword;
	public static AFn nsMeta;
	public static AFn clojureCoreSym;
	public static Object renderableClass;
	public static Var alterMetaVar;
	public static Var renderableVar;
	public static Var assocVar;
	public static Var assertSameProtocolVar;
	/**
	 * A one-element list holding the render symbol with its :doc and :arglists ([this request])
	 * metadata, handed to assert-same-protocol.
	 */
	public static ISeq sigsList;
	public static Var alterVarRootVar;
	public static Var mergeVar;
	/**
	 * The base protocol map; load assoc's :sigs, :var, :method-map and :method-builders onto it
	 * before merging it into the Renderable var.
	 */
	public static AFn protocolMeta;
	public static Keyword sigsKeyword;
	public static AFn sigsMap;
	public static Keyword varKeyword;
	public static Keyword methodMapKeyword;
	public static Keyword renderKeyword;
	/**
	 * Holds {:render :render} and is used as the :method-map value, not the :method-builders one.
	 */
	public static AFn methodBuildersMap;
	public static Keyword methodBuildersKeyword;
	public static Var internVar;
	public static Var nsVar;
	public static Var withMetaVar;
	public static AFn renderSymWithMeta;
	public static AFn renderNameMap;
	public static Keyword protocolKeyword;
	public static Var resetMethodsVar;
	public static AFn renderableSym;
	public static Var guessContentTypeVar;
	public static AFn guessContentTypeMeta;
	public static Var extendVar;
	/**
	 * The classes that load extends Renderable to, after nil, each with its own render function.
	 */
	public static Object inputStreamClass;
	public static Object multiFnClass;
	public static Object iSeqClass;
	public static Object fileClass;
	public static Object stringClass;
	public static Object fnClass;
	public static Object urlClass;
	public static Object iDerefClass;
	public static Object aPersistentMapClass;

	static {
		// Must come before load, because load dereferences these fields.
		initConstants();
		// Pushes bindings that include *ns*, with this class's loader as the loader, so that in-ns
		// inside load changes the current namespace for this load only.
		clojure.lang.Compiler.pushNSandLoader(RT.classForName("garmetra.response__init")
				.getClassLoader());
		try {
			load();
		} finally {
			Var.popThreadBindings();
		}
	}

	public static void load() {
		// in-ns switches *ns* to garmetra.response, creating the namespace if absent, before its
		// metadata is replaced with nsMeta.
		try {
			((IFn) inNsVar.getRawRoot()).invoke(namespaceSym);
			Namespace.find((Symbol) namespaceSym)
					.resetMeta((IPersistentMap) nsMeta);
			// Runs the generated loading function before the protocol is defined.
			new response$loading__6434__auto____14829().invoke();
			// namespaceSym is always garmetra.response here, so this branch always runs.
			if (!namespaceSym.equals(clojureCoreSym)) {
				LockingTransaction.runInTransaction(new response$fn__14963());
			}
			new response$fn__14967().invoke();
			((IFn) alterMetaVar.getRawRoot())
					.invoke(renderableVar,
							assocVar.getRawRoot(),
							docKeyword,
							"A protocol that tells Garmetra how to handle the return value of routes\n  defined by [[GET]], [[POST]], etc.\n\n  This protocol supports rendering strings, maps, functions, refs, files, seqs,\n  input streams and URLs by default, and may be extended to cover many custom\n  types.");
			// Checks the render name in sigsList against vars already in the namespace. The
			// alter-var-root that follows then merges protocolMeta plus :sigs, :var, :method-map
			// and :method-builders into the Renderable root. The builder key is the var
			// garmetra.response/render, interned in *ns* with render's metadata plus :protocol.
			// -reset-methods must come after the merge, because it reads the root the merge
			// produced.
			assertSameProtocolVar.invoke(renderableVar, sigsList);
			((IFn) alterVarRootVar.getRawRoot())
					.invoke(renderableVar,
							mergeVar.getRawRoot(),
							((IFn) assocVar.getRawRoot())
									.invoke(protocolMeta,
											sigsKeyword,
											sigsMap,
											varKeyword,
											renderableVar,
											methodMapKeyword,
											methodBuildersMap,
											methodBuildersKeyword,
											RT.mapUniqueKeys(

											((IFn) internVar.getRawRoot())
													.invoke(nsVar.get(),
															((IFn) withMetaVar
																	.getRawRoot())
																	.invoke(renderSymWithMeta,
																			((IFn) mergeVar
																					.getRawRoot())
																					.invoke(renderNameMap,
																							RT.mapUniqueKeys(
																									protocolKeyword,
																									renderableVar)))),
													new response$fn__14970())));
			((IFn) resetMethodsVar.getRawRoot()).invoke(renderableVar
					.getRawRoot());
			// Metadata is set before the root is bound. It carries :private true and the source
			// position, line 16, column 1, of garmetra/response.clj.
			guessContentTypeVar.setMeta((IPersistentMap) guessContentTypeMeta);
			// Bound after the protocol and before the extend calls below. Each call passes the
			// protocol map (the var's root, not the var) and a map from :render to one function;
			// the first call, with nil as the type, covers nil values, and nine classes such as
			// InputStream, String and APersistentMap follow.
			guessContentTypeVar.bindRoot(new response$guess_content_type());
			((IFn) extendVar.getRawRoot()).invoke(null,
					renderableVar.getRawRoot(),
					RT.mapUniqueKeys(renderKeyword, new response$fn__14985()));
			((IFn) extendVar.getRawRoot()).invoke(inputStreamClass,
					renderableVar.getRawRoot(),
					RT.mapUniqueKeys(renderKeyword, new response$fn__14987()));
			((IFn) extendVar.getRawRoot()).invoke(multiFnClass,
					renderableVar.getRawRoot(),
					RT.mapUniqueKeys(renderKeyword, new response$fn__14989()));
			((IFn) extendVar.getRawRoot()).invoke(iSeqClass,
					renderableVar.getRawRoot(),
					RT.mapUniqueKeys(renderKeyword, new response$fn__14991()));
			((IFn) extendVar.getRawRoot()).invoke(fileClass,
					renderableVar.getRawRoot(),
					RT.mapUniqueKeys(renderKeyword, new response$fn__14993()));
			((IFn) extendVar.getRawRoot()).invoke(stringClass,
					renderableVar.getRawRoot(),
					RT.mapUniqueKeys(renderKeyword, new response$fn__14995()));
			((IFn) extendVar.getRawRoot()).invoke(fnClass,
					renderableVar.getRawRoot(),
					RT.mapUniqueKeys(renderKeyword, new response$fn__14997()));
			((IFn) extendVar.getRawRoot()).invoke(urlClass,
					renderableVar.getRawRoot(),
					RT.mapUniqueKeys(renderKeyword, new response$fn__14999()));
			((IFn) extendVar.getRawRoot()).invoke(iDerefClass,
					renderableVar.getRawRoot(),
					RT.mapUniqueKeys(renderKeyword, new response$fn__15001()));
			((IFn) extendVar.getRawRoot())
					.invoke(aPersistentMapClass,
							renderableVar.getRawRoot(),
							RT.mapUniqueKeys(renderKeyword,
									new response$fn__15003()));
		} catch (Throwable e) {
			// rethrow lets any Throwable, checked or not, leave load unwrapped even though load
			// declares no exceptions.
			throw rethrow(e);
		}
	}

	/**
	 * Only finds or interns the vars by name; their roots are bound later, in load.
	 */
	public static void initConstants() {
		inNsVar = RT.var("clojure.core", "in-ns");
		// The namespace symbol carries the same :doc as nsMeta, which replaces the namespace
		// metadata in load.
		namespaceSym = (AFn) Symbol.intern(null, "garmetra.response")
				.withMeta(RT.map(RT.keyword(null, "doc"),
						"A protocol for generating Ring response maps"));
		docKeyword = RT.keyword(null, "doc");
		nsMeta = (AFn) RT.map(RT.keyword(null, "doc"),
				"A protocol for generating Ring response maps");
		clojureCoreSym = Symbol.intern(null, "clojure.core");
		// Loading the Renderable interface here needs that class on the class path when the static
		// block runs; a missing class fails the initializer.
		renderableClass = RT.classForName("garmetra.response.Renderable");
		alterMetaVar = RT.var("clojure.core", "alter-meta!");
		renderableVar = RT.var("garmetra.response", "Renderable");
		assocVar = RT.var("clojure.core", "assoc");
		assertSameProtocolVar = RT.var("clojure.core",
				"assert-same-protocol");
		// The :arglists entry is a list holding one vector, so render takes exactly this and
		// request.
		sigsList = (ISeq) PersistentList
				.create(Arrays
						.asList(new Object[] { Symbol.intern(null,
								"render")
								.withMeta(RT
										.map(RT.keyword(null, "doc"),
												"Render the object into a form suitable for the given request map.",
												RT.keyword(null, "arglists"),
												PersistentList
														.create(Arrays
																.asList(new Object[] { Tuple
																		.create(Symbol
																				.intern(null,
																						"this"),
																				Symbol
																						.intern(null,
																								"request")) })))) }));
		alterVarRootVar = RT.var("clojure.core", "alter-var-root");
		mergeVar = RT.var("clojure.core", "merge");
		// :on names the interface by symbol and :on-interface holds the loaded class, both
		// garmetra.response.Renderable.
		protocolMeta = (AFn) RT.map(
				RT.keyword(null, "on"),
				Symbol.intern(null, "garmetra.response.Renderable"),
				RT.keyword(null, "on-interface"),
				RT.classForName("garmetra.response.Renderable"),
				RT.keyword(null, "doc"),
				"A protocol that tells Garmetra how to handle the return value of routes\n  defined by [[GET]], [[POST]], etc.\n\n  This protocol supports rendering strings, maps, functions, refs, files, seqs,\n  input streams and URLs by default, and may be extended to cover many custom\n  types.");
		sigsKeyword = RT.keyword(null, "sigs");
		// Keyed by :render; the entry carries :name, :arglists and :doc for the single render
		// method.
		sigsMap = (AFn) RT
				.map(
						RT.keyword(null, "render"),
						RT
								.map(
										RT.keyword(null, "name"),
										Symbol.intern(null, "render")
												.withMeta(RT
														.map(
																RT
																		.keyword(
																				null,
																				"doc"),
																"Render the object into a form suitable for the given request map.",
																RT
																		.keyword(
																				null,
																				"arglists"),
																PersistentList
																		.create(Arrays
																				.asList(new Object[] { Tuple
																						.create(
																								Symbol
																										.intern(
																												null,
																												"this"),
																								Symbol
																										.intern(
																												null,
																												"request")) })))),
										RT.keyword(null, "arglists"),
										PersistentList
												.create(Arrays
														.asList(new Object[] { Tuple
																.create(
																		Symbol
																				.intern(
																						null,
																						"this"),
																		Symbol
																				.intern(
																						null,
																						"request")) })),
										RT.keyword(null, "doc"),
										"Render the object into a form suitable for the given request map."));
		varKeyword = RT.keyword(null, "var");
		methodMapKeyword = RT.keyword(null, "method-map");
		renderKeyword = RT.keyword(null, "render");
		// Maps the method keyword to the interface method name, both :render here.
		methodBuildersMap = (AFn) RT.map(RT.keyword(null, "render"),
				RT.keyword(null, "render"));
		methodBuildersKeyword = RT.keyword(null, "method-builders");
		internVar = RT.var("clojure.core", "intern");
		// load reads this with get, not getRawRoot, so it returns the thread-bound namespace set
		// by in-ns rather than the global root.
		nsVar = RT.var("clojure.core", "*ns*");
		withMetaVar = RT.var("clojure.core", "with-meta");
		// renderSymWithMeta and renderNameMap repeat the render metadata; load merges
		// renderNameMap with {:protocol Renderable} and attaches the result to renderSymWithMeta
		// as the metadata of the interned render var.
		renderSymWithMeta = (AFn) Symbol.intern(null, "render")
				.withMeta(RT
						.map(RT.keyword(null, "doc"),
								"Render the object into a form suitable for the given request map.",
								RT.keyword(null, "arglists"),
								PersistentList
										.create(Arrays
												.asList(new Object[] { Tuple
														.create(Symbol.intern(
																null, "this"),
																Symbol.intern(
																		null,
																		"request")) }))));
		renderNameMap = (AFn) RT
				.map(
						RT.keyword(null, "name"),
						Symbol.intern(null, "render")
								.withMeta(RT
										.map(
												RT.keyword(null, "doc"),
												"Render the object into a form suitable for the given request map.",
												RT.keyword(null, "arglists"),
												PersistentList
														.create(Arrays
																.asList(new Object[] { Tuple
																		.create(
																				Symbol
																						.intern(
																								null,
																								"this"),
																				Symbol
																						.intern(
																								null,
																								"request")) })))),
						RT.keyword(null, "arglists"),
						PersistentList.create(Arrays.asList(new Object[] { Tuple
								.create(Symbol.intern(null, "this"), Symbol
										.intern(null, "request")) })),
						RT.keyword(null, "doc"),
						"Render the object into a form suitable for the given request map.");
		protocolKeyword = RT.keyword(null, "protocol");
		// -reset-methods rebuilds the protocol's dispatch functions from :method-builders, so the
		// extend calls that follow dispatch to their new implementations.
		resetMethodsVar = RT.var("clojure.core", "-reset-methods");
		renderableSym = Symbol.intern(null, "Renderable");
		guessContentTypeVar = RT.var("garmetra.response",
				"guess-content-type");
		// The :arglists ([response name]) describe guess-content-type's two parameters.
		guessContentTypeMeta = (AFn) RT.map(RT.keyword(null, "private"),
				Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList
						.create(Arrays.asList(new Object[] { Tuple.create(
								Symbol.intern(null, "response"), Symbol
										.intern(null, "name")) })), RT
						.keyword(null, "line"), 16, RT.keyword(null, "column"),
				1, RT.keyword(null, "file"), "garmetra/response.clj");
		// Each class below is looked up by name now; a missing one fails this initializer before
		// any render extension is made.
		extendVar = RT.var("clojure.core", "extend");
		inputStreamClass = RT.classForName("java.io.InputStream");
		multiFnClass = RT.classForName("clojure.lang.MultiFn");
		iSeqClass = RT.classForName("clojure.lang.ISeq");
		fileClass = RT.classForName("java.io.File");
		stringClass = RT.classForName("java.lang.String");
		fnClass = RT.classForName("clojure.lang.Fn");
		urlClass = RT.classForName("java.net.URL");
		iDerefClass = RT.classForName("clojure.lang.IDeref");
		aPersistentMapClass = RT.classForName("clojure.lang.APersistentMap");
	}

	/**
	 * Erasure makes the cast to T unchecked, so the original Throwable is thrown as it is; the
	 * RuntimeException return type only lets callers write throw rethrow(e), and the method never
	 * returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t)
			throws T {
		throw (T) t;
	}
}
