/*
 * Exposes the driver's data source through a thin wrapper whose implementation class is loaded
 * reflectively when this class is initialized. The static block picks a class loader: the
 * nested-jar loader from PGClassLoaderSingleton when Driver was loaded from a jar file, otherwise
 * the default lookup. It keeps either the no-argument constructor or the exception that stopped it
 * from being found. Each instance then creates its own delegate, and every interface method
 * forwards to that delegate with no change.
 */
package com.amazon.redshift.jdbc;

import com.amazon.redshift.common.PGClassLoaderSingleton;
import com.amazon.redshift.common.PGCommonDataSource;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.PooledConnection;

public class DataSource implements PGCommonDataSource {

  private static final String DATASOURCE_CLASS = "com.amazon.redshift.core.jdbc42.PGJDBC42DataSource";
  /**
   * Shared by all instances; stays null whenever s_classLoadExc is set.
   */
  private static Constructor<? extends PGCommonDataSource> s_dataSourceCtor;
  /**
   * Holds any failure from the static block, including a RuntimeException from
   * PGClassLoaderSingleton.getInstance, so it is rethrown on each construction instead of failing
   * class initialization.
   */
  private static Exception s_classLoadExc;

  /**
   * Created once per wrapper; every getter and setter below reads or writes state on this object,
   * never on the wrapper.
   */
  private final PGCommonDataSource m_dataSource;

  static {
    try {
      URL resource = Driver.class.getProtectionDomain().getCodeSource().getLocation();
      // A file URL that is not a directory means a packaged jar, so the implementation is read
      // through the nested-jar loader; a classes directory or a non-file location uses the normal
      // lookup.
      if ("file".equalsIgnoreCase(resource.getProtocol())
          && !new File(resource.getPath()).isDirectory()) {
        s_dataSourceCtor =
            Class.forName(DATASOURCE_CLASS, true, PGClassLoaderSingleton.getInstance())
                .asSubclass(PGCommonDataSource.class).getConstructor();
      } else {
        s_dataSourceCtor =
            Class.forName(DATASOURCE_CLASS).asSubclass(PGCommonDataSource.class).getConstructor();
      }
    } catch (Exception ex) {
      s_classLoadExc = ex;
    }
  }

    public DataSource() {
      // validateTempDir runs first so that an unusable java.io.tmpdir surfaces as its own, more
      // specific error before the generic packaging message.
      if (null != s_classLoadExc) {
        PGClassLoaderSingleton.validateTempDir();
        throw new RuntimeException("Failed to load DataSource class. This error may be caused by all-in-one JAR packaging."
                + " Please try again with the lean package.", s_classLoadExc);
      }

      try {
        m_dataSource = s_dataSourceCtor.newInstance();
      } catch (RuntimeException ex) {
        throw ex;
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    }

  /* @inheritDoc */
  @Override
  public PrintWriter getLogWriter() throws SQLException {
    return m_dataSource.getLogWriter();
  }

  /* @inheritDoc */
  @Override
  public PooledConnection getPooledConnection() throws SQLException {
    return m_dataSource.getPooledConnection();
  }

  /* @inheritDoc */
  @Override
  public String getCustomProperty(String property) {
    return m_dataSource.getCustomProperty(property);
  }

  /* @inheritDoc */
  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    return m_dataSource.unwrap(iface);
  }

  /* @inheritDoc */
  @Override
  public PooledConnection getPooledConnection(String user, String password) throws SQLException {
    return m_dataSource.getPooledConnection(user, password);
  }

  /* @inheritDoc */
  @Override
  public String getLanguage() {
    return m_dataSource.getLanguage();
  }

  /* @inheritDoc */
  @Override
  public String getLogDirectory() {
    return m_dataSource.getLogDirectory();
  }

  /* @inheritDoc */
  @Override
  public String getLogLevelString() {
    return m_dataSource.getLogLevelString();
  }

  /* @inheritDoc */
  @Override
  public String getPassword() {
    return m_dataSource.getPassword();
  }

  /* @inheritDoc */
  @Override
  public void setLogWriter(PrintWriter out) throws SQLException {
    m_dataSource.setLogWriter(out);
  }

  /* @inheritDoc */
  @Override
  public String getUserID() {
    return m_dataSource.getUserID();
  }

  /* @inheritDoc */
  @Override
  public void removeCustomProperty(String property) {
    m_dataSource.removeCustomProperty(property);
  }

  /* @inheritDoc */
  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return m_dataSource.isWrapperFor(iface);
  }

  /* @inheritDoc */
  @Override
  public void setCustomProperty(String property, String value) {
    m_dataSource.setCustomProperty(property, value);
  }

  /* @inheritDoc */
  @Override
  public Connection getConnection() throws SQLException {
    // Connection and pooled-connection requests go straight to the delegate; no extra state is
    // kept here.
    return m_dataSource.getConnection();
  }

  /* @inheritDoc */
  @Override
  public void setLoginTimeout(int seconds) throws SQLException {
    m_dataSource.setLoginTimeout(seconds);
  }

  /* @inheritDoc */
  @Override
  public void setLanguage(String language) {
    m_dataSource.setLanguage(language);
  }

  /* @inheritDoc */
  @Override
  public void setLogDirectory(String logDirectory) {
    m_dataSource.setLogDirectory(logDirectory);
  }

  /* @inheritDoc */
  @Override
  public void setLogLevel(String logLevel) {
    m_dataSource.setLogLevel(logLevel);
  }

  /* @inheritDoc */
  @Override
  public Connection getConnection(String user, String password) throws SQLException {
    return m_dataSource.getConnection(user, password);
  }

  /* @inheritDoc */
  @Override
  public void setPassword(String password) {
    m_dataSource.setPassword(password);
  }

  /* @inheritDoc */
  @Override
  public int getLoginTimeout() throws SQLException {
    return m_dataSource.getLoginTimeout();
  }

  /* @inheritDoc */
  @Override
  public void setURL(String url) {
    m_dataSource.setURL(url);
  }

  /* @inheritDoc */
  @Override
  public void setUserID(String user) {
    m_dataSource.setUserID(user);
  }

  /* @inheritDoc */
  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
      return m_dataSource.getParentLogger();
  }
}
