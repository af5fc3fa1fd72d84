/*
 * Turns bitmaps and image files into JPEG bytes or files, and names new files to save them in.
 * decodeSampledBitmap first reads only an image's size, asks calculateInSampleSize for a shrink
 * factor against a 600x800 target, then decodes at that factor. compressImageToBytes and
 * compressImageToFile re-encode that decoded bitmap as JPEG at quality 70. getOutputMediaFile
 * builds a timestamped path under a "TrinaIC" folder of the public DCIM directory, which
 * compressImageToFile, getOutputMediaUri and saveBitmapToFile reuse. saveToGallery writes to a
 * directory from FileUtils and then broadcasts a media-scan intent, while addWatermark draws one
 * line of text on a copy of a bitmap.
 */
package com.example.wygxw.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.example.wygxw.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 运用BitmapFactory.decodeFile采样时，
 * 压缩的参数仅仅添加的是inSampleSize属性就可以了
 *
 */
public class BitmapUtils {
    /**
     * Type codes accepted by getOutputMediaFile; any other value makes it return null.
     * saveBitmapToFile passes the literal 1, which equals MEDIA_TYPE_IMAGE.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;  // Android 媒体文件类型-图像
    public static final int MEDIA_TYPE_VIDEO = 2;  // Android 媒体文件类型-视频

    /**
     * 水印方法
     */
    public static Bitmap addWatermark(Bitmap mBitmap, String content,Context context, boolean isHaveImg) {
        // The source is drawn onto a new ARGB_8888 bitmap of the same size, so the caller's bitmap
        // is left unchanged and a new one is returned.
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawBitmap(mBitmap, 0, 0, null);

        Paint p = new Paint();
        //设置颜色
        p.setAntiAlias(true);
        // isHaveImg chooses between a half-transparent white and a dark grey text colour resource.
        if (isHaveImg) {
            p.setColor(context.getResources().getColor(R.color.white_and_transparent_50));
        } else {
            p.setColor(context.getResources().getColor(R.color.black_33));
        }
        //水印的字号大小
        p.setTextSize(context.getResources().getDimension(R.dimen.sp10));
        // The baseline sits at 1/20 of the width and 19/20 of the height using integer division,
        // e.g. 400x600 gives x=20, y=570; a width under 20 puts the text at x=0.
        canvas.drawText(content, w / 20, h * 19 / 20, p);

        canvas.save();
        canvas.restore();
        return icon;
    }

    /**
     * 获取bitmap转化为jpeg图片bytes
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        byte[] bytes;
        baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail; the whole encoded image is held in memory and
        // returned as one array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        bytes = baos.toByteArray();
        return bytes;
    }

    /**
     * 通过图片宽高计算inSampleSize
     *
     * @param options   The options.
     * @param reqWidth  The requested width.
     * @param reqHeight The requested height.
     * @return The calculated inSampleSize.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        int inSampleSize = 1;

        // outHeight and outWidth are only filled in when options come from a bounds-only decode,
        // as in decodeSampledBitmap.
        final int height = options.outHeight;
        final int width = options.outWidth;

        // If neither side exceeds its target the factor stays 1 and the image decodes at full
        // size.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            // Each ratio is rounded and the smaller one is used, so the more tightly fitting side
            // decides. For example, 1300 wide by 900 high against 600x800 gives heightRatio
            // round(1.125)=1 and widthRatio round(2.17)=2, so the result is 1. A 3000x4000 image
            // gives 5 for both ratios, so the result is 5.
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * 图片质量压缩处理，返回byte数组
     *
     * @param filePath 图片路径
     */
    public static byte[] compressImageToBytes(String filePath) {
        // When the file can't be decoded b is null, nothing is written and an empty array is
        // returned.
        Bitmap b = decodeSampledBitmap(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (b != null) {
            b.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            // The bitmap is recycled right after encoding because only the bytes are kept.
            b.recycle();
        }
        byte[] bytes = baos.toByteArray();
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 图片质量压缩，保存图片文件，返回压缩后的图片文件
     *
     * @param filePath 图片路径
     */
    public static File compressImageToFile(String filePath) {
        Bitmap b;
        // Returns null only when no output path could be built; otherwise the File is returned
        // whether or not an image was written into it.
        File file = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (file == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            // Opening the stream creates the file before decoding, so if decoding then yields null
            // the file is left with zero bytes.
            fos = new FileOutputStream(file);
            b = decodeSampledBitmap(filePath);
            if (b != null) {
                b.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 创建保存图片或者视频文件
     *
     * @param type 媒体文件类型
     */
    public static File getOutputMediaFile(int type) {
        // Returns null when the folder can't be created or the type is unknown. The file itself is
        // not created here, only its path.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "TrinaIC");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        File mediaFile = null;
        // 创建媒体文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Names use second resolution, so two calls within the same second get the same path and a
        // second write replaces the first file.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * 创建保存图片或者视频文件的uri
     *
     * @param type 媒体文件类型
     */
    public static Uri getOutputMediaUri(int type) {

        // Shares getOutputMediaFile's naming, so the Uri points at a file that does not exist yet.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * 创建图片数据内容
     *
     * @param filePath   图片路径
     */
    public static Bitmap decodeSampledBitmap(String filePath) {

        // 处理图片大小问题
        BitmapFactory.Options options = new BitmapFactory.Options();
        //不加载图片
        options.inJustDecodeBounds = true;
        //图片文件
        BitmapFactory.decodeFile(filePath, options);
        //sampleSize采样路率
        options.inSampleSize = calculateInSampleSize(options, 600, 800);//宽高压缩比例
        // The first decode only filled in the size; clearing the flag makes this second decode
        // allocate pixels, shrunk by the computed factor.
        options.inJustDecodeBounds = false;

        // Returns null if the file is missing or not a decodable image.
        return BitmapFactory.decodeFile(filePath, options);
    }

    //保存文件
    public static Uri saveBitmapToFile(Bitmap bm){
        // The whole bitmap is encoded to quality-100 JPEG bytes before any file is opened.
        byte[] bs = BitmapUtils.bitmapToJpegBytes(bm);
        FileOutputStream fos = null;

        File file = getOutputMediaFile(1);
        if (file == null) {
            return null;
        }

        try {
            fos = new FileOutputStream(file);
            fos.write(bs);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while writing makes the method return null instead of a Uri. The close
            // in finally runs after the close in the try, and closing an already closed
            // FileOutputStream has no effect.
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return Uri.fromFile(file);
    }

    /**
     * 保存截取的截图
     */
    public static void saveToGallery(Bitmap bitmap,Context context){
        // The file name is the current time in milliseconds, and the result is reported to the
        // user by toast rather than returned.
        File file=FileUtils.getDirectory("我要头像");
        String filePath = System.currentTimeMillis()+".jpg";
        File bmpFile=new File(file,filePath);
        try {
            OutputStream outputStream=new FileOutputStream(bmpFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
            outputStream.close();
            //更新图库
            Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri=Uri.fromFile(bmpFile);
            intent.setData(uri);
            context.sendBroadcast(intent);
            ToastUtils.showToast(context, R.string.save_image_success);
        }catch (Exception e){
            Log.i("ImageUtils","saveScreenShot: "+e.toString());
            ToastUtils.showToast(context, R.string.save_image_fail);
        }
    }
}
