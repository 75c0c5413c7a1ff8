package hec.map;

import hec.map.renderer.CanvasRenderer;
import hec.map.renderer.FutureCallback;
import hec.map.renderer.MapScaleImage;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Paints the map on a worker thread: each request submits a MapScaleImage task that draws the
 * layers, labels and legends into a new image; until it is done the last finished image is
 * shown, and the canvas is repainted when the new one arrives.
 */
public class ThreadedCanvasRenderer implements CanvasRenderer
{
	private final ExecutorService _executor;
	private MapScaleImage _pending;
	private Image _lastImage;
	/** Set when a finished image has not been shown yet. */
	private boolean _fresh;

	public ThreadedCanvasRenderer(ExecutorService executor)
	{
		_executor = executor;
	}

	public synchronized void renderToImage(Image target, MapScale scale, MapCanvas canvas)
	{
		if (!_fresh && (_pending == null || _pending.isDone()))
		{
			submit(target.getWidth(null), target.getHeight(null), scale, canvas);
		}
		_fresh = false;
		if (_lastImage != null)
		{
			Graphics g = target.getGraphics();
			g.drawImage(_lastImage, 0, 0, null);
			g.dispose();
		}
	}

	private void submit(final int width, final int height, final MapScale scale, final MapCanvas canvas)
	{
		final MapScaleImage task = new MapScaleImage(scale, () -> paint(width, height, scale, canvas));
		task.addCallback(new FutureCallback<Image>()
		{
			public void onSuccess(Image result)
			{
				synchronized (ThreadedCanvasRenderer.this)
				{
					if (result != null)
					{
						_lastImage = result;
						_fresh = true;
					}
				}
				canvas.repaint();
			}

			public void onFailure(Throwable t)
			{
				System.out.println("ThreadedCanvasRenderer: " + t);
			}
		});
		_pending = task;
		_executor.submit(task);
	}

	private Image paint(int width, int height, MapScale scale, MapCanvas canvas)
	{
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		g.setColor(canvas.getBackgroundColor());
		g.fillRect(0, 0, width, height);
		MapGlyph.setPaintOk(true);
		canvas._labelVec.clear();
		canvas._legendItemList.clear();
		if (canvas.getDrawGrids())
		{
			canvas.paintCoordinateGrid(g, scale);
		}
		int mapScale = (int) canvas.computeMapScale();
		List glyphs = canvas._mapPanel.getCombinedGlyphList();
		for (int i = 0; i < glyphs.size(); i++)
		{
			canvas.paintGlyph((MapGlyph) glyphs.get(i), i, mapScale, g, scale);
		}
		canvas.drawMapLabels(g);
		canvas.drawLegendItems(g, scale);
		g.dispose();
		return image;
	}
}
