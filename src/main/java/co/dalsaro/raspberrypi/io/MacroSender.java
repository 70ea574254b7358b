/*
 * Starts macro requests on background threads and relays their failures to one attached listener.
 * sendMacro and sendMacroAt clear done and then start a task that calls getConnection and sets
 * done once its GET returns; isDone lets callers poll for that. Neither sends anything while
 * App.isReportCrashes() is true. Task failures come back through onError and onParseError, which
 * forward only when a listener is set.
 */
package co.dalsaro.raspberrypi.io;

import com.torberio.rocket.App;

public class MacroSender implements MacroListener, Runnable
{	
    private String name ;
    private ConnectionConfig connection ;
    private MacroListener listener ;
    /**
     * Package-private so the task classes can set it once their GET returns; volatile, since they
     * set it on their own threads.
     */
    volatile boolean done ;

    public MacroSender(ConnectionConfig connection)
    {
        setConnection(connection);
        done = false ;
    }

    
    public Boolean setListener(MacroListener newListener)
    {
    	listener = newListener;
    	// The new listener is notified at once, so passing null throws NullPointerException here.
    	listener.onAttached();
    	return true;
    }
	
	public void sendMacro(MACROFUNCTION macro)
	{
        if(!App.isReportCrashes()) {
            // Cleared before the thread starts, so a poll right after this call cannot see the
            // previous request's true.
            done = false ;
            new Thread(new MacroTask(this, macro, this)).start();
        }
	}
	
	public void sendMacroAt(MACROFUNCTION macro, int column, int row)
	{
        if(!App.isReportCrashes()) {
            done = false ;
            new Thread(new MacroPositionTask(this, macro, this, column, row)).start();
        }
	}
	
    public void setConnection(final ConnectionConfig connection) {
        this.connection = connection ;
    }

    @Override
    public void onError(String message) {
        if (listener != null) listener.onError(message) ;
    }
    public boolean isDone()
    {
    	return done;
    }

    public String getName() {
        return name;
    }
    @Override
    public void run() {
    }
    @Override
    public void onParseError(String message) {
        if (listener != null) listener.onParseError(message) ;
    }
    public ConnectionConfig getConnection() {
        return connection;
    }
    @Override
    public void onAttached()
    {
    }
	public void setName(String name)
	{
		this.name = name;
	}
}
