// Stand-in for Epson's ePOS2 SDK (see Printer): a printer's status. The stand-in printer is always
// fine: connected and online while connected, cover shut, paper present, no error, no battery.
package com.epson.epos2.printer;

public class PrinterStatusInfo {
    private final int connection;

    PrinterStatusInfo(int connection) {
        this.connection = connection;
    }

    public int getConnection() {
        return connection;
    }

    public int getOnline() {
        return connection;
    }

    public int getCoverOpen() {
        return Printer.FALSE;
    }

    public int getPaper() {
        return 0; // paper present (PAPER_EMPTY is 2)
    }

    public int getPaperFeed() {
        return Printer.FALSE;
    }

    public int getPanelSwitch() {
        return 0; // off (SWITCH_ON is 1)
    }

    public int getErrorStatus() {
        return 0; // no error (the error values are 1 to 4)
    }

    public int getAutoRecoverError() {
        return -2; // none to report (the overheat and paper values are 0 to 3)
    }

    public int getBatteryLevel() {
        return -2; // no battery (BATTERY_LEVEL_0 is 0)
    }
}
