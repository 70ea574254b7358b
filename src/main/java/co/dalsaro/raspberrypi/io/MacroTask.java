/*
 * Sends one macro as an HTTP GET to /macros/<macro> on the configured host, on a thread started by
 * MacroSender.sendMacro. It uses the connection's credentials and timeout. Success sets the
 * sender's done flag, and failures are relayed through the sender to its listener.
 */
package co.dalsaro.raspberrypi.io;

import org.json.JSONException;

import why_do_you_ever_tried.http.HttpRequest;

class MacroTask implements Runnable {
	  final MacroSender owner ;
	  private final MacroSender sender ;
	  private final MACROFUNCTION macro ;
	  
	  MacroTask(MacroSender controller, MACROFUNCTION macro, MacroSender sender) {
	    this.owner = controller ;
	    this.macro = macro ;
	    this.sender = sender ;
	  }

	  @Override public void run() {
	    try {
	    	String sMacro = String.valueOf(macro);
	    	HttpRequest httpRequest = new HttpRequest(sender.getConnection().username, sender.getConnection().password, sender.getConnection().timeout);
	    	String url = "http://" + sender.getConnection().address + "/macros/" + sMacro;
	    	httpRequest.get(url);

	    	sender.done = true ;
	    } catch (JSONException e) {
	      // Only JSONException lands here; the general catch below receives every other failure.
	      sender.onParseError(e.getLocalizedMessage()) ;
	    } catch (Exception e) {
	      sender.onError(e.getLocalizedMessage()) ;
	    }
	  }
	}
