package cdata.jdbc.streak;

import MidaRix.pfc;
import MidaRix.yfc;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC Statement; every method is inherited from yfc.
 */
public class StreakStatement extends yfc implements Statement {
   public StreakStatement(pfc connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      // Result set type, concurrency and holdability are forwarded unchanged.
      super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
   }
}
