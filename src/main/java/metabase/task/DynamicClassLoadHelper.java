/*
 * Routes class loading, resource lookup, package definition and Quartz ClassLoadHelper calls
 * through Clojure functions that a Clojure namespace may define, with this loader as their first
 * argument. Each var is interned once at class initialization but read again on every call, so
 * binding or redefining one of those functions later changes behaviour at once without building a
 * new loader. The static initializer loads that namespace before any instance exists. Overloaded
 * methods look for a signature-specific function before a shared one, and a few methods have no
 * inherited version, so they throw when nothing is bound. Checked exceptions from either path
 * escape unwrapped through sneakyRethrow.
 */
package metabase.task;

import clojure.lang.DynamicClassLoader;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.quartz.spi.ClassLoadHelper;

/**
 * Each method looks up the matching Clojure fn in the metabase.task.DynamicClassLoadHelper namespace and
 * calls it when bound, otherwise it falls back to the superclass.
 */
public class DynamicClassLoadHelper extends DynamicClassLoader implements ClassLoadHelper {
    /**
     * Var.internPrivate creates the var, unbound, if the namespace has not defined it yet, so
     * these initializers succeed even before the namespace is loaded; isBound then decides between
     * the function and the fallback at each call.
     */
    private static final Var mainVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-main");
    private static final Var getResourcesVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-getResources");
    private static final Var clearAssertionStatusVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-clearAssertionStatus");
    private static final Var setClassAssertionStatusVar = Var.internPrivate(
            "metabase.task.DynamicClassLoadHelper", "-setClassAssertionStatus");
    private static final Var addURLVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-addURL");
    private static final Var getResourceVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-getResource");
    private static final Var findResourceVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-findResource");
    private static final Var getResourceAsStreamVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-getResourceAsStream");
    private static final Var getPackagesVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-getPackages");
    private static final Var setDefaultAssertionStatusVar = Var.internPrivate(
            "metabase.task.DynamicClassLoadHelper", "-setDefaultAssertionStatus");
    private static final Var defineClassVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-defineClass");
    private static final Var toStringVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-toString");
    private static final Var getConstantsVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-getConstants");
    private static final Var findResourcesVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-findResources");
    private static final Var getURLsVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-getURLs");
    private static final Var definePackageVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-definePackage");
    private static final Var getClassLoaderVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-getClassLoader");
    private static final Var loadClassVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-loadClass");
    private static final Var setPackageAssertionStatusVar = Var.internPrivate(
            "metabase.task.DynamicClassLoadHelper", "-setPackageAssertionStatus");
    private static final Var getClassLoadingLockVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-getClassLoadingLock");
    private static final Var getPermissionsVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-getPermissions");
    private static final Var registerConstantsVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-registerConstants");
    private static final Var closeVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-close");
    private static final Var initializeVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-initialize");
    private static final Var getPackageVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-getPackage");
    private static final Var cloneVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-clone");
    private static final Var findLibraryVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-findLibrary");
    private static final Var hashCodeVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-hashCode");
    private static final Var findClassVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-findClass");
    private static final Var equalsVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-equals");
    /**
     * Overload-specific vars take priority over the shared -definePackage and -loadClass vars, so
     * one overload can be redirected without touching the others.
     */
    private static final Var definePackageStringStringStringStringStringStringStringUrlVar =
            Var.internPrivate("metabase.task.DynamicClassLoadHelper",
                    "-definePackage-String-String-String-String-String-String-String-URL");
    private static final Var definePackageStringManifestUrlVar = Var.internPrivate(
            "metabase.task.DynamicClassLoadHelper", "-definePackage-String-Manifest-URL");
    private static final Var loadClassStringVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-loadClass-String");
    private static final Var loadClassStringBooleanVar = Var.internPrivate(
            "metabase.task.DynamicClassLoadHelper", "-loadClass-String-boolean");
    private static final Var loadClassStringClassVar = Var.internPrivate("metabase.task.DynamicClassLoadHelper",
            "-loadClass-String-Class");

    static {
        try {
            // Loading the namespace here, during class initialization, is what binds the vars
            // above; if it is missing or fails, class initialization fails with the original error
            // instead of leaving a loader whose methods quietly fall through.
            Util.loadWithClass("/metabase/task/DynamicClassLoadHelper", DynamicClassLoadHelper.class);
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * The public no-arg constructor lets the class be created reflectively by name; the parent
     * loader is then whatever DynamicClassLoader's own no-arg constructor picks.
     */
    public DynamicClassLoadHelper() {
        super();
    }

    public DynamicClassLoadHelper(ClassLoader parent) {
        super(parent);
    }

    /**
     * Resolution order for loadClass("a.B"): -loadClass-String is called as (this, "a.B") if
     * bound, otherwise -loadClass with the same two arguments, otherwise the inherited loadClass.
     */
    public Class loadClass(String name) {
        try {
            Object fn;
            fn = (loadClassStringVar.isBound() ? loadClassStringVar.get() : null);
            if (fn == null) {
                // The shared -loadClass var also serves the (String, boolean) and (String, Class)
                // overloads, so a function bound to it must accept two or three arguments and tell
                // a Boolean third argument from a Class one.
                fn = (loadClassVar.isBound() ? loadClassVar.get() : null);
                if (fn == null) {
                    return super.loadClass(name);
                }
            }
            return (Class) ((IFn) fn).invoke(this, name);
        } catch (Throwable thrown) {
            // ClassNotFoundException is checked, yet it leaves this method unwrapped even though
            // no throws clause is declared, so callers must not rely on the signature to see it.
            throw sneakyRethrow(thrown);
        }
    }

    public Class loadClass(String name, boolean resolve) {
        try {
            Object fn;
            fn = (loadClassStringBooleanVar.isBound() ? loadClassStringBooleanVar.get() : null);
            if (fn == null) {
                fn = (loadClassVar.isBound() ? loadClassVar.get() : null);
                if (fn == null) {
                    return super.loadClass(name, resolve);
                }
            }
            // The primitive flag is passed as a Boolean because a Clojure function only receives
            // objects.
            return (Class) ((IFn) fn).invoke(this, name, (resolve ? Boolean.TRUE : Boolean.FALSE));
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * Assertion-status calls return nothing, so a bound function replaces the inherited behaviour
     * completely; the superclass is not also called.
     */
    public void setPackageAssertionStatus(String packageName, boolean enabled) {
        Object fn;
        fn = (setPackageAssertionStatusVar.isBound() ? setPackageAssertionStatusVar.get() : null);
        if (fn != null) {
            ((IFn) fn).invoke(this, packageName, (enabled ? Boolean.TRUE : Boolean.FALSE));
        }
        else {
            super.setPackageAssertionStatus(packageName, enabled);
        }
    }

    public void setClassAssertionStatus(String className, boolean enabled) {
        Object fn;
        fn = (setClassAssertionStatusVar.isBound() ? setClassAssertionStatusVar.get() : null);
        if (fn != null) {
            ((IFn) fn).invoke(this, className, (enabled ? Boolean.TRUE : Boolean.FALSE));
        }
        else {
            super.setClassAssertionStatus(className, enabled);
        }
    }

    /**
     * A bound -getPermissions function must return a PermissionCollection or nil; any other type
     * fails here with a ClassCastException.
     */
    public PermissionCollection getPermissions(CodeSource codeSource) {
        Object fn;
        fn = (getPermissionsVar.isBound() ? getPermissionsVar.get() : null);
        return (fn != null ? (PermissionCollection) ((IFn) fn).invoke(this, codeSource)
                : super.getPermissions(codeSource));
    }

    public Package[] getPackages() {
        Object fn;
        fn = (getPackagesVar.isBound() ? getPackagesVar.get() : null);
        return (fn != null ? (Package[]) ((IFn) fn).invoke(this) : super.getPackages());
    }

    /**
     * The inherited findResources declares IOException; it is caught and rethrown unchanged, so an
     * I/O failure reaches the caller as the original exception.
     */
    public Enumeration findResources(String name) {
        try {
            Object fn;
            fn = (findResourcesVar.isBound() ? findResourcesVar.get() : null);
            return (fn != null ? (Enumeration) ((IFn) fn).invoke(this, name)
                    : super.findResources(name));
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * With no -clone function, Object.clone runs, and any CloneNotSupportedException it throws
     * passes through unwrapped.
     */
    public Object clone() {
        try {
            Object fn;
            fn = (cloneVar.isBound() ? cloneVar.get() : null);
            return (fn != null ? ((IFn) fn).invoke(this) : super.clone());
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    public int hashCode() {
        Object fn;
        fn = (hashCodeVar.isBound() ? hashCodeVar.get() : null);
        // The function's result only has to be a Number: a Long such as 4294967297 is cut to its
        // low 32 bits by intValue, giving 1.
        return (fn != null ? ((Number) ((IFn) fn).invoke(this)).intValue() : super.hashCode());
    }

    public Object[] getConstants(int id) {
        Object fn;
        fn = (getConstantsVar.isBound() ? getConstantsVar.get() : null);
        // The id is boxed to an Integer before the call, and the result must be an Object array or
        // nil.
        return (fn != null ? (Object[]) ((IFn) fn).invoke(this, (Integer.valueOf(id)))
                : super.getConstants(id));
    }

    public void setDefaultAssertionStatus(boolean enabled) {
        Object fn;
        fn = (setDefaultAssertionStatusVar.isBound() ? setDefaultAssertionStatusVar.get() : null);
        if (fn != null) {
            ((IFn) fn).invoke(this, (enabled ? Boolean.TRUE : Boolean.FALSE));
        }
        else {
            super.setDefaultAssertionStatus(enabled);
        }
    }

    /**
     * getURLs, addURL and close come from the URL-based loader that DynamicClassLoader extends, so
     * the fallbacks report and modify that loader's search path.
     */
    public URL[] getURLs() {
        Object fn;
        fn = (getURLsVar.isBound() ? getURLsVar.get() : null);
        return (fn != null ? (URL[]) ((IFn) fn).invoke(this) : super.getURLs());
    }

    /**
     * The inherited method is protected; overriding it as public exposes the per-class-name lock
     * object to any caller.
     */
    public Object getClassLoadingLock(String className) {
        Object fn;
        fn = (getClassLoadingLockVar.isBound() ? getClassLoadingLockVar.get() : null);
        return (fn != null ? ((IFn) fn).invoke(this, className) : super.getClassLoadingLock(className));
    }

    public String findLibrary(String libName) {
        Object fn;
        fn = (findLibraryVar.isBound() ? findLibraryVar.get() : null);
        return (fn != null ? (String) ((IFn) fn).invoke(this, libName) : super.findLibrary(libName));
    }

    /**
     * When a function is bound, the constants are not also stored by the superclass, so a later
     * getConstants fallback would not find them.
     */
    public void registerConstants(int id, Object[] constants) {
        Object fn;
        fn = (registerConstantsVar.isBound() ? registerConstantsVar.get() : null);
        if (fn != null) {
            ((IFn) fn).invoke(this, (Integer.valueOf(id)), constants);
        }
        else {
            super.registerConstants(id, constants);
        }
    }

    /**
     * A bound -toString must return a String; returning nil makes toString return null.
     */
    public String toString() {
        Object fn;
        fn = (toStringVar.isBound() ? toStringVar.get() : null);
        return (fn != null ? (String) ((IFn) fn).invoke(this) : super.toString());
    }

    public void clearAssertionStatus() {
        Object fn;
        fn = (clearAssertionStatusVar.isBound() ? clearAssertionStatusVar.get() : null);
        if (fn != null) {
            ((IFn) fn).invoke(this);
        }
        else {
            super.clearAssertionStatus();
        }
    }

    /**
     * The inherited close declares IOException; wrapping it here lets that exception through
     * without a throws clause.
     */
    public void close() {
        try {
            Object fn;
            fn = (closeVar.isBound() ? closeVar.get() : null);
            if (fn != null) {
                ((IFn) fn).invoke(this);
            }
            else {
                super.close();
            }
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    public Package getPackage(String name) {
        Object fn;
        fn = (getPackageVar.isBound() ? getPackageVar.get() : null);
        return (fn != null ? (Package) ((IFn) fn).invoke(this, name)
                : super.getPackage(name));
    }

    /**
     * A bound -findClass function replaces the inherited search entirely, and the inherited
     * loadClass fallback may reach it when lookup is delegated here.
     */
    public Class findClass(String name) {
        try {
            Object fn;
            fn = (findClassVar.isBound() ? findClassVar.get() : null);
            return (fn != null ? (Class) ((IFn) fn).invoke(this, name) : super.findClass(name));
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * Adding a URL through a bound function skips the inherited addURL, so the URL reaches the
     * search path only if that function adds it itself.
     */
    public void addURL(URL url) {
        Object fn;
        fn = (addURLVar.isBound() ? addURLVar.get() : null);
        if (fn != null) {
            ((IFn) fn).invoke(this, url);
        }
        else {
            super.addURL(url);
        }
    }

    /**
     * Like findResources, this rethrows the IOException declared by the inherited getResources
     * without wrapping it.
     */
    public Enumeration getResources(String name) {
        try {
            Object fn;
            fn = (getResourcesVar.isBound() ? getResourcesVar.get() : null);
            return (fn != null ? (Enumeration) ((IFn) fn).invoke(this, name)
                    : super.getResources(name));
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * getResource and getResourceAsStream are also part of the ClassLoadHelper contract, so Quartz
     * resource lookups pass through these same overrides.
     */
    public URL getResource(String name) {
        Object fn;
        fn = (getResourceVar.isBound() ? getResourceVar.get() : null);
        return (fn != null ? (URL) ((IFn) fn).invoke(this, name) : super.getResource(name));
    }

    public URL findResource(String name) {
        Object fn;
        fn = (findResourceVar.isBound() ? findResourceVar.get() : null);
        return (fn != null ? (URL) ((IFn) fn).invoke(this, name) : super.findResource(name));
    }

    public InputStream getResourceAsStream(String name) {
        Object fn;
        fn = (getResourceAsStreamVar.isBound() ? getResourceAsStreamVar.get() : null);
        return (fn != null ? (InputStream) ((IFn) fn).invoke(this, name)
                : super.getResourceAsStream(name));
    }

    /**
     * Unlike the other loadClass overloads, this one has no inherited version to fall back on, so
     * one of the two vars must be bound.
     */
    public Class loadClass(String name, Class clazz) {
        Object fn;
        fn = (loadClassStringClassVar.isBound() ? loadClassStringClassVar.get() : null);
        if (fn == null) {
            fn = (loadClassVar.isBound() ? loadClassVar.get() : null);
            if (fn == null) {
                // The message names only the shared var, though binding -loadClass-String-Class
                // alone also avoids this exception.
                throw new UnsupportedOperationException(
                        "loadClass (metabase.task.DynamicClassLoadHelper/-loadClass not defined?)");
            }
        }
        return (Class) ((IFn) fn).invoke(this, name, clazz);
    }

    /**
     * Same priority order as loadClass: the eight-string-and-URL var first, then the shared
     * -definePackage, then the inherited method; both function paths receive the same nine
     * arguments including this.
     */
    public Package definePackage(String name, String specTitle, String specVersion, String specVendor,
                                 String implTitle, String implVersion, String implVendor, URL sealBase) {
        Object fn = (definePackageStringStringStringStringStringStringStringUrlVar.isBound() ? definePackageStringStringStringStringStringStringStringUrlVar.get()
                : null);
        if (fn == null) {
            // The shared -definePackage also handles the Manifest overload, which passes four
            // arguments, so a function bound here can tell the two callers apart by arity.
            fn = (definePackageVar.isBound() ? definePackageVar.get() : null);
            if (fn != null) {
                return (Package) ((IFn) fn).invoke(this, name, specTitle, specVersion, specVendor, implTitle,
                        implVersion, implVendor, sealBase);
            }
            return super.definePackage(name, specTitle, specVersion, specVendor, implTitle, implVersion,
                    implVendor, sealBase);
        } else {
            return (Package) ((IFn) fn).invoke(this, name, specTitle, specVersion, specVendor, implTitle,
                    implVersion, implVendor, sealBase);
        }
    }

    /**
     * A call with name "a.b", a manifest and a URL reaches a bound function as (this, "a.b",
     * manifest, url).
     */
    public Package definePackage(String name, Manifest manifest, URL url) {
        Object fn = (definePackageStringManifestUrlVar.isBound() ? definePackageStringManifestUrlVar.get()
                : null);
        if (fn == null) {
            fn = (definePackageVar.isBound() ? definePackageVar.get() : null);
            if (fn != null) {
                return (Package) ((IFn) fn).invoke(this, name, manifest, url);
            }
            return super.definePackage(name, manifest, url);
        } else {
            return (Package) ((IFn) fn).invoke(this, name, manifest, url);
        }
    }

    /**
     * The source form is passed through untouched, and a bound function decides on its own whether
     * to call the inherited defineClass.
     */
    public Class defineClass(String name, byte[] bytes, Object srcForm) {
        Object fn = (defineClassVar.isBound() ? defineClassVar.get() : null);
        return (fn != null ? (Class) ((IFn) fn).invoke(this, name, bytes, srcForm)
                : super.defineClass(name, bytes, srcForm));
    }

    /**
     * A bound -equals must return a Boolean; nil or another type fails here with a
     * NullPointerException or ClassCastException.
     */
    public boolean equals(Object other) {
        Object fn = (equalsVar.isBound() ? equalsVar.get() : null);
        return (fn != null ? ((Boolean) ((IFn) fn).invoke(this, other)).booleanValue() : super.equals(other));
    }

    /**
     * Gives a bound -loadClass function a way to reach the inherited lookup: calling loadClass on
     * this loader would dispatch straight back into that same function and recurse.
     */
    public Class superLoadClass(String name) {
        try {
            return super.loadClass(name);
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * Same escape hatch for the two-argument form, keeping the resolve flag as a primitive.
     */
    public Class superLoadClass(String name, boolean resolve) {
        try {
            return super.loadClass(name, resolve);
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * ClassLoader has no getClassLoader method to inherit, so without a -getClassLoader function
     * this ClassLoadHelper method can only throw.
     */
    public ClassLoader getClassLoader() {
        Object fn = (getClassLoaderVar.isBound() ? getClassLoaderVar.get() : null);
        if (fn != null) {
            return (ClassLoader) ((IFn) fn).invoke(this);
        } else {
            throw new UnsupportedOperationException(
                    "getClassLoader (metabase.task.DynamicClassLoadHelper/-getClassLoader not defined?)");
        }
    }

    /**
     * initialize is likewise required by ClassLoadHelper with nothing inherited, so calling it
     * before the namespace binds -initialize throws.
     */
    public void initialize() {
        Object fn = (initializeVar.isBound() ? initializeVar.get() : null);
        if (fn != null) {
            ((IFn) fn).invoke(this);
        } else {
            throw new UnsupportedOperationException(
                    "initialize (metabase.task.DynamicClassLoadHelper/-initialize not defined?)");
        }
    }

    /**
     * applyTo spreads the arguments, so java with arguments x y calls the function with two String
     * arguments; with an empty array RT.seq yields nil and the function is called with none.
     */
    public static void main(String[] args) {
        Object fn = (mainVar.isBound() ? mainVar.get() : null);
        if (fn != null) {
            ((IFn) fn).applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("metabase.task.DynamicClassLoadHelper/-main not defined");
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // Because the type parameter is inferred as RuntimeException at each call site, Java's
        // checked-exception rules accept the throw, and the erased cast leaves the original object
        // untouched; the declared return type only lets callers write throw in front, and no value
        // is ever returned.
        throw (T) thrown;
    }
}
