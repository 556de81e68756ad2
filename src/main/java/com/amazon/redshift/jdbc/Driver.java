/*
 * Registers a JDBC driver with DriverManager whose work is all done by an implementation instance
 * chosen when the class is initialized. The static block loads that implementation through the
 * nested-jar class loader when running from a jar file, or constructs it directly otherwise, and
 * then registers a fresh wrapper. Every method goes through getInstance, which fails with a
 * packaging hint when loading did not succeed.
 */
package com.amazon.redshift.jdbc;

import com.amazon.redshift.common.PGClassLoaderSingleton;
import com.amazon.redshift.core.jdbc42.PGJDBC42DriverImpl;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver {
  private static final String DRIVER_IMPL_CLASS = "com.amazon.redshift.core.jdbc42.PGJDBC42DriverImpl";
  /**
   * Stays null when the static block failed before assigning it; getInstance tests this field, not
   * s_classLoadExc.
   */
  private static java.sql.Driver s_driver;
  private static Exception s_classLoadExc; 

  static {
    try
    {
      URL resource = Driver.class.getProtectionDomain().getCodeSource().getLocation();
      if ("file".equalsIgnoreCase(resource.getProtocol())
          && !new File(resource.getPath()).isDirectory())
      {
        s_driver = Class.forName(DRIVER_IMPL_CLASS, true, PGClassLoaderSingleton.getInstance()).
          asSubclass(java.sql.Driver.class).newInstance();
        DriverManager.registerDriver(new Driver());
      }
      else
      {
        s_driver = new PGJDBC42DriverImpl();
        DriverManager.registerDriver(new Driver());
      }
    }
    catch (Exception ex)
    {
      // Printing and keeping the error instead of throwing lets class initialization finish, so
      // later calls report it through getInstance; when the failure comes before registerDriver,
      // no wrapper is registered.
      System.err.println(ex.getLocalizedMessage());
      s_classLoadExc = ex;
    }
  }

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
      return getInstance().connect(url, info);
    }

  /* @inheritDoc */
  @Override
  public boolean acceptsURL(String url) throws SQLException {
    return getInstance().acceptsURL(url);
  }

  /* @inheritDoc */
  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    return getInstance().getPropertyInfo(url, info);
  }

  /* @inheritDoc */
  @Override
  public int getMajorVersion() {
    return getInstance().getMajorVersion();
  }

  /* @inheritDoc */
  @Override
  public int getMinorVersion() {
    return getInstance().getMinorVersion();
  }

  /* @inheritDoc */
  @Override
  public boolean jdbcCompliant() {
    return getInstance().jdbcCompliant();
  }

  private static java.sql.Driver getInstance() {
    if (null == s_driver) {
      // The temp-dir check runs first so that a bad java.io.tmpdir gets its own message.
      PGClassLoaderSingleton.validateTempDir();
      throw new RuntimeException(
          "Failed to load Driver class. This error may be caused by all-in-one JAR packaging."
          + " Please try again with the lean package.",
          s_classLoadExc);
    }
    return s_driver;
 }

  /* @inheritDoc */
  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    return getInstance().getParentLogger();
  }
}
