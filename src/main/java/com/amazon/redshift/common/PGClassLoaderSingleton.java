/*
 * Builds one class loader over the .jar entries nested inside the jar that holds this class,
 * during class initialization, and hands it out through getInstance. initializeSingleton finds the
 * local jar, lists its inner jar names and passes them to JarInJarClassLoader. On any failure it
 * records the exception in s_exc and leaves the instance null, so getInstance rethrows it on each
 * call. validateTempDir is a separate check of java.io.tmpdir.
 */
package com.amazon.redshift.common;

import com.amazon.jdbc.classloader.JarInJarClassLoader;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class PGClassLoaderSingleton {
  private static final JarInJarClassLoader INSTANCE = initializeSingleton();
  /**
   * Must stay without an initializer: INSTANCE's initializer runs first and may set this field,
   * and an explicit "= null" here would run afterwards and erase the recorded failure.
   */
  private static Exception s_exc;

  private PGClassLoaderSingleton() { throw new UnsupportedOperationException(); }

  /**
   * Gets the singleton instance of JarInJarClassLoader.
   *
   * @return the singleton instance of {@link JarInJarClassLoader}.
   */
  public static ClassLoader getInstance() {
    if (null != s_exc) throw new RuntimeException(s_exc);
    return INSTANCE;
  }

  /**
   * Validates existence of a writable temporary directory.
   */
  public static void validateTempDir() {
    File tmpDir = new File(System.getProperty("java.io.tmpdir"));
    if (tmpDir.exists() && tmpDir.isDirectory() && tmpDir.canWrite()) {
      try {
        // Creating and then deleting a probe file shows a file can actually be created there.
        File.createTempFile("test_", ".tmp").delete();
      } catch (IOException e) {
        throw new RuntimeException(
            "Cannot create temporary file in: " + tmpDir.getAbsolutePath() +
            ", please check your java.io.tmpdir property.");
      }
    } else {
      throw new RuntimeException(
          "Invalid temporary directory " + tmpDir.getAbsolutePath()
          + " does not exists, please check your java.io.tmpdir property.");
    }
  }

  private static File getContainingJarFile() {
    URL url = PGClassLoaderSingleton.class.getResource(
        PGClassLoaderSingleton.class.getSimpleName() + ".class");

    // Null means the class was not read from a jar; initializeSingleton turns that into its "JAR
    // expected" error.
    if (null == url || !"jar".equals(url.getProtocol())) return null;

    try {
      // check that the jar file is local
      JarURLConnection con = (JarURLConnection) url.openConnection();
      URL jarUrl = con.getJarFileURL();
      if (!"file".equals(jarUrl.getProtocol())) return null;

      // Decodes percent escapes in the path, so %20 becomes a space and the File names the real
      // location on disk.
      return new File(URLDecoder.decode(jarUrl.getPath(), "UTF-8"));
    } catch (IOException e) {
      return null;
    }
  }

  private static List<String> getInnerJars(JarFile jarFile) {
    List<String> innerJars = new ArrayList<>();
    for (JarEntry jarEntry : Collections.list(jarFile.entries())) {
      String name = jarEntry.getName();
      // Matches by case-insensitive suffix: lib/a.JAR qualifies, while a directory or an entry
      // named just .jar (length 4) does not.
      if (!jarEntry.isDirectory() && name.length() > 4 &&
          ".jar".equalsIgnoreCase(name.substring(name.length() - 4))) {
        innerJars.add(name);
      }
    }
    return innerJars;
  }

  private static JarInJarClassLoader initializeSingleton() {
    try {
      File jarFile = getContainingJarFile();

      if (null == jarFile) {
        throw new IOException("Unable to load driver: JAR expected but not found.");
      }

      // The outer jar is closed as soon as it is listed; only the entry names are handed on.
      try (JarFile jar = new JarFile(jarFile)) {
        return new JarInJarClassLoader(getInnerJars(jar));
      }
    } catch (Exception e) {
      s_exc = e;
    }
    return null;
  }
}
