package com.amazon.redshift.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The two packages that mvn package makes, each loaded alone, as a program that has only them. */
class PackagedDriverIT {
  static final File LEAN_JAR = new File(System.getProperty("lean.jar"));
  static final File ALL_JAR = new File(System.getProperty("all.jar"));

  static ClassLoader classPath(File... jars) throws Exception {
    URL[] urls = new URL[jars.length];
    for (int i = 0; i < jars.length; i++) urls[i] = jars[i].toURI().toURL();
    return new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
  }

  static void runSqlThroughDriver(ClassLoader classPath) throws Exception {
    java.sql.Driver driver = (java.sql.Driver) Class.forName("com.amazon.redshift.jdbc.Driver", true, classPath)
        .getConstructor().newInstance();
    Properties login = new Properties();
    login.setProperty("user", DriverTest.USER);
    login.setProperty("password", DriverTest.PASSWORD);
    try (Connection connection = driver.connect(DriverTest.URL, login)) {
      DriverTest.createInsertAndRead(connection);
    }
  }

  @Test
  void leanJarWithThePostgreSQLDriverBeside() throws Exception {
    File postgresql = new File(org.postgresql.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    runSqlThroughDriver(classPath(LEAN_JAR, postgresql));
  }

  @Test
  void allInOneJarAlone() throws Exception {
    runSqlThroughDriver(classPath(ALL_JAR));
  }

  @Test
  void allInOneJarWithAMissingTempDirectory() throws Exception {
    String tmpDir = System.getProperty("java.io.tmpdir");
    System.setProperty("java.io.tmpdir", new File(tmpDir, "missing-folder").getPath());
    try {
      Class<?> dataSource = Class.forName("com.amazon.redshift.jdbc.DataSource", true, classPath(ALL_JAR));
      Throwable failure = assertThrows(InvocationTargetException.class,
          () -> dataSource.getConstructor().newInstance()).getCause();
      assertTrue(failure.getMessage().startsWith("Invalid temporary directory"), failure.getMessage());
    } finally {
      System.setProperty("java.io.tmpdir", tmpDir);
    }
  }

  @Test
  void readmeExampleWithTheAllInOneJar() throws Exception {
    Process example = new ProcessBuilder("java", "-cp", ALL_JAR.getPath(), "examples/Query.java",
        DriverTest.URL, DriverTest.USER, DriverTest.PASSWORD, "SELECT 'one', 1 UNION ALL SELECT 'two', 2")
        .redirectErrorStream(true).start();
    String output = new String(example.getInputStream().readAllBytes());
    assertEquals(0, example.waitFor(), output);
    assertEquals("one\t1\ntwo\t2\n", output);
  }
}
