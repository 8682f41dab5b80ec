// Stand-in for the RFM SDK's task runner (com.syrodex.advertising.TaskExecutor): runs an AsyncTask
// on the thread pool.
package com.syrodex.advertising;

import android.os.AsyncTask;

public final class TaskExecutor {
    private TaskExecutor() {
    }

    @SuppressWarnings("unchecked")
    public static void execute(AsyncTask task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
