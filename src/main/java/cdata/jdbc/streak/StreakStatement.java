/*
 * Provides the driver's JDBC Statement by passing the connection and result set options to
 * BaseStatement.
 */
package cdata.jdbc.streak;

import MidaRix.BaseConnection;
import MidaRix.BaseStatement;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC Statement; every method is inherited from BaseStatement.
 */
public class StreakStatement extends BaseStatement implements Statement {
   public StreakStatement(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      // Every construction sends the fixed value 2 before the result set options, so callers
      // cannot choose it.
      super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
   }
}
