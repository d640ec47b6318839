package app.status;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs doInBackground off the main thread, then hands its result to onPostExecute on the main
 * thread, or calls onCancelled there instead once cancelled is set or the future is cancelled.
 */
public abstract class BackgroundTask {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public Future<Object> future;

    public abstract Object doInBackground(Object params);

    public void onPostExecute(final Object result) {
    }

    public void onCancelled() {
    }

    public final void execute(final Object params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final FutureTask<Object> task = new FutureTask<Object>(() -> doInBackground(params)) {
            @Override
            protected void done() {
                Object result = null;
                try {
                    if (!isCancelled()) result = get();
                } catch (final InterruptedException | ExecutionException e) {
                    // A failure in doInBackground ends its thread, as it would end the app.
                    throw new RuntimeException("doInBackground failed", e.getCause());
                }
                final Object finalResult = result;
                mainHandler.post(() -> {
                    if (cancelled.get() || isCancelled()) onCancelled();
                    else onPostExecute(finalResult);
                });
            }
        };
        future = task;
        EXECUTOR.execute(task);
    }
}
