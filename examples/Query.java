import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Connects with a jdbc:redshift: URL and prints the rows of a query, one a line, tab between columns.
 * Usage: java -cp target/jvm-parts-1.0.0-all.jar examples/Query.java URL USER PASSWORD QUERY
 */
public class Query {
  public static void main(String[] args) throws SQLException {
    try (Connection connection = DriverManager.getConnection(args[0], args[1], args[2]);
        Statement statement = connection.createStatement();
        ResultSet rows = statement.executeQuery(args[3])) {
      int columns = rows.getMetaData().getColumnCount();
      while (rows.next()) {
        StringBuilder line = new StringBuilder();
        for (int i = 1; i <= columns; i++) line.append(i > 1 ? "\t" : "").append(rows.getString(i));
        System.out.println(line);
      }
    }
  }
}
