// Stand-in for Epson's ePOS2 SDK (see printer/Printer): the SDK's own log settings. The stand-in
// keeps no log, so there is nothing to set.
package com.epson.epos2;

import android.content.Context;

public class Log {
    public static void setLogSettings(Context context, int period, int output, String ipAddress, int port, int logSize, int logLevel) throws Epos2Exception {
    }
}
