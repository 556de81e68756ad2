(ns metabase.task.DynamicClassLoadHelper
  "The fns behind the Quartz ClassLoadHelper metabase.task.DynamicClassLoadHelper, which extends
  clojure.lang.DynamicClassLoader and forwards each method to the fn of the same name here. Classes
  that Clojure defines at run time (deftype, defrecord) are found through DynamicClassLoader."
  (:import metabase.task.DynamicClassLoadHelper))

(defn -initialize
  "Quartz calls this once, right after it creates the helper; there is nothing to set up."
  [_])

(defn -getClassLoader
  "The loader that Quartz loads its classes with: the helper itself."
  [this]
  this)

(defn -loadClass
  "Every arity ends in superLoadClass, never back in loadClass, which would call this fn again."
  ([^DynamicClassLoadHelper this ^String class-name]
   (.superLoadClass this class-name))
  ([^DynamicClassLoadHelper this ^String class-name resolve-or-expected-class]
   (if (instance? Class resolve-or-expected-class)
     (.superLoadClass this class-name)
     (.superLoadClass this class-name (boolean resolve-or-expected-class)))))
