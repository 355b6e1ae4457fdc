// Stand-in for top.zibin.luban.Luban (Luban image compression, not served by any registry here).
// Only the chain the app calls: Luban.with(context).load(file).ignoreBy(kb).setTargetDir(dir)
// .setCompressListener(listener).launch(). It really compresses, off the main thread: a file of at most
// ignoreBy KB passes as it is; a larger one is decoded with a power-of-two inSampleSize so its longer side
// is at most 1280 px and written as a JPEG (quality 70) into the target dir, which is created if missing.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 70;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File file;
    /**
     * Defaults to 0 KB here, unlike Luban's 100 KB.
     */
    private int ignoreBy;
    private String targetDir;
    private OnCompressListener listener;

    private Luban() {
    }

    /**
     * The context is ignored, unlike Luban, which keeps it to fall back on its cache dir, so here
     * setTargetDir must be called.
     */
    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban ignoreBy(int kb) {
        this.ignoreBy = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        this.targetDir = dir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        mainHandler.post(listener::onStart);
        new Thread(() -> {
            try {
                File result = compress();
                mainHandler.post(() -> listener.onSuccess(result));
            } catch (Throwable e) {
                mainHandler.post(() -> listener.onError(e));
            }
        }, "luban").start();
    }

    private File compress() throws IOException {
        if (file.length() <= ignoreBy * 1024L) {
            return file;
        }
        File dir = new File(targetDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        }
        bitmap.recycle();
        return out;
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
