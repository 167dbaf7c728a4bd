/*
 * Draws a verification-code image: a white bitmap with the code centered in black, crossed by n
 * lines in random colors. Each line is one density-independent pixel wide.
 */
package com.github.clans.fab.cwwang.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 画注册验证码图片
 */
public class CodeDraw {
    private float mDensity;

    public CodeDraw(Context context) {
        // The density is cached so line width scales with the screen: 1 px at density 1, 3 px at
        // density 3.
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * 白底上居中画出验证码，再画 n 条随机颜色的干扰线
     *
     * @param textSize 文字大小（像素）
     * @param n        干扰线条数
     */
    public Bitmap createSecurityCodeBitmap(int width, int height, int textSize, int n, String code) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative and descent positive, so (height - ascent - descent) / 2 is the
        // baseline that centers the text vertically. For height 100, ascent -30 and descent 8, the
        // baseline is 61, so the text spans 31 to 69 with its middle at 50.
        canvas.drawText(code, width / 2f, (height - paint.ascent() - paint.descent()) / 2f, paint);

        Random random = new Random();
        paint.setStrokeWidth(mDensity);
        for (int i = 0; i < n; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            // Each line spans the full width, from a random y on the left to a random y on the
            // right, both in 0..height-1.
            canvas.drawLine(0, random.nextInt(height), width, random.nextInt(height), paint);
        }
        return bitmap;
    }
}
