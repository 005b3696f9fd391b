import java.util.Hashtable;

import com.syroZo.Catalog;

/**
 * Makes a Catalog, creates and fills a table with SQL, and prints a query's
 * result.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    Catalog catalog = new Catalog();
    catalog.executeUpdate("CREATE TABLE emp (id INT, name VARCHAR(20), dept INT, salary DOUBLE)");
    Object[][] rows = { { 1, "Ann", 10, 3000.0 }, { 2, "Bob", 10, 2000.0 }, { 3, "Cid", 20, 2500.0 } };
    Hashtable<String, Object> params = new Hashtable<>();
    for (Object[] row : rows) {
      params.put("id", row[0]);
      params.put("name", row[1]);
      params.put("dept", row[2]);
      params.put("salary", row[3]);
      catalog.executeUpdate("INSERT INTO emp VALUES (:id, :name, :dept, :salary)", params);
    }
    params.put("dept", 10);
    System.out.println(catalog.executeQuery(
     "SELECT name, salary * 2 AS double_pay FROM emp WHERE dept = :dept ORDER BY name DESC", params));
  }
}
