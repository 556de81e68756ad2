package com.amazon.redshift.common;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

/**
 * The data source that the facade com.amazon.redshift.jdbc.DataSource and its implementation share:
 * javax.sql.DataSource, ConnectionPoolDataSource and the custom settings below.
 */
public interface PGCommonDataSource extends DataSource, ConnectionPoolDataSource {

  String getCustomProperty(String property);

  void setCustomProperty(String property, String value);

  void removeCustomProperty(String property);

  String getLanguage();

  void setLanguage(String language);

  String getLogDirectory();

  void setLogDirectory(String logDirectory);

  String getLogLevelString();

  void setLogLevel(String logLevel);

  String getPassword();

  void setPassword(String password);

  String getUserID();

  void setUserID(String user);

  void setURL(String url);
}
