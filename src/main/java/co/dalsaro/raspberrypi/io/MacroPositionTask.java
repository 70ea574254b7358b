/*
 * Sends one positioned macro as an HTTP GET on a thread started by MacroSender.sendMacroAt. It
 * reads the host, credentials and timeout from the sender when it runs. It sets the sender's done
 * flag on success and hands any failure back to the sender.
 */
package co.dalsaro.raspberrypi.io;

import org.json.JSONException;

import why_do_you_ever_tried.http.HttpRequest;

class MacroPositionTask implements Runnable {
	  final MacroSender owner ;
	  private final MacroSender sender ;
	  private final MACROFUNCTION macro ;
	  private final int column ;
	  private final int row ;
	  
	  MacroPositionTask(MacroSender controller, MACROFUNCTION macro, MacroSender sender, int column, int row) {
	    this.owner = controller ;
	    this.macro = macro ;
	    this.sender = sender ;
	    this.column = column;
	    this.row = row ;
	  }

	  @Override public void run() {
	    try {
	    	String sMacro = String.valueOf(macro);
	    	HttpRequest httpRequest = new HttpRequest(sender.getConnection().username, sender.getConnection().password, sender.getConnection().timeout);
	    	// For example MOVE at column 2, row 3 requests /macros/Move/2,3 on the configured
	    	// host.
	    	String url = "http://" + sender.getConnection().address + "/macros/" + sMacro + "/" + this.column + "," + this.row;
	    	httpRequest.get(url);

	    	// Reached only when get returns without throwing, so done stays false after any
	    	// failure.
	    	sender.done = true ;
	    } catch (JSONException e) {
	      sender.onParseError(e.getLocalizedMessage()) ;
	    } catch (Exception e) {
	      sender.onError(e.getLocalizedMessage()) ;
	    }
	  }
	}
