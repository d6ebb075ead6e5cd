// Stand-in for the support library's palette generating task: computes off the main thread, then hands it on.
package android.support.v7.e;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class g extends AsyncTask<Bitmap, Void, d> {
    private final f builder;
    private final i listener;

    public g(f builder, i listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    protected d doInBackground(Bitmap... bitmaps) {
        return new d(builder.b);
    }

    @Override
    protected void onPostExecute(d palette) {
        listener.a(palette);
    }
}
