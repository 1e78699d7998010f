/*
 * A Picasso transformation that redraws an image with rounded top corners inset by margin and a
 * square-cornered bottom half. key includes both parameters, so each radius and margin pair is
 * cached separately.
 */
package app.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class RoundedBitmapTransform implements Transformation{

    public final int radius;
    public final int margin;

    public RoundedBitmapTransform(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;

    }

    @Override
    public Bitmap transform(Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        
        Bitmap output = Bitmap.createBitmap(source.getWidth(),source.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // The plain bottom-half rectangle covers the lower rounded corners. For a 100×100 image
        // with margin 0, rows 50 to 100 stay square, so only the top corners appear rounded.
        canvas.drawRect(new Rect(0,source.getHeight()/2,source.getWidth(),source.getHeight()),paint);
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);
       
        if (source != output) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}
