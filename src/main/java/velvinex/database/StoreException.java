/*
 * Checked exception raised by the store interfaces, carrying only a message.
 */
package velvinex.database;

public class StoreException extends Exception{
  public StoreException(String message) {
    super(message);
  }
}
