// Stand-in for rma.util.TwoColorColorContour: a linear ramp between a minimum and a maximum colour.
package rma.util;

import java.awt.Color;
import java.awt.FlowLayout;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JPanel;

public class TwoColorColorContour extends ColorContour
{
	private Color _minColor = Color.blue;
	private Color _maxColor = Color.red;

	public void setMinColor(Color c)
	{
		_minColor = c;
	}

	public void setMaxColor(Color c)
	{
		_maxColor = c;
	}

	protected Color colorAt(double t)
	{
		return new Color((int) Math.round(_minColor.getRed() + t * (_maxColor.getRed() - _minColor.getRed())),
			(int) Math.round(_minColor.getGreen() + t * (_maxColor.getGreen() - _minColor.getGreen())),
			(int) Math.round(_minColor.getBlue() + t * (_maxColor.getBlue() - _minColor.getBlue())));
	}

	public void addExtras(JPanel panel, Observer obs)
	{
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton min = new JButton("Minimum Color");
		JButton max = new JButton("Maximum Color");
		min.setForeground(_minColor);
		max.setForeground(_maxColor);
		min.addActionListener(e -> {
			_minColor = RMAUtil.colorChooser(panel, _minColor);
			min.setForeground(_minColor);
			obs.update(null, this);
		});
		max.addActionListener(e -> {
			_maxColor = RMAUtil.colorChooser(panel, _maxColor);
			max.setForeground(_maxColor);
			obs.update(null, this);
		});
		p.add(min);
		p.add(max);
		panel.add(p, java.awt.BorderLayout.CENTER);
	}

	protected void writeExtras(BufferedWriter out) throws IOException
	{
		line(out, "MinColor", Integer.toString(_minColor.getRGB()));
		line(out, "MaxColor", Integer.toString(_maxColor.getRGB()));
	}

	protected void readExtra(String key, String value)
	{
		if (key.equals("MinColor"))
			_minColor = new Color(Integer.parseInt(value));
		else if (key.equals("MaxColor"))
			_maxColor = new Color(Integer.parseInt(value));
	}
}
