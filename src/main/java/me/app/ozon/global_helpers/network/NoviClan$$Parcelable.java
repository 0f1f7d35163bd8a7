/*
 * Lets a NoviClan pass through an Android Parcel. Writing puts an identity key first and then the
 * response field. An IdentityCollection records instances already written, so a repeat reference
 * within one write writes only its key. Reading reverses this: a known key returns the instance
 * already built, and a new key builds one. Each writeToParcel and createFromParcel starts a fresh
 * IdentityCollection, so sharing only holds within one pass.
 */
package me.app.ozon.global_helpers.network;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class NoviClan$$Parcelable
    implements Parcelable, ParcelWrapper<me.app.ozon.global_helpers.network.NoviClan>
{

    private me.app.ozon.global_helpers.network.NoviClan noviClan$$0;

    public static final Parcelable.Creator<NoviClan$$Parcelable> CREATOR = new Creator<NoviClan$$Parcelable>() {


        @Override
        public me.app.ozon.global_helpers.network.NoviClan$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new NoviClan$$Parcelable(NoviClan$$Parcelable.read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public me.app.ozon.global_helpers.network.NoviClan$$Parcelable[] newArray(int size) {
            return new NoviClan$$Parcelable[size] ;
        }

    }
    ;

    public NoviClan$$Parcelable(me.app.ozon.global_helpers.network.NoviClan noviClan$$2) {
        noviClan$$0 = noviClan$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(noviClan$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * getKey returns -1 for an unseen instance. If the same object is written twice in one
     * collection, the first write gives the key from put plus response, and the second write gives
     * only that key.
     */
    public static void write(me.app.ozon.global_helpers.network.NoviClan noviClan$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
        int identity$$1 = identityMap$$1 .getKey(noviClan$$1);
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            identity$$1 = identityMap$$1 .put(noviClan$$1);
            parcel$$1 .writeInt(identity$$1);
            parcel$$1 .writeInt(noviClan$$1.response);
        }
    }

    @Override
    public me.app.ozon.global_helpers.network.NoviClan getParcel() {
        return noviClan$$0;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    public static me.app.ozon.global_helpers.network.NoviClan read(Parcel parcel$$2, IdentityCollection identityMap$$2) {
        int identity$$2 = parcel$$2 .readInt();
        me.app.ozon.global_helpers.network.NoviClan noviClan$$3;
        if (identityMap$$2 .containsKey(identity$$2)) {
            if (identityMap$$2 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            noviClan$$3 = ((me.app.ozon.global_helpers.network.NoviClan) identityMap$$2 .get(identity$$2));
        } else {
            // The slot is reserved before the object is built. If a key maps to a reserved slot
            // that is still unfinished, it signals a loop, which is the exception above.
            int preBuildIdentity$$0 = identityMap$$2 .reserve();
            noviClan$$3 = new me.app.ozon.global_helpers.network.NoviClan();
            identityMap$$2 .put(preBuildIdentity$$0, noviClan$$3);
            noviClan$$3.response = parcel$$2 .readInt();
            // Storing the instance under the key read from the parcel lets later references to
            // that key resolve to this same object.
            identityMap$$2 .put(identity$$2, noviClan$$3);
        }
        return noviClan$$3;
    }

}
