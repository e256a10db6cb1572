/*
 * Checked exception whose message adds the cause's message on a "Cause:" line whenever a cause is
 * present.
 */
package com.evvidor.flink.api;

public class UpdateMasterDataWarningException extends Exception 
{
	public UpdateMasterDataWarningException() 
	{
        super();
    }
 
    public UpdateMasterDataWarningException(String message) 
    { 
    	super(message);
    }
    
    public UpdateMasterDataWarningException(String message, Throwable cause) 
    {
        super(message, cause);
    }
 
    public UpdateMasterDataWarningException(Throwable cause) 
    {
        super(cause);
    }
    
    /**
     * For example, message "Sync" with a cause whose message is "timeout" gives "Sync\nCause:
     * timeout"; without a cause, only the base message is returned.
     */
    @Override
    public String getMessage() 
    {
    	  
        if (getCause() != null) 
        	return super.getMessage() + "\nCause: " + getCause().getMessage();
        else 
        	return super.getMessage();
    }
}
