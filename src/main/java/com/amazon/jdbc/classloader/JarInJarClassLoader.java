package com.amazon.jdbc.classloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Loads classes and resources from the jars packed inside the jar that holds the driver. Each
 * named entry is copied out into a temporary file under java.io.tmpdir; the outer jar's own loader
 * is asked first, so with no inner jars everything comes from it.
 */
public class JarInJarClassLoader extends URLClassLoader {

  public JarInJarClassLoader(List<String> innerJars) throws IOException {
    super(extractInnerJars(innerJars), JarInJarClassLoader.class.getClassLoader());
  }

  private static URL[] extractInnerJars(List<String> innerJars) throws IOException {
    ClassLoader outer = JarInJarClassLoader.class.getClassLoader();
    File tmpDir = new File(System.getProperty("java.io.tmpdir"));
    URL[] urls = new URL[innerJars.size()];
    for (int i = 0; i < urls.length; i++) {
      File tmpJar = File.createTempFile("jarinjar_", ".jar", tmpDir);
      tmpJar.deleteOnExit();
      try (InputStream in = outer.getResourceAsStream(innerJars.get(i))) {
        Files.copy(in, tmpJar.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      urls[i] = tmpJar.toURI().toURL();
    }
    return urls;
  }
}
