/*
 * Holds the settings every macro request reads: host address, request timeout and login
 * credentials, with the port fixed at 8080 by the constructor.
 */
package co.dalsaro.raspberrypi.io;

public class ConnectionConfig {
    public final int port ;   //8080

    public  String address ;
    public  int timeout ;
    public String username;
    public String password;
    public ConnectionConfig(String ipadress, int timeout, String username, String password) {
        this.port = 8080 ;
        this.address = ipadress ;
        this.timeout = timeout ;
        this.username = username ;
        this.password = password;
    }
}
