/*
 * Tests HomeActivity against local geocoding and dispatch servers, whose URLs go into
 * geocoding.url and digitaxi.url before each test. Most tests build Home through home(), which
 * passes alreadyTriedToLocate. The GPS test builds Home without that extra. The tests cover the
 * drawer for guests and logged-in users and logout, the GPS alert and first fix, and address
 * search, marker drag and zoom. They also cover passing a chosen place or favourite on to
 * ConfirmationActivity.
 */
package br.com.obberel.coopertaxi.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.services.IUserService;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.mikepenz.iconics.IconicsDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubs.DispatchServer;
import stubs.GeocodingServer;

import static br.com.obberel.coopertaxi.activities.ScreenTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private GeocodingServer geocoder;
    private DispatchServer dispatch;

    @Before
    public void startServers() throws Exception {
        geocoder = GeocodingServer.start(0);
        System.setProperty("geocoding.url", geocoder.url());
        dispatch = DispatchServer.start(0);
        System.setProperty("digitaxi.url", dispatch.url());
    }

    @After
    public void stopServers() {
        geocoder.stop();
        dispatch.stop();
    }

    /** Home told that it already tried to locate, so it starts without the GPS. */
    private static ActivityController<HomeActivity> home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("alreadyTriedToLocate", true);
        // setup drives the activity to resumed and visible. The controller is returned so that a
        // test can pause and resume it later.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    private static void assertMenu(HomeActivity home, int... titles) {
        RecyclerView menu = (RecyclerView) home.findViewById(R.id.recyclerView);
        // Checks the number of drawer entries and then each label, in order, against the given
        // string resources.
        assertEquals(titles.length, menu.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(home.getString(titles[i]), text(row(menu, i).findViewById(R.id.textLabel)));
    }

    @Test
    public void opensWithMapButtonsAndTheDrawerOfTheLogin() {
        ActivityController<HomeActivity> controller = home();
        HomeActivity home = controller.get();
        assertNotNull(home.map);
        for (int id : new int[]{R.id.zoomInButton, R.id.zoomOutButton, R.id.locateButton, R.id.favoriteButton})
            assertTrue(((ImageButton) home.findViewById(id)).getDrawable() instanceof IconicsDrawable);
        View header = home.findViewById(R.id.material_drawer_account_header);
        View email = home.findViewById(R.id.material_drawer_account_header_email);
        // For a guest, the header shows the start-session text and the menu holds only the
        // new-race entry.
        assertEquals(home.getString(R.string.start_session), text(email));
        assertMenu(home, R.string.drawer_item_new);
        // Tapping the header as a guest must start LoginActivity.
        header.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        IUserService users = register();
        // Pausing and resuming makes Home show the drawer of the user just registered, which the
        // asserts that follow check.
        controller.pause().resume();
        assertEquals("maria@example.com", text(email));
        assertMenu(home, R.string.drawer_item_new, R.string.drawer_item_history, R.string.drawer_item_logout);
        header.performClick();
        // Once a user is logged in, tapping the header starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Row 2 is the logout entry: tapping it logs the user out and shrinks the menu back to the
        // guest entry.
        row((RecyclerView) home.findViewById(R.id.recyclerView), 2).performClick();
        assertFalse(users.isUserLogged());
        assertMenu(home, R.string.drawer_item_new);
    }

    @Test
    public void startAlertsWithGpsOffAndLocatesWithGpsOn() {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, Home shows the enable-GPS alert and the address button stays enabled.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home.getString(R.string.msg_alerta_ativar_gps),
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        assertTrue(home.findViewById(R.id.addressButton).isEnabled());

        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Permissions and a simulated fix are set before the second Home is built, so it starts
        // with GPS on and a position to look up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-22.9057);
        fix.setLongitude(-47.0592);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(fix);
        final HomeActivity located = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The address button is enabled again once the lookup result is shown, which marks the end
        // of the lookup.
        idleUntil(() -> located.findViewById(R.id.addressButton).isEnabled());
        assertEquals("Av. Francisco Glicério, 1000 - Centro", text(located.findViewById(R.id.addressButton)));
        // The marker must sit on the simulated fix.
        assertEquals(new LatLng(-22.9057, -47.0592).toString(), located.currentLocationMarker.getPosition().toString());
    }

    @Test
    public void typedAddressDraggedMarkerAndZoomMoveTheMap() throws Exception {
        HomeActivity home = home().get();
        View address = home.findViewById(R.id.addressButton);
        // null is passed in place of the clicked view.
        home.editAddress(null);
        // An empty answer must leave the button enabled with empty text.
        answer(home, "");
        assertTrue(address.isEnabled());
        assertEquals("", text(address));

        home.editAddress(null);
        answer(home, "paulista");
        // While the search runs the button shows the searching hint. It is enabled again when the
        // result arrives.
        assertEquals(home.getString(R.string.hint_searching_address), text(address));
        idleUntil(address::isEnabled);
        assertEquals("Av. Paulista, 1578 - Bela Vista", text(address));
        // The marker moves to the geocoded latitude, checked exactly with a zero delta.
        assertEquals(-23.5614, home.currentLocationMarker.getPosition().latitude, 0);

        home.editAddress(null);
        answer(home, "Rua Inexistente");
        idleUntil(address::isEnabled);
        // An address the geocoder cannot find shows the error text, yet the confirm button stays
        // enabled.
        assertEquals(home.getString(R.string.error_searching_address), text(address));
        assertTrue(home.findViewById(R.id.confirmAddressButton).isEnabled());

        // The drag is simulated: the marker is moved, then the drag listener stored in GoogleMap's
        // onMarkerDragListener field is called through reflection, since no gesture is performed.
        home.currentLocationMarker.setPosition(new LatLng(-19.9246, -43.9351));
        Field drag = GoogleMap.class.getDeclaredField("onMarkerDragListener");
        drag.setAccessible(true);
        ((GoogleMap.OnMarkerDragListener) drag.get(home.map)).onMarkerDragEnd(home.currentLocationMarker);
        idleUntil(address::isEnabled);
        assertEquals("Av. Afonso Pena, 1212 - Centro", text(address));
        // The dragged position must also become the origin of the current race.
        assertEquals(-19.9246, races().getCurrentRace().getOriginLatitude(), 0);

        float zoom = home.map.getCameraPosition().zoom;
        home.zoomIn(null);
        // zoomIn and zoomOut each change the camera zoom by exactly one level, so one in and two
        // outs end one level below the start.
        assertEquals(zoom + 1, home.map.getCameraPosition().zoom, 0);
        home.zoomOut(null);
        home.zoomOut(null);
        assertEquals(zoom - 1, home.map.getCameraPosition().zoom, 0);
    }

    @Test
    public void chosenPlaceOrFavoriteGoesOnToConfirmation() {
        HomeActivity home = home().get();
        ShadowActivity shadow = shadowOf(home);
        Location place = new Location("");
        // showFoursquare starts an activity; receiveResult feeds back an OK result carrying the
        // chosen place.
        home.showFoursquare(null);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(FoursquareActivity.REQUEST_LOCATION_EXTRA, place)
                .putExtra(FoursquareActivity.REQUEST_ADDRESS_EXTRA, "SCN Quadra 5")
                .putExtra(FoursquareActivity.REQUEST_REFERENCE_EXTRA, "Brasília Shopping"));
        assertEquals("SCN Quadra 5", text(home.findViewById(R.id.addressButton)));
        assertEquals("Brasília Shopping", races().getCurrentRace().getReference());
        // A chosen place goes straight on to ConfirmationActivity without favoritePlaceName, since
        // it is not a favourite.
        Intent confirmation = shadow.getNextStartedActivity();
        assertEquals(ConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertFalse(confirmation.hasExtra("favoritePlaceName"));

        // A favourite's result also carries its name, which must reach the confirmation as
        // favoritePlaceName, and its reference replaces the earlier one.
        home.favorites(null);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(FavoritesActivity.REQUEST_LOCATION_EXTRA, place)
                .putExtra(FavoritesActivity.REQUEST_ADDRESS_EXTRA, "SQS 308 Bloco A")
                .putExtra(FavoritesActivity.REQUEST_FAVORITE_NAME_EXTRA, "Casa")
                .putExtra(FavoritesActivity.REQUEST_REFERENCE_EXTRA, "Portaria"));
        assertEquals("Portaria", races().getCurrentRace().getReference());
        assertEquals("Casa", shadow.getNextStartedActivity().getStringExtra("favoritePlaceName"));
    }
}
