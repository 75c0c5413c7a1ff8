/*
 * Pairs an image produced by a Callable task with the map scale it was requested for, and lets
 * callers be told when that task finishes. Listeners sit in a lazily created list guarded by the
 * object's own lock. addListener runs a listener at once if the task is already done, and
 * otherwise queues it for done() to run. addCallback wraps a FutureCallback in such a listener,
 * which reads the result with get() and passes it to onSuccess or onFailure.
 */
package hec.map.renderer;

import hec.map.MapScale;
import hec.util.concurrent.AwaitableFutureTask;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

/**
 * A wrapper around an Image that has an associated MapScale for which it was
 * created. Implements the Future interface with addListener() and addCallback()
 * for when the image is completed loading.
 *
 */
public class MapScaleImage extends AwaitableFutureTask<Image> {

    private static final Logger logger =
            Logger.getLogger(MapScaleImage.class.getName());

    private final MapScale mapScale;
    /**
     * Created when the first listener is queued; stays null if every listener arrived after
     * completion, and done() allows for that.
     */
    private List<Runnable> listeners = null;

    public MapScaleImage(MapScale mapScale, Callable<Image> callable) {
        super(callable);
        // Stores a new MapScale built from the argument rather than the caller's instance.
        this.mapScale = new MapScale(mapScale);
    }

    /**
     * Get a copy of the mapScale portion of this pair.
     */
    public MapScale getMapScale() {
        return new MapScale(mapScale);
    }

    /**
     * Adds a listener that will be called when the AwaitableFutureTask is
     * completed.
     *
     * @param listener
     */
    public void addListener(Runnable listener) {
        // A listener added after completion runs right away on the caller's thread instead of
        // being queued.
        // done() runs the queued listeners under this lock, so the test must be made under it too.
        synchronized (this) {
            if (!isDone()) {
                if (listeners == null) {
                    listeners = new ArrayList<Runnable>();
                }
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    @Override
    protected void done() {
        // Listeners run while holding this object's lock, the same lock addListener takes to add
        // one, so the list is not changed while it is being iterated here.
        synchronized (this) {
            if (this.listeners != null) {
                for (Runnable listener : this.listeners) {
                    // Null entries are skipped rather than run.
                    if (listener != null) {
                        listener.run();
                    }
                }
            }
        }
    }

    /**
     * This convenience method will add a FutureCallback to this Future to be
     * executed when the Image is retrieved (completed).
     *
     * @param fc
     */
    public void addCallback(final FutureCallback<Image> fc) {
        Runnable callbackListener = new Runnable() {
            @Override
            public void run() {
                Image value = null;
                try {
                    value = get();
                } catch (InterruptedException ex) {
                    // Restores the thread's interrupt flag; control then falls through to
                    // onSuccess with a null value.
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    // The Runnable reports any of its own Exceptions
                    fc.onFailure(e.getCause());
                    return;
                } catch (RuntimeException e) {
                    // The Runnable reports any of its own Exceptions
                    fc.onFailure(e);
                    return;
                } catch (Error e) {
                    // The Runnable reports any of its own Exceptions
                    fc.onFailure(e);
                    return;
                }
                fc.onSuccess(value);
            }
        };
        // The callback therefore follows addListener's timing: immediate if already done,
        // otherwise when done() runs.
        this.addListener(callbackListener);
    }
}
