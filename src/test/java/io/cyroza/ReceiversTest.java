/*
 * Checks two broadcast receivers end to end under Robolectric: each test sends a system-style
 * broadcast addressed to the app's own package, idles the main looper so the receiver runs, then
 * looks at what the receiver left behind. One test expects the install referrer to be readable
 * through Utils afterwards. The other builds raw SMS-DELIVER PDUs and expects their text relayed
 * as local broadcasts with the otp action.
 */
package io.cyroza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.cyroza.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void installReferrerIsStored() {
        // setPackage limits delivery to the app's own receivers.
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName());
        intent.putExtra("referrer", "utm_source=friend");
        context.sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
        assertEquals("utm_source=friend", Utils.getReferrer(context));
    }

    @Test
    public void smsPartsAreRelayedAsOtpBroadcast() {
        final List<String> relayed = new ArrayList<>();
        // Collects the message extra of every local otp broadcast, in arrival order.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                relayed.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("otp"));
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").setPackage(context.getPackageName());
        // The two PDUs form a two-part SMS; pdus holds byte arrays inside an Object array.
        sms.putExtra("pdus", new Object[] {deliverPdu("Your OTP is"), deliverPdu("123456")});
        context.sendBroadcast(sms);
        shadowOf(getMainLooper()).idle();
        // One relay per part is expected, and the second must carry the text of both parts.
        assertEquals(2, relayed.size());
        String last = relayed.get(1);
        assertTrue(last, last.contains("Your OTP is") && last.contains("123456"));
    }

    /** A GSM SMS-DELIVER PDU in the 7-bit alphabet (letters, digits and spaces only). */
    private static byte[] deliverPdu(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        out.write(11);   // originating address: 11 digits, international
        out.write(0x91);
        byte[] number = {0x19, (byte) 0x89, 0x67, 0x45, 0x23, (byte) 0xF1};
        out.write(number, 0, number.length);
        out.write(0x00); // protocol id
        out.write(0x00); // 7-bit default alphabet
        byte[] time = {0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00};
        out.write(time, 0, time.length);
        // The user-data length counts characters, that is septets, not octets.
        out.write(text.length());
        int bits = 0;
        int acc = 0;
        for (char ch : text.toCharArray()) {
            // Each character's low seven bits go into the accumulator above the bits still
            // pending, and each full octet is written low byte first: for "Yo", 0x59 then 0x6F
            // give the octet 0xD9 with 0x37 left over.
            acc |= (ch & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xFF);
                acc >>= 8;
                bits -= 8;
            }
        }
        // Fewer than eight bits left over are flushed as one last octet whose high bits are zero,
        // such as the 0x37 above.
        if (bits > 0) {
            out.write(acc & 0xFF);
        }
        return out.toByteArray();
    }
}
