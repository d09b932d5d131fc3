/*
 * Builds thumbnails for Picasso requests whose URI scheme is exactly "video". It treats the URI
 * path as a file path, asks ThumbnailUtils for a mini-kind frame of that video, and reports the
 * bitmap as loaded from disk.
 */
package kr.co.calsato.g_scope1;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

// Picasso request handler that loads thumbnails for "video:" URIs.
class VideoRequestHandler extends RequestHandler {

    public String SCHEME_VIDEO = "video";

    @Override public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        return (SCHEME_VIDEO.equals(scheme));
    }

    @Override public Result load(Request data, int networkPolicy) throws IOException {
        Bitmap bm = ThumbnailUtils.createVideoThumbnail(data.uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        return new Result(bm, Picasso.LoadedFrom.DISK);
    }
}
