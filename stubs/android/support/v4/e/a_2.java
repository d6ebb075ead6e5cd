// Stand-in for the support library's AsyncTask compat helper.
package android.support.v4.e;

import android.os.AsyncTask;

public final class a_2 {

    private a_2() {
    }

    /** Runs the task on the shared thread pool. */
    @SuppressWarnings("unchecked")
    public static AsyncTask a(AsyncTask task, Object[] params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
