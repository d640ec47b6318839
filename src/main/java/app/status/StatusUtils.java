/*
 * Static helpers for a status-saving screen: they classify media URLs by host or file extension,
 * format byte counts, fetch a URL as text, and copy or share a DataModel's content Uri.
 * getExtension feeds both isSupportedMedia and saveStatus. The end-anchored video pattern in
 * isVideo picks the MIME type that shareMedia sends. The only shared mutable state is the static
 * progressDialog, which showProgressDialog keeps reusing while it is showing and rebuilds
 * otherwise. saveStatus copies the data inline on the calling thread, then asks for a media scan
 * and always reports the outcome with a Toast.
 */
package app.status;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import raltalix.statussaver.R;
import raltalix.statussaver.model.DataModel;

import app.core.AdManager;
import app.documents.DocumentQueries;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StatusUtils {
    // true if the url contains one of the configured hosts or its extension maps to a known mime type
    public static boolean isSupportedMedia(Context context, String contentUrl) {
        if (!TextUtils.isEmpty(contentUrl)) {
            for (String blockedHost : ConfigLoader.blockedHosts) {
                if (contentUrl.contains(blockedHost)) {
                    return true;
                }
            }
            // A host match returns true before any extension work. Otherwise a URL with no
            // derivable extension (getExtension returning empty or null) falls through to false.
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String extension = getExtension(context, contentUrl);
            if (!TextUtils.isEmpty(extension)) {
                return !TextUtils.isEmpty(mimeTypeMap.getMimeTypeFromExtension(extension));
            }
        }
        return false;
    }

    public static final ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
    public static AlertDialog progressDialog = null;

    public static void showProgressDialog(final Context context) {
        // A new dialog is built only when none exists or the old one was dismissed, so repeated
        // calls while it is visible reuse the same instance instead of stacking dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new MaterialAlertDialogBuilder(context)
                    .setView(R.layout.dialog_progress)
                    .create();
            progressDialog.setCancelable(false);
            final Window window = progressDialog.getWindow();
            if (window != null) {
                // requestFeature is called here, before the first show(), because the window must
                // not have decor yet when it runs.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setBackgroundDrawable(transparentDrawable);
            }
        }
        try {
            progressDialog.show();
            final Window window = progressDialog.getWindow();
            if (window != null) {
                // The transparent background is applied again after show(), once the dialog has
                // laid out its window.
                window.setBackgroundDrawable(transparentDrawable);
            }
        } catch (final Throwable e) {
            // If show() throws and nothing is visible, the field is cleared so the next call
            // builds a fresh dialog rather than retrying a broken one.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog = null;
            }
        }
    }

    public static String getExtension(Context context, String url) {
        String result = "";
        final MimeTypeMap mime = MimeTypeMap.getSingleton();
        try {
            final Uri uri = Uri.parse(url);
            if (context != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                result = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
            } else if (!TextUtils.isEmpty(url)) {
                // strip fragment and query, the video pattern below is matched against what remains
                int fragment = url.lastIndexOf('#');
                // The index must be greater than 0, so a '#' or '?' in the very first position is
                // left in place.
                if (fragment > 0) url = url.substring(0, fragment);
                int query = url.lastIndexOf('?');
                if (query > 0) url = url.substring(0, query);
                int filenamePos = url.lastIndexOf('/');
                final String lastSegment = filenamePos >= 0 ? url.substring(filenamePos + 1) : url;
                if (!lastSegment.isEmpty()) {
                    int dotPos = lastSegment.lastIndexOf('.');
                    if (dotPos >= 0) result = lastSegment.substring(dotPos + 1);
                }
            }
        } catch (final Exception ignored) {
        }
        if (TextUtils.isEmpty(result)) {
            String videoRegex = "((\\.mp4|\\.webm|\\.ogg|\\.mpK|\\.avi|\\.mkv|\\.flv|\\.mpg|\\.wmv|\\.vob|\\.ogv|" +
                    "\\.mov|\\.qt|\\.rm|\\.rmvb\\.|\\.asf|\\.m4p|\\.m4v|\\.mp2|\\.mpeg|\\.mpe|\\.mpv|\\.m2v|\\.3gp|\\.f4p|\\.f4a|\\.f4b|\\.f4v)$)";
            Matcher matcher = Pattern.compile(videoRegex).matcher(url);
            // Unlike the path branch, this fallback returns the match with its leading dot, for
            // example ".mp4". It returns null when nothing matches.
            return matcher.find() ? matcher.group(1) : null;
        }
        return result;
    }

    public static String getMediaFileName(String url) {
        String mediaFileName = null;
        try {
            // Three strategies are tried in turn: guessFileName, then the last component of the
            // parsed URL path, then on API 26+ the last element of a file-system path. Each later
            // one runs only if the earlier ones left the name null or empty.
            mediaFileName = URLUtil.guessFileName(url, null, null);
        } catch (final Exception ignored) {
        }
        if (mediaFileName == null | TextUtils.isEmpty(mediaFileName)) {
            try {
                mediaFileName = new File(new URL(url).getPath()).getName();
            } catch (final Exception ignored) {
            }
        }
        if (mediaFileName == null | TextUtils.isEmpty(mediaFileName) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                mediaFileName = Paths.get(url).getFileName().toString();
            } catch (final Exception ignored) {
            }
        }
        final String originalName = mediaFileName;
        // Only the comparison copy is lowercased, so "Clip.MP4" matches ".mp4" but is returned as
        // "Clip.MP4". A name that ends in none of the listed extensions yields null.
        mediaFileName = mediaFileName == null | TextUtils.isEmpty(mediaFileName) ? "" : mediaFileName.toLowerCase(Locale.ROOT);
        return mediaFileName.endsWith(".mp4")
                || mediaFileName.endsWith(".m4p")
                || mediaFileName.endsWith(".m4v")
                || mediaFileName.endsWith(".3gp")
                || mediaFileName.endsWith(".3g2")
                || mediaFileName.endsWith(".avi")
                || mediaFileName.endsWith(".mpg")
                || mediaFileName.endsWith(".mpeg")
                || mediaFileName.endsWith(".mpe")
                || mediaFileName.endsWith(".mpv")
                || mediaFileName.endsWith(".m2v")
                || mediaFileName.endsWith(".webm")
                || mediaFileName.endsWith(".mkv")
                || mediaFileName.endsWith(".f4v")
                || mediaFileName.endsWith(".flv")
                || mediaFileName.endsWith(".fla")
                || mediaFileName.endsWith(".vob")
                || mediaFileName.endsWith(".ts")
                || mediaFileName.endsWith(".mov")
                || mediaFileName.endsWith(".yuv")
                || mediaFileName.endsWith(".ogv")
                || mediaFileName.endsWith(".rm")
                || mediaFileName.endsWith(".rmvb")
                || mediaFileName.endsWith(".asf")
                || mediaFileName.endsWith(".amv")
                || mediaFileName.endsWith(".svi")
                || mediaFileName.endsWith(".amr")
                || mediaFileName.endsWith(".flac")
                || mediaFileName.endsWith(".mp2")
                || mediaFileName.endsWith(".mp3")
                || mediaFileName.endsWith(".m3a")
                || mediaFileName.endsWith(".ogg")
                || mediaFileName.endsWith(".aac")
                || mediaFileName.endsWith(".aiff")
                || mediaFileName.endsWith(".alac")
                || mediaFileName.endsWith(".ape")
                || mediaFileName.endsWith(".m4a")
                || mediaFileName.endsWith(".m4b")
                || mediaFileName.endsWith(".mpc")
                || mediaFileName.endsWith(".msv")
                || mediaFileName.endsWith(".oga")
                || mediaFileName.endsWith(".mogg")
                || mediaFileName.endsWith(".opus")
                || mediaFileName.endsWith(".ra")
                || mediaFileName.endsWith(".tta")
                || mediaFileName.endsWith(".voc")
                || mediaFileName.endsWith(".vox")
                || mediaFileName.endsWith(".wav")
                || mediaFileName.endsWith(".wma")
                || mediaFileName.endsWith(".wv")
                || mediaFileName.endsWith(".jpg")
                || mediaFileName.endsWith(".png")
                || mediaFileName.endsWith(".webp")
                || mediaFileName.endsWith(".apng")
                || mediaFileName.endsWith(".avif")
                || mediaFileName.endsWith(".jpeg")
                || mediaFileName.endsWith(".svg")
                || mediaFileName.endsWith(".bmp")
                || mediaFileName.endsWith(".ico")
                || mediaFileName.endsWith(".heif")
                || mediaFileName.endsWith(".heic")
                || mediaFileName.endsWith(".tiff")
                || mediaFileName.endsWith(".tif")
                || mediaFileName.endsWith(".gif")
                || mediaFileName.endsWith(".gifv") ? originalName : null;
    }

    // formats a byte count with binary prefixes (KiB, MiB, ...)
    public static String formatFileSize(final long size) {
        // Math.abs(Long.MIN_VALUE) would stay negative, so that one value is clamped to MAX_VALUE.
        final long absB = size == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(size);
        // Magnitudes below 1024 print raw with their sign, for example -500 gives "-500 B".
        if (absB < 1024) return size + " B";
        long value = absB;
        final CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        // Each pass divides by 1024 and moves to the next prefix letter. The threshold at i=40 is
        // 1048524, just under 1024², so a value that would round to "1024.0 KiB" is shown as MiB
        // instead. For example, 1536 stays at K and prints "1.5 KiB", while 1572864 shifts once
        // and prints "1.5 MiB".
        for (int i = 40; i >= 0 && absB > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }
        // The sign is restored only after the shifts, which work on the absolute value.
        value *= Long.signum(size);
        return String.format(Locale.ENGLISH, "%.1f %ciB", value / 1024.0, ci.current());
    }

    public static boolean isVideo(String url) {
        String videoRegex = "((\\.mp4|\\.webm|\\.ogg|\\.mpK|\\.avi|\\.mkv|\\.flv|\\.mpg|\\.wmv|\\.vob|\\.ogv|" +
                "\\.mov|\\.qt|\\.rm|\\.rmvb\\.|\\.asf|\\.m4p|\\.m4v|\\.mp2|\\.mpeg|\\.mpe|\\.mpv|\\.m2v|\\.3gp|\\.f4p|\\.f4a|\\.f4b|\\.f4v)$)";
        Matcher matcher = Pattern.compile(videoRegex).matcher(url);
        // The match is case-sensitive and must sit at the very end of the string, so ".MP4" or a
        // trailing query string gives false.
        return !TextUtils.isEmpty(matcher.find() ? matcher.group(1) : null);
    }

    public static String fetchUrlContent(final String url) {
        try {
            // HttpURLConnection throws from getInputStream on HTTP error statuses, so those, like
            // any other failure, end in the null return below.
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            final StringBuilder builder = new StringBuilder();
            try (final Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                int n;
                // The body is read one char at a time into the builder, with no size limit.
                while ((n = reader.read()) != -1) {
                    // The body is decoded as UTF-8 text.
                    builder.append((char) n);
                }
            }
            builder.trimToSize();
            final String result = builder.toString();
            try {
                connection.disconnect();
            } catch (final Exception ignored) {
            }
            return result;
        } catch (final Throwable e) {
            return null;
        }
    }

    public static void saveStatus(Context context, DataModel dataModel) {
        final AdManager adManager = AdManager.getInstance(context);
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri dataModelUri = dataModel.uri;
        // The resolved path is used only to derive the extension. The bytes themselves are read
        // from the content Uri.
        final String url = DocumentQueries.getFilePath(context, dataModelUri);
        final File rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final boolean nameEmpty = TextUtils.isEmpty(dataModel.name);
        final String mediaName = "WhatsApp_" + (nameEmpty
                ? System.currentTimeMillis()
                : dataModel.name);
        String ext = getExtension(null, url);
        // When no extension can be derived, "mp4" is assumed.
        ext = TextUtils.isEmpty(ext) ? "mp4" : ext;
        // This avoids a doubled extension. For example, name "IMG-1.jpg" with extension "jpg"
        // leaves finalExt empty, giving "WhatsApp_IMG-1.jpg", while an empty name gives
        // "WhatsApp_<millis>.mp4".
        final String finalExt = !nameEmpty && dataModel.name.endsWith(ext) ? "" : ext;
        final File output = new File(
                rootDir,
                "Magical Status Saver/WhatsApp/" + mediaName + (TextUtils.isEmpty(finalExt)
                        ? finalExt : "." + finalExt)
        );
        final File parent = output.getParentFile();
        if (parent != null) parent.mkdirs();
        // Deleting first means an earlier save with the same name is replaced, not appended to or
        // kept.
        if (output.exists()) {
            //noinspection ResultOfMethodCallIgnored
            output.delete();
        }
        try {
            //noinspection ResultOfMethodCallIgnored
            output.createNewFile();
        } catch (final IOException ignored) {
        }
        boolean hasError = false;
        try (final InputStream inputStream = contentResolver.openInputStream(dataModelUri);
             final FileOutputStream outputStream = new FileOutputStream(output)) {
            // The copy uses a 32 KiB buffer (1024 << 5 = 32768).
            final byte[] buffer = new byte[1024 << 5];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            // Success also requires the file to still exist after the flush. Any exception,
            // including a null stream or a failed open, marks the save as failed.
            hasError = !output.exists();
        } catch (final Throwable e) {
            hasError = true;
        }
        // A new interstitial is loaded only when showInterstitial() returns null and there is an
        // Activity to load it with.
        if (adManager.showInterstitial() == null && context instanceof Activity) {
            adManager.loadInterstitial((Activity) context);
        }
        if (!hasError) {
            //noinspection deprecation
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(output)));
            MediaScannerConnection.scanFile(context, new String[]{output.getAbsolutePath()}, null, null);
        }
        Toast.makeText(context, hasError ? "An error occurred while saving WhatsApp status" : "Saved WhatsApp status successfully!", Toast.LENGTH_SHORT).show();
    }

    public static void shareMedia(Context context, DataModel dataModel) {
        final Uri dataModelUri = dataModel.uri;
        final String dataModelName = dataModel.name;
        boolean isVideo = isVideo(dataModelUri.toString());
        isVideo = isVideo || isVideo(dataModelName);
        // The Uri goes both in the data and in EXTRA_STREAM, with read and write grants, so the
        // receiving app can open it without its own storage permission.
        context.startActivity(new Intent(Intent.ACTION_SEND)
                .setDataAndType(dataModelUri, isVideo ? "video/*" : "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra(Intent.EXTRA_STREAM, dataModelUri));
    }
}
