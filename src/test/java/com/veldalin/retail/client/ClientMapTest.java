/*
 * Opens the member map from the list screen and checks the labels the map fragment lays out for
 * located members, the dialog a label tap opens before and after the location permission, and the
 * navigation intent. A helper fixes the device's last known GPS position one degree of latitude
 * below member HY0001, so the expected distance is a constant. The second test changes the
 * lifecycle order: the location client connects between start and resume, before the map is ready.
 */
package com.veldalin.retail.client;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.server.Data;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 7: the member map (markers as the stand-in's labels), the location permission, a marker's sheet and its navigation. */
public class ClientMapTest extends ClientHarness {
    /** Puts the device's last location 1 degree south of Anna (HY0001): 111.32 km; her row. */
    static Data.Row southOfAnna() {
        // Same longitude with a latitude one degree lower is one degree along a meridian, the
        // 111.32 km both tests expect.
        Application app = RuntimeEnvironment.getApplication();
        Data.Row anna = server.data().find("clients", "H_Id_no", "HY0001");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(anna.d("H_Latitude") - 1);
        here.setLongitude(anna.d("H_Longitude"));
        // Set on the LocationManager shadow, so a getLastKnownLocation call for GPS returns this
        // point.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return anna;
    }

    static LinearLayout labels(ClientMapsActivity map) {
        // The map fragment's view is a ScrollView holding one LinearLayout with a TextView per
        // marker; the casts fail if that layout changes.
        return (LinearLayout) ((ScrollView) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
    }

    @Test
    public void markerOpensTheMembersSheetWithDistanceAndNavigation() {
        Data.Row anna = southOfAnna();
        ClientActivity clients = openClients();
        clients.add.performClick();
        ClientMapsActivity map = open(clients, ClientMapsActivity.class);
        LinearLayout labels = labels(map);
        // Only members with a non-zero latitude get a marker, and their names in seed order are
        // the expected label order.
        List<String> located = server.data().table("clients").stream().filter(c -> c.d("H_Latitude") != 0)
                .map(c -> c.s("H_Name")).collect(Collectors.toList());
        waitForEquals(located, () -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < labels.getChildCount(); i++) {
                shown.add(((TextView) labels.getChildAt(i)).getText().toString());
            }
            return shown;
        });

        // a first visit: a tap before the location is allowed shows the address alone (issue 24.5);
        // the screen asks for the location, and the answer brings the distance
        labels.getChildAt(located.indexOf(anna.s("H_Name"))).performClick();
        // Before the permission, the dialog's address field holds the address alone, with no
        // distance part.
        assertEquals(anna.s("H_Address"), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.address));
        // Cancelling this dialog keeps it from being read as the sheet of the next tap.
        ShadowDialog.getLatestDialog().cancel();
        // After the grant the same tap must show the distance, so the answer has to reach the
        // screen before the second tap.
        grant(map);
        labels.getChildAt(located.indexOf(anna.s("H_Name"))).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(anna.s("H_Name"), text(sheet.getWindow().getDecorView(), R.id.nameIt));
        // Expected form: the address, then "( distance:111.32km )" built from the localized words.
        assertEquals(anna.s("H_Address") + " ( " + map.getString(R.string.distance) + ":111.32" + map.getString(R.string.km) + " )",
                text(sheet.getWindow().getDecorView(), R.id.address));
        assertEquals(anna.s("H_City"), text(sheet.getWindow().getDecorView(), R.id.city));
        // The sheet's sales time is the member's last S01 sale date, and its total is the sum of
        // all the member's S01 sales after a euro sign.
        assertEquals(Data.show(lastSale("HY0001").s("OperatingDate")), text(sheet.getWindow().getDecorView(), R.id.salesTime));
        assertEquals("€ " + money(total("HY0001")), text(sheet.getWindow().getDecorView(), R.id.sendTotal));

        sheet.findViewById(R.id.navigation).performClick();
        // The navigation button starts an ACTION_VIEW intent whose data ends with the member's
        // latitude and longitude as Java prints doubles.
        Intent nav = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + anna.d("H_Latitude") + "," + anna.d("H_Longitude"), nav.getDataString());
    }

    /** Issue 24.17: the location client connects before the map is handed over; the map is set up all the same. */
    @Test
    public void connectedBeforeTheMap() {
        Data.Row anna = southOfAnna();
        // The permission is granted up front, so no request interrupts this run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ClientActivity clients = openClients();
        clients.add.performClick();
        // Only create and start run here, so the connection below happens while the activity is
        // not yet resumed.
        ActivityController<ClientMapsActivity> screen = Robolectric.buildActivity(ClientMapsActivity.class, nextActivity(clients)).create().start();
        connectNow(screen.get());
        // Resume and visibility follow the connection, the reverse of the usual order.
        screen.resume().visible();
        LinearLayout labels = labels(screen.get());
        waitFor("the markers", () -> labels.getChildCount() > 0);
        // Every label with the member's name is tapped; the dialog read afterwards is the latest
        // one.
        for (int i = 0; i < labels.getChildCount(); i++) {
            if (((TextView) labels.getChildAt(i)).getText().toString().equals(anna.s("H_Name"))) {
                labels.getChildAt(i).performClick();
            }
        }
        assertEquals(anna.s("H_Address") + " ( " + screen.get().getString(R.string.distance) + ":111.32" + screen.get().getString(R.string.km) + " )",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.address));
    }
}
