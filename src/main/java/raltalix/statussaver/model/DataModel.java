/*
 * Parcelable value holding a document's display name and Uri, built from a DocumentEntry or
 * restored from a Parcel. This lets it travel between components in an Intent or Bundle.
 */
package raltalix.statussaver.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.documents.DocumentEntry;

public class DataModel implements Parcelable {

    public static final Creator<DataModel> CREATOR = new Creator<DataModel>() {
        @Override
        public DataModel createFromParcel(Parcel in) {
            return new DataModel(in);
        }

        @Override
        public DataModel[] newArray(int size) {
            return new DataModel[size];
        }
    };
    public final String name;
    public final Uri uri;

    public DataModel(DocumentEntry documentFile) {
        name = documentFile.getName();
        uri = documentFile.getUri();
    }

    @Override
    public final String toString() {
        return "{uri=" + this.uri + ", name='" + this.name + "'}";
    }

    /**
     * Reads in the order writeToParcel wrote: name first, then the Uri. Changing either method
     * alone breaks restoring.
     */
    public DataModel(Parcel in) {
        name = in.readString();
        uri = Uri.CREATOR.createFromParcel(in);
    }

    @Override
    public final int describeContents() {
        // Zero declares no file descriptors among the contents.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Uses the static Uri helper so it pairs with Uri.CREATOR in the Parcel constructor.
        Uri.writeToParcel(dest, uri);
    }
}
