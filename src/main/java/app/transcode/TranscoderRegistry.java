/*
 * Holds transcoder entries, each pairing a source class with a result class. It answers which
 * result classes a resource class can be turned into for a requested target class, under the
 * instance lock.
 */
package app.transcode;

import java.util.ArrayList;

public final class TranscoderRegistry {
    public final ArrayList entries = new ArrayList<>();

    public static final class Entry<Z, R> {
        public final Class<Z> sourceClass;
        public final Class<R> resultClass;
        public final ResourceTranscoder<Z, R> transcoder;
        
        public Entry(Class<Z> sourceClass, Class<R> resultClass, ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.resultClass = resultClass;
            this.transcoder = transcoder;
        }
    }

    /**
     * If the resource already fits the requested class, the list holds only that class and entries
     * are not consulted. Otherwise it lists each distinct entry result that accepts the resource
     * and is a subtype of the request, or is empty if none match. For example, Bitmap asked as
     * Object gives [Object], and Bitmap asked as byte[] with a Bitmap-to-byte[] entry gives
     * [byte[]].
     */
    public final synchronized ArrayList getTranscodeClasses(Class resourceClass, Class transcodeClass) {
        ArrayList result = new ArrayList();

        if (transcodeClass.isAssignableFrom(resourceClass)) {
            result.add(transcodeClass);
            return result;
        }

        for (Entry entry : (ArrayList<Entry>) entries) {
            if (entry.sourceClass.isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom(entry.resultClass)) {
                if (!result.contains(entry.resultClass)) {
                    result.add(entry.resultClass);
                }
            }
        }

        return result;
    }
}
