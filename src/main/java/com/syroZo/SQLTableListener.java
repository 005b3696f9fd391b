package com.syroZo;

/**
 * Hears the rows an SQLTable inserts, updates and deletes.
 */
public interface SQLTableListener {

  public void recordChanged(RecordEvent e) throws Exception;
}
