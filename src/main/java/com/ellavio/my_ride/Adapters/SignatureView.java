/*
 * Records finger strokes into one Path and draws it in black on a white background. It can also
 * render the whole view into a PNG string. Each touch-down starts a new sub-path at the finger,
 * and each move adds a straight segment to it. signed turns true on the first move and is never
 * reset in this class.
 */
package com.ellavio.my_ride.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * The area a rider signs on with a finger; the signature is sent as a Base64 PNG.
 */
public class SignatureView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set only by movement, so a tap without a drag leaves the pad unsigned.
     */
    private boolean signed;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                signed = true;
                break;
            default:
                break;
        }
        invalidate();
        // Returning true for the down event is what makes the following move events reach this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    public boolean isSigned() {
        return signed;
    }

    public String toBase64Png() {
        // Each side is at least 1 pixel, because createBitmap rejects zero; a view not yet laid
        // out gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        // draw, not onDraw, so the white background is part of the image.
        draw(new Canvas(bitmap));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // NO_WRAP keeps the output on one line, with no line breaks inside the form value.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
