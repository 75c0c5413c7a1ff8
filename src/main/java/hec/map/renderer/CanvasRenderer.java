package hec.map.renderer;

import hec.map.MapCanvas;
import hec.map.MapScale;

import java.awt.Image;

/**
 * Renders the canvas's layers for a map scale into an image.
 */
public interface CanvasRenderer {

    /**
     * Leaves in target the latest finished map for the scale; a newer one is asked for and the
     * canvas repainted when it is ready.
     */
    void renderToImage(Image target, MapScale scale, MapCanvas canvas);
}
