/*
 * An ImageView that draws its bitmap clipped to an oval, then a ring in cornerColor around it, in
 * place of normal ImageView drawing. onDraw renders the picture with the image matrix into an
 * offscreen bitmap, masks it with an oval using DST_IN, and draws the result. It then builds the
 * ring by filling an oval and cutting a smaller one out with DST_OUT. The drawable must be a
 * BitmapDrawable, and setCornerColor changes the ring's colour and width and redraws.
 */
package com.velvorix.eshow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvorix.eshow.R;

public class CornersUserPictureImageView extends ImageView {

    private Paint paint;
    private int cornerColor;
    private int cornerSize;

    public CornersUserPictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CornersUserPictureImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Default ring colour is light grey; cornerSize comes from the round_stroke_width
        // dimension, truncated to whole pixels.
        cornerColor = Color.rgb(220 ,220 ,220);
        cornerSize = (int)getResources().getDimension(R.dimen.round_stroke_width);
    }



    @Override
    protected void onDraw(Canvas canvas) {
      if (getDrawable() != null) {
            paint.reset();
          //获取BitmapDrawable图片资源
            Bitmap userPictrue = ((BitmapDrawable)getDrawable()).getBitmap();
            //为图片创建一个同等宽高大小的画布
            Bitmap bit = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);  // Setup canvas for painting
            Canvas canvas2 = new Canvas(bit);
            canvas2.drawBitmap(userPictrue, getImageMatrix(), paint);
          // 重置画笔
            paint.reset();
            paint.setFilterBitmap(false);
            // DST_IN keeps the drawn picture only where the oval mask below is opaque.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
          // 创建一个与原图大小一样的图层，在里面画椭圆（图片的取值范围）
            Bitmap bit2 = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
          Canvas canvas3 = new Canvas(bit2);
            Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint2.setColor(Color.BLACK);
          // For a 100 by 100 view with cornerSize 4, the mask oval is RectF(4, 4, 92, 92).
          canvas3.drawOval(new RectF(cornerSize ,cornerSize,getWidth()-cornerSize*2,getHeight()-cornerSize*2 ),paint2);
            canvas2.drawBitmap(bit2,0,0,paint);
            paint.setXfermode(null);
            canvas.drawBitmap(bit,0,0, paint);
    // 画外面的圆圈
           Bitmap corner = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
          Canvas canvas4 = new Canvas(corner);
            paint.reset();
            paint.setColor(cornerColor);
            paint.setAntiAlias(true);
          canvas4.drawOval(new RectF(0,0,getWidth(),getHeight()),paint);
            // DST_OUT erases the filled oval wherever the next oval is drawn, leaving a ring.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
          // 参数为偏移
          canvas4.drawOval(new RectF(cornerSize *2, cornerSize *2, getWidth()-cornerSize*2, getHeight()-cornerSize*2),paint);
            canvas.drawBitmap(corner,0,0,null);
          canvas.save(Canvas.ALL_SAVE_FLAG);
        }

    }






    /**
     * 设置底色（凸出边框的颜色）
     * and（凸出边框的宽度）
     * @param cornerColor
     * @param size
     */
    public void setCornerColor(int cornerColor ,int size) {
        this.cornerColor = cornerColor;
        this.cornerSize = size ;
        invalidate();
    }


}
