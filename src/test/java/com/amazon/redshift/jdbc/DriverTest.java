package com.amazon.redshift.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The driver from the classes folder, against the local PostgreSQL (settings DB_URL, DB_USER, DB_PASSWORD). */
class DriverTest {
  static final String URL = System.getenv().getOrDefault("DB_URL", "jdbc:redshift://localhost:5432/postgres");
  static final String USER = System.getenv().getOrDefault("DB_USER", "postgres");
  static final String PASSWORD = System.getenv().getOrDefault("DB_PASSWORD", "postgres");

  /** Creates a table, inserts two rows with parameters and reads them back. */
  static void createInsertAndRead(Connection connection) throws SQLException {
    try (Statement statement = connection.createStatement()) {
      statement.execute("CREATE TEMP TABLE fruit (id int, name text)");
    }
    try (PreparedStatement insert = connection.prepareStatement("INSERT INTO fruit VALUES (?, ?)")) {
      for (Object[] row : new Object[][] {{1, "apple"}, {2, "pear"}}) {
        insert.setInt(1, (Integer) row[0]);
        insert.setString(2, (String) row[1]);
        insert.executeUpdate();
      }
    }
    try (Statement statement = connection.createStatement();
        ResultSet rows = statement.executeQuery("SELECT id, name FROM fruit ORDER BY id")) {
      StringBuilder read = new StringBuilder();
      while (rows.next()) read.append(rows.getInt(1)).append(rows.getString(2)).append(' ');
      assertEquals("1apple 2pear ", read.toString());
    }
  }

  static String scalar(Connection connection, String sql) throws SQLException {
    try (Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery(sql)) {
      rows.next();
      return rows.getString(1);
    }
  }

  @Test
  void driverManagerConnectsThroughTheFacade() throws SQLException {
    assertSame(Driver.class, DriverManager.getDriver(URL).getClass());
    try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD)) {
      createInsertAndRead(connection);
    }
  }

  @Test
  void dataSourceConnectsAndPoolsWithItsSettings() throws SQLException {
    DataSource dataSource = new DataSource();
    dataSource.setURL(URL);
    dataSource.setUserID(USER);
    dataSource.setPassword(PASSWORD);
    dataSource.setCustomProperty("ApplicationName", "data-source-test");
    try (Connection connection = dataSource.getConnection()) {
      assertEquals("data-source-test", scalar(connection, "SELECT current_setting('application_name')"));
    }
    try (Connection connection = dataSource.getPooledConnection().getConnection()) {
      assertEquals(USER, scalar(connection, "SELECT current_user"));
    }
    dataSource.removeCustomProperty("ApplicationName");
    try (Connection connection = dataSource.getConnection(USER, PASSWORD)) {
      assertEquals("PostgreSQL JDBC Driver", scalar(connection, "SELECT current_setting('application_name')"));
    }
  }

  @Test
  void serverErrorsPassThroughUnchanged() {
    DataSource dataSource = new DataSource();
    dataSource.setURL(URL);
    SQLException wrongPassword =
        assertThrows(SQLException.class, () -> dataSource.getConnection(USER, PASSWORD + "-wrong"));
    assertEquals("org.postgresql.util.PSQLException", wrongPassword.getClass().getName());
    assertEquals("28P01", wrongPassword.getSQLState());

    dataSource.setURL("jdbc:postgresql://localhost:5432/postgres");
    assertEquals("08001", assertThrows(SQLException.class, dataSource::getConnection).getSQLState());
  }

  @Test
  void driverAnswers() throws SQLException {
    Driver driver = new Driver();
    assertTrue(driver.acceptsURL(URL));
    assertFalse(driver.acceptsURL("jdbc:postgresql://localhost:5432/postgres"));
    assertNull(driver.connect("jdbc:mysql://localhost/db", new Properties()));
    assertTrue(Arrays.stream(driver.getPropertyInfo(URL, new Properties()))
        .anyMatch(info -> "ApplicationName".equals(info.name)));
    assertEquals("1.0", driver.getMajorVersion() + "." + driver.getMinorVersion());
    assertFalse(driver.jdbcCompliant());
    assertEquals("org.postgresql", driver.getParentLogger().getName());
  }

  @Test
  void logLevelAndDirectoryApplyToTheDriverLogger(@TempDir Path logDirectory) throws Exception {
    DataSource dataSource = new DataSource();
    dataSource.setURL(URL);
    dataSource.setLogLevel("FINE");
    dataSource.setLogDirectory(logDirectory.toString());
    try {
      assertEquals(Level.FINE, dataSource.getParentLogger().getLevel());
      dataSource.getConnection(USER, PASSWORD).close();
      assertTrue(Files.readString(logDirectory.resolve("jdbc_driver.log")).contains("FINE"));
    } finally {
      dataSource.setLogDirectory(null);
      dataSource.setLogLevel(null);
    }
  }
}
