package hec.map.renderer;

/**
 * Told the outcome of a MapScaleImage once its image is finished.
 */
public interface FutureCallback<V> {

    void onSuccess(V result);

    void onFailure(Throwable t);
}
