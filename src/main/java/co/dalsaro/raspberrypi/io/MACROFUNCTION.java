/*
 * Names the macros that can be sent to the device. Each constant carries the text that becomes its
 * path segment in the request URL through toString.
 */
package co.dalsaro.raspberrypi.io;

public enum MACROFUNCTION
{
	FORWARD("Forward"),
	TURNRIGHT("TurnRight"),
	TURNLEFT("TurnLeft"),
	STOP("Stop"),
	REVERSE("Reverse"),	
	ARMUP("ArmUp"),
	ARMDOWN("ArmDown"),
	TILTUP("TiltUp"),
	TILTDOWN("TiltDown"),
	LIGHTS("Lights"),
	FLASHALL("FlashAll"),
	MOVE("Move"),
	UNKNOWN("UNKNOWN");
	
	private final String text;
	
	private MACROFUNCTION(final String text) {
		this.text = text;
	}
	
	/**
	 * Linear, case-sensitive scan over the texts. For example "Stop" gives STOP, while "stop" or
	 * any unmatched text gives UNKNOWN, and a null argument throws NullPointerException.
	 */
	public MACROFUNCTION fromText(String text) {
	    for (int i = 0; i < MACROFUNCTION.values().length; i++) {
	      if (text.equals(MACROFUNCTION.values()[i].text)) {
	        return values()[i];
	      }
	    }
	    return UNKNOWN;
	  }
	
	@Override
	public String toString()
	{
		return this.text;
	}
}
