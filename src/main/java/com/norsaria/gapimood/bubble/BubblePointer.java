/*
 * Draws a small triangular pointer, like a speech-bubble tail, in one of five orientations chosen
 * by a type string. Any unknown type falls through to the TOP_RIGHT shape. Each shape fills a
 * triangle with the background paint, with one vertex at a view corner. It then strokes only the
 * two sides meeting that corner; the third side lies along a view edge and gets no border.
 * setBorderWidth converts dp to pixels, rebuilds the paints through init and redraws.
 */
package com.norsaria.gapimood.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class BubblePointer extends View {

	public final static String TOP_RIGHT = "top_right";
	public final static String BOTTOM = "bottom";
	public final static String LEFT_TOP = "left_top";
	public final static String LEFT_BOTTOM = "left_bottom";
	public final static String TOP_LEFT = "top_left";

	private String type = TOP_RIGHT;

	/**
	 * Density from the display metrics, used as the dp-to-pixel factor. A density of 2 makes the 1
	 * dp default border 2 px.
	 */
	private final float DPTOPX_SCALE = getResources().getDisplayMetrics().density;

	private static final int DEFAULT_BORDER_WIDTH = 1;
	private static final int DEFAULT_PADDING_BOTTOM_RIGHT = DEFAULT_BORDER_WIDTH * 10;
	private static final int DEFAULT_BACKGROUND_COLOR = Color.WHITE;
	private static final int DEFAULT_BORDER_COLOR = Color.rgb(192, 192, 192);

	private float borderWidth = DEFAULT_BORDER_WIDTH * DPTOPX_SCALE;
	private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
	private int borderColor = DEFAULT_BORDER_COLOR;
	/**
	 * Inset for line ends near the unstroked side. It starts in pixels, but setBorderWidth sets it
	 * to the unscaled width argument.
	 */
	private float paddingBase = borderWidth;

	Paint paintBg;
	Paint paintBorder;
	/**
	 * The triangle base is shortened by this many raw pixels, unscaled by density. With TOP_RIGHT
	 * and width 30, the base runs from x=0 to x=20 and the tip sits at (30, 0).
	 */
	private float interval = 10;

	public BubblePointer(Context context) {
		super(context);
		init();
	}

	public BubblePointer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BubblePointer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setType(String type) {
		this.type = type;
		invalidate();
	}

	public void setBorderWidth(float width) {
		// The paint stroke width is fixed when the Paint is built, so init must rerun after this
		// assignment for the new width to show.
		this.borderWidth = width * DPTOPX_SCALE;
		this.paddingBase = width;
		init();
		invalidate();
	}

	private void init() {
		paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintBg.setColor(backgroundColor);
		paintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintBorder.setColor(borderColor);
		paintBorder.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		// The canvas size serves as the triangle bounds for every orientation.
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Tip at the bottom-left corner, with the unstroked base along the top edge.
		if (type.equals(BOTTOM)) {
			Path pathBg = new Path();
			pathBg.moveTo(interval, 0);
			pathBg.lineTo(0, height);
			pathBg.lineTo(width, 0);
			pathBg.lineTo(0, 0);
			canvas.drawPath(pathBg, paintBg);
			canvas.save();
			// Ends are offset by half the border width so the stroke, which is centred on the
			// line, is not clipped at the view edge. With a 2 px border the offset is 1 px.
			canvas.drawLine(interval, borderWidth / 2, borderWidth, height - borderWidth / 2, paintBorder);
			canvas.save();
			canvas.drawLine(width, borderWidth / 2, borderWidth, height - borderWidth / 2, paintBorder);
			canvas.save();
		} else if (type.equals(LEFT_TOP)) {
			Path pathBg = new Path();
			pathBg.moveTo(0, 0);
			pathBg.lineTo(width, height);
			pathBg.lineTo(width, interval);
			pathBg.lineTo(0, 0);
			canvas.drawPath(pathBg, paintBg);
			canvas.save();
			canvas.drawLine(0, borderWidth/2, width-paddingBase, interval - borderWidth/2, paintBorder);
			canvas.save();
			canvas.drawLine(0, borderWidth/2, width-paddingBase, height - borderWidth/2, paintBorder);
			canvas.save();
		} else if (type.equals(LEFT_BOTTOM)) {
			Path pathBg = new Path();
			pathBg.moveTo(width, 0);
			pathBg.lineTo(0, height);
			pathBg.lineTo(width, height-interval);
			pathBg.lineTo(width, 0);
			canvas.drawPath(pathBg, paintBg);
			canvas.save();
			canvas.drawLine(0, height - borderWidth/2, width-paddingBase, 0, paintBorder);
			canvas.save();
			canvas.drawLine(0, height - borderWidth/2, width-paddingBase, height - interval, paintBorder);
			canvas.save();
		} else if (type.equals(TOP_LEFT)) {
			Path pathBg = new Path();
			pathBg.moveTo(interval, height);
			pathBg.lineTo(width, height);
			pathBg.lineTo(0, 0);
			pathBg.lineTo(interval, height);
			canvas.drawPath(pathBg, paintBg);
			canvas.save();
			canvas.drawLine(interval, height - paddingBase, 0, borderWidth/2, paintBorder);
			canvas.save();
			canvas.drawLine(width - borderWidth/2, height - paddingBase, 0, borderWidth/2, paintBorder);
			canvas.save();
		} else {
			// TOP_RIGHT
			Path pathBg = new Path();
			pathBg.moveTo(0, height);
			pathBg.lineTo(width, 0);
			pathBg.lineTo(width - interval, height);
			pathBg.lineTo(0, height);
			canvas.drawPath(pathBg, paintBg);
			canvas.save();
			canvas.drawLine(paddingBase, height - paddingBase, width, borderWidth/2, paintBorder);
			canvas.save();
			canvas.drawLine(width - borderWidth/2, borderWidth, width - borderWidth/2 - interval, height - paddingBase, paintBorder);
			canvas.save();
		}
		super.onDraw(canvas);
	}
}
