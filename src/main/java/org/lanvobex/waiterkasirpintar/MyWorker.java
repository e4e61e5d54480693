/*
 * Implements a WorkManager worker whose doWork only writes a debug log line and reports success,
 * so any scheduled run ends at once with no other effect.
 */
package org.lanvobex.waiterkasirpintar;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {
    public MyWorker(Context context,WorkerParameters params){
        super(context,params);
    }
    private static final String TAG = "MyWorker";
    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG,"Performing long running task in scheduled job");
        return Result.success();
    }
}
