/*
 * Unchecked database error that either wraps an SQLException, taking its message, vendor error
 * code and stack trace, or carries a plain message with code 0.
 */
package database;

import java.io.PrintStream;
import java.sql.SQLException;

/**
 * 数据库异常
 *
 */
public class DBException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private SQLException ex = null;
	private int code;
	
	public boolean isSQLException(){
    if(ex!=null) return true;
    return false;
  }
	
	public DBException(String msg){
		super(msg);
		code = 0;
	}
	
	public DBException(SQLException ex) {
    this.ex = ex;
    // The code is the driver's vendor-specific error number.
    this.code = ex.getErrorCode();
  }
	
	@Override
	public String getMessage() {
	  if(this.isSQLException()){
      return ex.getMessage();
    }
    return super.getMessage();
	}
	
	public int getCode(){
	  return this.code;
	}
	
	@Override
	public void printStackTrace(PrintStream ps)
	{
	  if(this.isSQLException()){
      ex.printStackTrace(ps);
    }
    else{
	    super.printStackTrace(ps);
    }
	}
}
