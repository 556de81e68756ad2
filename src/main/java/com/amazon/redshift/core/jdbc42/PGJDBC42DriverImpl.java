package com.amazon.redshift.core.jdbc42;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver behind the facade com.amazon.redshift.jdbc.Driver. It accepts
 * jdbc:redshift://host[:port]/database[?properties] and hands the connection on to the PostgreSQL
 * JDBC driver, which speaks the wire protocol.
 */
public class PGJDBC42DriverImpl implements Driver {
  private static final String URL_PREFIX = "jdbc:redshift:";
  private static final String POSTGRESQL_URL_PREFIX = "jdbc:postgresql:";
  private static final int MAJOR_VERSION = 1;
  private static final int MINOR_VERSION = 0;

  private final Driver m_pgDriver = new org.postgresql.Driver();

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    // Null for a URL this driver does not accept, as JDBC asks.
    return acceptsURL(url) ? m_pgDriver.connect(toPostgreSQL(url), info) : null;
  }

  @Override
  public boolean acceptsURL(String url) throws SQLException {
    return null != url && url.startsWith(URL_PREFIX) && m_pgDriver.acceptsURL(toPostgreSQL(url));
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    return m_pgDriver.getPropertyInfo(toPostgreSQL(url), info);
  }

  @Override
  public int getMajorVersion() {
    return MAJOR_VERSION;
  }

  @Override
  public int getMinorVersion() {
    return MINOR_VERSION;
  }

  @Override
  public boolean jdbcCompliant() {
    return m_pgDriver.jdbcCompliant();
  }

  /**
   * The PostgreSQL driver's logger, under which all of this driver's work is logged.
   */
  @Override
  public Logger getParentLogger() {
    return Logger.getLogger("org.postgresql");
  }

  private static String toPostgreSQL(String url) {
    return url.startsWith(URL_PREFIX)
        ? POSTGRESQL_URL_PREFIX + url.substring(URL_PREFIX.length()) : url;
  }
}
