// Stand-in for Epson's ePOS2 SDK, which no registry serves here (see printer/Printer): the SDK's
// checked exception.
package com.epson.epos2;

public class Epos2Exception extends Exception {
    public Epos2Exception(String message) {
        super(message);
    }
}
