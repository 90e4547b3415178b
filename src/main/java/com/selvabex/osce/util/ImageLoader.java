/*
 * Wraps Fresco to show, prefetch and evict remote images, and offers JPEG compression helpers that
 * write to a file or to bytes. Before building a request, the display and prefetch methods
 * percent-encode the URL's path segments through encodeUrl. Each request is resized toward a 100
 * dp square. The display methods set a placeholder before checking the URL, so an empty URL leaves
 * the placeholder showing. The compression helpers lower JPEG quality in steps of 10 until the
 * output fits a KB limit or quality reaches 10.
 */
package com.selvabex.osce.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.android.utils.DensityUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvabex.osce.application.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageLoader {
    private static final String LOADING_RES = "res://com.selvabex.osce/2130903359";
    private static final String ERROR_RES = "res://com.selvabex.osce/2130903252";

    public static void loadImage(String url, SimpleDraweeView image,
                                 ControllerListener controllerListener, boolean isSquare) {
        url = encodeUrl(url);

        setPlaceholder(image, isSquare);

        // setPlaceholder tolerates a null view, so with a null view or an empty URL the method
        // sets at most the placeholder and stops.
        if (StringUtils.isEmpty(url) || image == null) {
            return;
        }

        // 100 dp converted to pixels for the current density (300 px at density 3); ResizeOptions
        // lets Fresco decode the image downsampled toward that square instead of at full size.
        int size = DensityUtil.DipToPixels(MyApplication.getInstance().getApplication(), 100);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(size, size))
                .build();

        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setControllerListener(controllerListener)
                .setOldController(image.getController())
                .build();

        image.setController(controller);
    }

    /**
     * 预加载图片
     */
    public static void prefetchImage(String url, BaseBitmapDataSubscriber subscriber) {
        url = encodeUrl(url);
        if (StringUtils.isEmpty(url)) {
            return;
        }

        int size = DensityUtil.DipToPixels(MyApplication.getInstance().getApplication(), 100);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(size, size))
                .build();

        // With a subscriber, the decoded bitmap is fetched and delivered to it on the UI thread,
        // running immediately if the caller is already there; without one, the image is only
        // loaded into the bitmap cache.
        if (subscriber != null) {
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    Fresco.getImagePipeline().fetchDecodedImage(request, null);
            dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
        } else {
            Fresco.getImagePipeline().prefetchToBitmapCache(request, null);
        }

        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).build();
        ((PipelineDraweeController) controller).onClick();
    }

    public static void loadImageSimple(String url, SimpleDraweeView image, boolean isSquare) {
        url = encodeUrl(url);

        setPlaceholder(image, isSquare);

        if (StringUtils.isEmpty(url) || image == null) {
            return;
        }

        int size = DensityUtil.DipToPixels(MyApplication.getInstance().getApplication(), 100);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(size, size))
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(image.getController())
                .build();

        image.setController(controller);
    }

    /**
     * url中含有特殊字符需要转码
     */
    public static String encodeUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }

        if (url.startsWith("file")) {
            return url;
        }

        try {
            StringBuilder value = new StringBuilder();
            int q = url.indexOf('?');
            String query = q >= 0 ? url.substring(q) : "";
            String urls[] = (q >= 0 ? url.substring(0, q) : url).split("/");

            for (int i = 0; i < urls.length; i++) {
                String s = urls[i];
                if ("http:".equals(s) || "https:".equals(s)) {
                    value.append(s);
                } else if (s.contains(":")) {
                    // A ':' token at index 0 gets no leading slash, which keeps schemes other than
                    // http and https intact.
                    value.append(i == 0 ? s : "/" + s);
                } else {
                    value.append("/" + URLEncoder.encode(s, "UTF-8"));
                }
            }

            return value.toString() + query;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if UTF-8 is unsupported, in which case the input is returned as given.
        return url;
    }

    public static void setPlaceholder(SimpleDraweeView image, boolean isSquare) {
        if (image != null) {
            if (isSquare) {
                image.setImageURI(Uri.parse(LOADING_RES));
            } else {
                image.setImageURI(Uri.parse(ERROR_RES));
            }
        }
    }

    public static void evictCache(String path) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        Uri uri = Uri.parse(path);
        // The memory eviction, the disk eviction and then the combined eviction are all applied to
        // the same URI.
        imagePipeline.evictFromMemoryCache(uri);
        imagePipeline.evictFromDiskCache(uri);
        imagePipeline.evictFromCache(uri);
    }

    /**
     * 压缩图片并保存
     *
     * @param maxWidth 最大宽，单位px
     * @param maxHeight 最大高，单位px
     * @param maxSize 最大size，单位 kb
     */
    public static void saveCompressedBitmap(Bitmap bitmap, int maxWidth, int maxHeight, int maxSize, String fileName) {
        if (bitmap == null) {
            return;
        }

        int option = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // This pass at quality 100 only measures the size; above 1024 KB the bitmap is encoded
        // again at quality 50.
        bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);

        // 压缩后大于1M,再次压缩
        if (baos.size() / 1024 > 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }

        //开始压缩
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;

        // Bounds-only decoding returns no bitmap but fills outWidth and outHeight from the JPEG
        // bytes.
        Bitmap img = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        // 计算缩放比
        int scale = 1;
        // Landscape or square images scale by width and portrait images by height, using integer
        // division: width 3000 with maxWidth 1080 gives inSampleSize 2. A maxWidth or maxHeight of
        // 0 that reaches its branch throws.
        if (w >= h && w > maxWidth) {
            scale = newOpts.outWidth / maxWidth;
        } else if (w < h && h > maxHeight) {
            scale = newOpts.outHeight / maxHeight;
        }
        // Keeps inSampleSize at 1 or more whatever the maximum values are.
        if (scale <= 0) {
            scale = 1;
        }
        newOpts.inSampleSize = scale;

        ByteArrayInputStream isBm1 = new ByteArrayInputStream(baos.toByteArray());
        // The same JPEG bytes are decoded a second time, now subsampled, and the result goes to
        // saveBitmap for size-limited writing.
        img = BitmapFactory.decodeStream(isBm1, null, newOpts);

        saveBitmap(img, maxSize, fileName);

        if (baos != null) {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (isBm1 != null) {
            try {
                isBm1.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存bitmap
     *
     * @param maxSize 最大size
     */
    public static void saveBitmap(Bitmap bitmap, int maxSize, String fileName) {
        File file = new File(fileName);

        // Any existing file at the path is replaced.
        if (file.exists()) {
            file.delete();
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            int option = 100;
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
            // Quality drops by 10 from 100 until the size in whole KB is at most maxSize, and it
            // stops at 10 even if the data is still larger. Because size/1024 truncates, maxSize
            // 200 accepts up to 205,823 bytes.
            while ((baos.size() / 1024) > maxSize && (option - 10 > 0)) {
                baos.reset();
                option = option - 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
            }
            inputStream = new ByteArrayInputStream(baos.toByteArray());

            // The encoded bytes are copied to the file in 5 KB chunks.
            byte[] buffer = new byte[5 * 1024];
            int length;
            while (-1 != (length = inputStream.read(buffer))) {
                outputStream.write(buffer, 0, length);
            }

        } catch (Exception e) {
            // Failures are only printed, so callers get no signal that the file was not written.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 压缩 bitmap
     * @param imagePath 图片路径
     * @param size 最大size, kb
     */
    public static byte[] compressBitmapToBytes(String imagePath, int size) {
        if (StringUtils.isEmpty(imagePath)) {
            return null;
        }

        // For an empty path, or when the file cannot be decoded and the call below fails with a
        // caught exception, the method returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        ByteArrayOutputStream baos = null;
        try {
            int option = 100;
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
            // Same quality loop as saveBitmap: steps of 10, stopping at quality 10 or once the
            // size in whole KB fits.
            while ((baos.size() / 1024) > size && (option - 10 > 0)) {
                baos.reset();
                option = option - 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
            }

            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
