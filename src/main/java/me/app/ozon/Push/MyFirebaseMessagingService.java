/*
 * Turns incoming Firebase data messages into system notifications that open
 * Volontiraj_Push_Activity when tapped. onMessageReceived decides whether a message is shown:
 * senders whose address contains "korisn" always get through, and other senders only when the
 * "status_volonter" preference is true, which SplashScreen stores after the server confirms the
 * device. notifikacija_volonter then wraps the "naslov" and "opis" data fields into the activity
 * intent. It posts the notification through a channel on Android O and later, and through a plain
 * builder on older versions.
 */
package me.app.ozon.Push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;

import me.app.ozon.R;

import org.parceler.Parcels;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Holds the application context, reassigned on every notification built; no other member reads
     * it.
     */
    Context context;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // This is the same default preference store that SplashScreen writes "status_volonter"
        // into.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        System.out.println("recievd msg");

        // Poruke za korisnike se uvijek prikazuju, ostale samo volonterima
        if (remoteMessage.getFrom().contains("korisn")) {
            // The sender is matched by substring, so any sender containing that text takes this
            // branch. Missing "naslov" or "opis" keys arrive here as null, and the true flag
            // selects the shorter ticker title.
            notifikacija_volonter(remoteMessage.getData().get("naslov"),remoteMessage.getData().get("opis"), true);
        }else if(prefs.getBoolean("status_volonter", false)) {
            System.out.println(""+remoteMessage.getData().get("naslov"));
            // The flag defaults to false, so until SplashScreen has stored it, messages from other
            // senders are dropped without any notification.
            notifikacija_volonter(remoteMessage.getData().get("naslov"),remoteMessage.getData().get("opis"), false);
        }

    }

    /**
     * Builds and posts one notification; za_korisnike only changes the ticker text and the
     * expanded title, not where the tap leads.
     */
    private void notifikacija_volonter(String naslov, String opis, boolean za_korisnike){

        context = getApplicationContext();

        Intent resultIntent = new Intent(context, Volontiraj_Push_Activity.class);
        // The extra keys "naslov" and "tekst" must match the ones Volontiraj_Push_Activity
        // unwraps, and both values go through Parceler on each side.
        resultIntent.putExtra("naslov", Parcels.wrap(naslov));
        resultIntent.putExtra("tekst", Parcels.wrap(opis));

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Using the current time (truncated to int) as the request code gives each notification
        // its own PendingIntent. FLAG_UPDATE_CURRENT then cannot overwrite the extras of an
        // earlier, still-visible notification.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String last_reg_number = String.valueOf(new Date().getTime());
        // The id is the last five digits of the millisecond clock, e.g. a time ending in 12345
        // gives 12345, so ids fall in 0..99999. notify() with an id that is already showing
        // replaces that notification.
        int dynamic_id = Integer.valueOf(last_reg_number.substring(last_reg_number.length()-5));

        String ticker_naslov = "";

        if(za_korisnike){
            ticker_naslov = "Ozon";
        }else {
            ticker_naslov = "Ozon volonterska akcija!";
        }


        // Android O and later require a channel. It is created on every message, but creating a
        // channel whose id already exists leaves its existing settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id given here is overridden by setChannelId below, so the notification
            // is posted to "my_package_channel_1".
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "my_package_channel");
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "my_package_channel_1";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "my_package_channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("my_package_first_channel");
            mNotificationManager.createNotificationChannel(notificationChannel);

            // On this path the sound comes from setDefaults and the channel; notificationSound and
            // the big-text style are used only in the older branch.
            mBuilder.setContentTitle(naslov)
                    .setSmallIcon(getNoticon())
                    .setCategory(Notification.CATEGORY_PROMO)
                    .setContentText(opis)
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setTicker(ticker_naslov);
            mNotificationManager.notify(dynamic_id, mBuilder.build());
        } else {

            // Before O there are no channels, so sound, big-text expansion and, on Jelly Bean and
            // later, high priority are set on the notification itself.
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setCategory(Notification.CATEGORY_PROMO)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(naslov)
                    .setContentText(opis)
                    .setSmallIcon(getNoticon())
                    .setAutoCancel(true)
                    .setSound(notificationSound)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(ticker_naslov)
                            .setSummaryText("Pročitaj više...")
                            .bigText(opis))
                    .setContentIntent(resultPendingIntent);

            // This replaces the small icon chosen by getNoticon with small_logo on every version,
            // and adds the launcher icon as the large icon from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(R.drawable.small_logo);
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.mipmap.ic_launcher));
            } else mBuilder.setSmallIcon(R.drawable.small_logo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)mBuilder.setPriority(Notification.PRIORITY_HIGH);
            ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(dynamic_id, mBuilder.build());
        }
    }

    /**
     * Chooses small_logo on Lollipop and later, and the launcher mipmap on older versions.
     */
    private int getNoticon() {
        final boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.small_logo : R.mipmap.ic_launcher;
    }

}
