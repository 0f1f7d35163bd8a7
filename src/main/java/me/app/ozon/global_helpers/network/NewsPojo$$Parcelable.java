/*
 * Lets a NewsPojo pass through an Android Parcel, the same way NoviClan$$Parcelable does: an
 * identity key first, then the five text fields in declaration order.
 */
package me.app.ozon.global_helpers.network;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one NewsPojo for an Android Parcel through a static write and read pair that tracks
 * instances in an IdentityCollection. write sends the instance's key and, the first time that
 * instance is met, its five fields in a fixed order; read takes the key back and either returns
 * the instance already rebuilt under it or builds a new one, reading the fields in the same order.
 * writeToParcel and CREATOR each start with a new collection, so keys are shared only within one
 * parcel pass.
 */
@SuppressWarnings("unchecked")
public class NewsPojo$$Parcelable
    implements Parcelable, ParcelWrapper<me.app.ozon.global_helpers.network.NewsPojo>
{

    private me.app.ozon.global_helpers.network.NewsPojo newsPojo$$0;

    public static final Parcelable.Creator<NewsPojo$$Parcelable> CREATOR = new Creator<NewsPojo$$Parcelable>() {


        @Override
        public me.app.ozon.global_helpers.network.NewsPojo$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new NewsPojo$$Parcelable(NewsPojo$$Parcelable.read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public me.app.ozon.global_helpers.network.NewsPojo$$Parcelable[] newArray(int size) {
            return new NewsPojo$$Parcelable[size] ;
        }

    }
    ;

    public NewsPojo$$Parcelable(me.app.ozon.global_helpers.network.NewsPojo newsPojo$$2) {
        newsPojo$$0 = newsPojo$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(newsPojo$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(me.app.ozon.global_helpers.network.NewsPojo newsPojo$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
        // getKey returns -1 for an instance not yet written in this pass; a repeat writes only its
        // key, so one object is sent once.
        int identity$$1 = identityMap$$1 .getKey(newsPojo$$1);
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            identity$$1 = identityMap$$1 .put(newsPojo$$1);
            parcel$$1 .writeInt(identity$$1);
            // A Parcel carries no field names, so these writes must match the reads one for one;
            // swapping two would put, say, the date into content.
            parcel$$1 .writeString(newsPojo$$1.title);
            parcel$$1 .writeString(newsPojo$$1.content);
            parcel$$1 .writeString(newsPojo$$1.date);
            parcel$$1 .writeString(newsPojo$$1.link);
            parcel$$1 .writeString(newsPojo$$1.image);
        }
    }

    @Override
    public me.app.ozon.global_helpers.network.NewsPojo getParcel() {
        return newsPojo$$0;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    public static me.app.ozon.global_helpers.network.NewsPojo read(Parcel parcel$$2, IdentityCollection identityMap$$2) {
        int identity$$2 = parcel$$2 .readInt();
        me.app.ozon.global_helpers.network.NewsPojo newsPojo$$3;
        if (identityMap$$2 .containsKey(identity$$2)) {
            // A reserved key means the instance under it is still being built, so the parcel
            // points back at an object that isn't finished.
            if (identityMap$$2 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            newsPojo$$3 = ((me.app.ozon.global_helpers.network.NewsPojo) identityMap$$2 .get(identity$$2));
        } else {
            // The new instance is registered under a reserved key before its fields are read, then
            // under the key from the parcel, so a later reference to that key in the same pass
            // returns this object instead of a copy.
            int preBuildIdentity$$0 = identityMap$$2 .reserve();
            newsPojo$$3 = new me.app.ozon.global_helpers.network.NewsPojo();
            identityMap$$2 .put(preBuildIdentity$$0, newsPojo$$3);
            newsPojo$$3.title = parcel$$2 .readString();
            newsPojo$$3.content = parcel$$2 .readString();
            newsPojo$$3.date = parcel$$2 .readString();
            newsPojo$$3.link = parcel$$2 .readString();
            newsPojo$$3.image = parcel$$2 .readString();
            identityMap$$2 .put(identity$$2, newsPojo$$3);
        }
        return newsPojo$$3;
    }

}
