package com.syroZo;

import java.util.Vector;

/**
 * A condition of a WHERE or HAVING clause: TRUE, FALSE or unknown (null) for a
 * row.
 */
abstract class Clause {

  abstract Boolean evaluate(SQLTable genTable, Record record) throws Exception;

  // resets the aggregate functions the condition holds
  abstract void reset();

  // the functions of the given kind the condition holds (see SQLFunction)
  abstract Vector collectFuncs(int kind);
}
