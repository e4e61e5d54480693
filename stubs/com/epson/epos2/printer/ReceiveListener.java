// Stand-in for Epson's ePOS2 SDK (see Printer): told the result of each sendData.
package com.epson.epos2.printer;

public interface ReceiveListener {
    void onPtrReceive(Printer printerObj, int code, PrinterStatusInfo status, String printJobId);
}
