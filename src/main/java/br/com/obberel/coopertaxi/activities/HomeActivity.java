/*
 * Lets the user pick the origin of the current race on a map, then opens the confirmation screen.
 * The origin comes from trackerService in three ways: the device location, a typed address, or a
 * dragged marker. Its answers come back through the Listener callbacks onLocationArrived,
 * onLocationAddress and onError, which move the marker and camera, write the origin onto
 * raceService's current race and switch the address buttons between searching and ready. Places
 * picked on the Foursquare or favorites screens return through onActivityResult and go straight to
 * confirmation. While favoritePlaceName is set, incoming locations are ignored. The drawer menu is
 * rebuilt from the login state on every resume.
 */
package br.com.obberel.coopertaxi.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.adapters.MenuAdapter;
import br.com.obberel.coopertaxi.adapters.MenuItem;
import br.com.obberel.coopertaxi.services.GoogleTrackerService;
import br.com.obberel.coopertaxi.services.GpsTrackerService;
import br.com.obberel.coopertaxi.services.IRaceService;
import br.com.obberel.coopertaxi.services.IUserService;
import br.com.obberel.coopertaxi.services.PreferenceService;
import br.com.obberel.core.utils.SensorUtils;
import br.com.obberel.maps.LatLngInterpolator;
import br.com.obberel.maps.MarkerAnimation;
import br.com.obberel.ui.BaseActivity;
import br.com.obberel.ui.ItemClickSupport;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.inject.Inject;
import com.google.maps.model.AddressComponent;
import com.google.maps.model.AddressComponentType;
import com.google.maps.model.GeocodingResult;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.EditText;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Locale;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Implements GpsTrackerService.Listener so that the searches started with HomeActivity.this report
 * their results back to this activity.
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity implements GpsTrackerService.Listener {

    private static final int PROFILE_SETTING = 1;
    /**
     * Action codes carried by each MenuItem and matched in the drawer click listener in
     * configureMenu; they only need to differ from one another.
     */
    private static final int MENU_ACTION_NEW = 1;
    private static final int MENU_ACTION_RUNNING = 2;
    private static final int MENU_ACTION_HISTORY = 3;
    private static final int MENU_ACTION_LOGOFF = 4;
    /**
     * Request codes for startActivityForResult. onActivityResult tests them one after another
     * against requestCode, so they must stay distinct from each other and from
     * LoginActivity.REQUEST_LOGIN, or the first matching branch would take the other screen's
     * result.
     */
    private static int REQUEST_FOURSQUARE_PLACE = 1001;
    private static int REQUEST_FAVORITE_PLACE = 1002;

    @Inject
    IUserService userService;

    @Inject
    IRaceService raceService;

    /**
     * Optional extra. When true, onStart skips the GPS check and the automatic locate. locate sets
     * it to true, so later onStart calls on this instance do not search again.
     */
    @InjectExtra(optional = true, value = "alreadyTriedToLocate")
    boolean alreadyTriedToLocate;

    /**
     * Optional extra that makes onStart show the current race's stored origin once. onStart resets
     * it to false after use.
     */
    @InjectExtra(optional = true, value = "useCurrentRace")
    boolean useCurrentRace;

    @InjectView(R.id.zoomInButton)
    private ImageButton zoomInButton;
    @InjectView(R.id.zoomOutButton)
    private ImageButton zoomOutButton;
    @InjectView(R.id.locateButton)
    private ImageButton locateButton;
    @InjectView(R.id.confirmAddressButton)
    private Button confirmAddressButton;
    @InjectView(R.id.addressButton)
    private Button addressButton;
    @InjectView(R.id.favoriteButton)
    private ImageButton favoriteButton;
    /**
     * Anchor for the one-time Foursquare tooltip shown by locate.
     */
    @InjectView(R.id.foursquareItemView)
    ImageButton foursquareItemView;


    /**
     * Set by loadMapSettings. The zoom buttons and onLocationArrived read it directly.
     */
    GoogleMap map;

    /**
     * Last origin applied, either from a location callback or a marker drag. It is passed to the
     * Foursquare screen as a search hint.
     */
    Location currentLocation;
    /**
     * Name of the favorite the user chose. While it is non-null, onLocationArrived drops updates.
     * confirmAddress forwards it to ConfirmationActivity.
     */
    String favoritePlaceName;
    /**
     * Created on the first accepted location and made draggable. Later locations animate it, and a
     * drag end starts a reverse geocode.
     */
    Marker currentLocationMarker;
    boolean ignoreLocationService;

    /**
     * Text last shown on addressButton; editAddress uses it to prefill its dialog.
     */
    String currentLocationAddress;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    Toolbar toolbar;
    private RelativeLayout menuLayout;
    /**
     * Status icon: a white spinner while searching, the edit icon after an address arrives, and a
     * close icon in the error color after a failure.
     */
    @InjectView(R.id.loadingSpinner)
    protected AwesomeTextView loadingSpinner;

    @Inject
    GoogleTrackerService trackerService;

    @Inject
    PreferenceService preferenceService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar must be set before configureMenu runs in onResume, because the drawer toggle
        // is bound to it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // May run before the location permission is granted; onRequestPermissionsResult calls it
        // again once it is.
        loadMapSettings();

        locateButton.setImageDrawable(new IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_my_location).color(Color.WHITE).sizeDp(20));
        zoomInButton.setImageDrawable(new IconicsDrawable(this)
                .icon(FontAwesome.Icon.faw_plus).color(Color.WHITE).sizeDp(20));
        zoomOutButton.setImageDrawable(new IconicsDrawable(this)
                .icon(FontAwesome.Icon.faw_minus).color(Color.WHITE).sizeDp(20));
        favoriteButton.setImageDrawable(new IconicsDrawable(this)
                .icon(FontAwesome.Icon.faw_star).color(Color.WHITE).sizeDp(20));


    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 1 is the code onStart passes to requestPermissions. Only the first result, for fine
        // location, is checked.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Reloading lets setMyLocationEnabled succeed now that permission exists.
                    // locate then starts the search that onStart could not start.
                    loadMapSettings();
                    locate(locateButton);
                }


            }

        }
    }

    /**
     * Runs on every onResume, after a login result and after logoff. Each call builds a new drawer
     * toggle, header and menu adapter from the current login state.
     */
    private void configureMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.mapDrawerLayout);
        menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);
        getSupportActionBar().setHomeButtonEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, R.string.closeDrawer,
                R.string.openDrawer) {

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
            }
        };
        // Makes the toolbar icon match the drawer's present open or closed state.
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        RelativeLayout container = (RelativeLayout) findViewById(R.id.material_drawer_account_header);
        // A guest tapping the header is sent to login; onActivityResult's REQUEST_LOGIN branch
        // then rebuilds this menu. The drawer closes whether or not the user is logged in.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!userService.isUserLogged()) {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.putExtra("returnHome", true);
                    startActivityForResult(intent, LoginActivity.REQUEST_LOGIN);
                }
                mDrawerLayout.closeDrawers();

            }
        });
        BezelImageView userImageView = (BezelImageView) findViewById(R.id.material_drawer_account_header_current);
        TextView nameText = (TextView) findViewById(R.id.material_drawer_account_header_name);
        TextView emailText = (TextView) findViewById(R.id.material_drawer_account_header_email);

        userImageView.setImageResource(R.drawable.head);
        // The name line is hidden even though its text is set below, so only the email line or the
        // start-session prompt is visible.
        nameText.setVisibility(View.GONE);

        if (!userService.isUserLogged()) {
            nameText.setText("Invitado");
            emailText.setText(R.string.start_session);

        } else {
            nameText.setText(userService.getLoggedUser().getName());
            emailText.setText(userService.getLoggedUser().getEmail());
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final ArrayList<MenuItem> menu = new ArrayList<>();

        // Guests see only the new-race item; logged users also get history and logoff. Click
        // positions index into this same list.
        menu.add(new MenuItem(MENU_ACTION_NEW, R.drawable.guy, R.string.drawer_item_new));
        if (userService.isUserLogged()) {

            menu.add(new MenuItem(MENU_ACTION_HISTORY, R.drawable.clock, R.string.drawer_item_history));
            menu.add(new MenuItem(MENU_ACTION_LOGOFF, R.drawable.sair, R.string.drawer_item_logout));
        }


        MenuAdapter recyclerAdapter = new MenuAdapter(this, menu);


        recyclerView.setAdapter(recyclerAdapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                mDrawerLayout.closeDrawers();
                MenuItem item = menu.get(position);

                switch (item.getAction()) {

                    case MENU_ACTION_RUNNING:
                        break;
                    // The new-race item only closes the drawer.
                    case MENU_ACTION_NEW:
                        break;
                    case MENU_ACTION_HISTORY:
                        Intent intent = new Intent(HomeActivity.this, HistoryActivity.class);
                        startActivity(intent);
                        break;
                    case MENU_ACTION_LOGOFF:
                        userService.logoff();
                        // Rebuilding after logoff switches the header to the guest text and
                        // removes the history and logoff items.
                        configureMenu();
                        break;
                }
            }
        });
    }

    /**
     * If the accepted text is empty, the dialog just closes. Otherwise the text is geocoded, and
     * the answer arrives through the Listener callbacks like any other search.
     */
    public void editAddress(View view) {

        Dialog.Builder builder = new SimpleDialog.Builder() {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if (currentLocationAddress != null) {
                    EditText addressText = (EditText) dialog.findViewById(R.id.addressText);
                    addressText.setText(currentLocationAddress);
                    // Puts the cursor before the last character: for "Main St" (length 7) the
                    // selection index is 6.
                    addressText.setSelection(currentLocationAddress.length() - 1);
                }
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                EditText addressText = (EditText) fragment.getDialog().findViewById(R.id.addressText);
                String address = addressText.getText().toString();
                if (address.length() > 0) {
                    // startLocate runs first, so the buttons are disabled and the spinner turns
                    // before the asynchronous search can answer.
                    startLocate();
                    trackerService.findLocation(address, HomeActivity.this);
                }
                // The superclass call dismisses the dialog after the search is started.
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);
            }
        };

        builder.title(getResources().getString(R.string.dialog_title_edit_address))
                .positiveAction(getResources().getString(R.string.dialog_action_accept))
                .negativeAction(getResources().getString(R.string.dialog_action_cancel))
                .contentView(R.layout.dialog_edit_address);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    private void startLocate() {
        // Both buttons stay disabled until updateAddress or onError re-enables them. The spinner
        // turns until an address or an error arrives. A new search drops the favorite, so the
        // location it finds is not ignored.
        favoritePlaceName = null;
        addressButton.setText(getString(R.string.hint_searching_address));
        addressButton.setEnabled(false);
        confirmAddressButton.setEnabled(false);

        // The color is reset to white here because onError leaves the icon in the error color.
        loadingSpinner.setFontAwesomeIcon("fa_spinner");
        loadingSpinner.setTextColor(getResources().getColor(R.color.white));


        loadingSpinner.startRotate(true, AwesomeTextView.AnimationSpeed.MEDIUM);
    }

    /**
     * Called with a null view from onStart and with locateButton after a permission grant. The
     * view is not read.
     */
    public void locate(View view) {

        // The preference flag is saved right after the tooltip is built, so the tip appears at
        // most once across launches.
        if (!preferenceService.isFoursquareTipAlreadyDisplayed()) {
            Tooltip.make(this,
                    new Tooltip.Builder(101)
                            .anchor(foursquareItemView, Tooltip.Gravity.BOTTOM)
                            .closePolicy(new Tooltip.ClosePolicy()
                                    .insidePolicy(true, false)
                                    .outsidePolicy(true, false), 10000)
                            .activateDelay(2000)
                            .showDelay(300)
                            .withStyleId(R.style.ToolTipLayoutCustomStyle)
                            .text(getString(R.string.foursquare_tip))
                            .withArrow(true)
                            .withOverlay(true)
                            .build()
            ).show();
            preferenceService.setFoursquareTipAlreadyDisplayed(true);
        }
        // Marks the automatic attempt as done, so returning to this screen does not trigger
        // onStart's locate again.
        alreadyTriedToLocate = true;
        startLocate();

        trackerService.findCurrentLocation(this);

    }

    public void zoomIn(View view) {
        // Raises the zoom by one level, capped at the map's maximum, and keeps the current center:
        // 15.5 becomes 16.5.
        float zoom = Math.min(map.getCameraPosition().zoom + 1, map.getMaxZoomLevel());
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, zoom));
    }

    public void zoomOut(View view) {
        // Lowers the zoom by one level around the current center, e.g. 16 becomes 15.
        float zoom = Math.min(map.getCameraPosition().zoom - 1, map.getMaxZoomLevel());
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, zoom));
    }

    /**
     * The origin and reference are not put in the intent. They already sit on raceService's
     * current race, written by updateCurrentLocation, updateAddress and the result handlers.
     */
    public void confirmAddress(View view) {
        Intent intent = new Intent(this, ConfirmationActivity.class);
        if (favoritePlaceName != null) {
            intent.putExtra("favoritePlaceName", favoritePlaceName);

        }
        startActivity(intent);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The GPS check, the permission request and the automatic locate run only until locate has
        // marked an attempt.
        if (!alreadyTriedToLocate) {

            // With GPS off, the dialog offers the location settings and onStart returns.
            // alreadyTriedToLocate stays false, so the next onStart, for example after coming back
            // from settings, checks again. The return also skips the useCurrentRace block below.
            if (!SensorUtils.isGPSEnabled(this)) {

                AlertDialog.Builder alerta = new AlertDialog.Builder(this);
                alerta.setIcon(R.drawable.ic_launcher);
                alerta.setTitle(R.string.label_alerta);
                alerta.setMessage(R.string.msg_alerta_ativar_gps);
                alerta.setPositiveButton(R.string.label_ativar_gps,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                alerta.show();
                return;
            }

            // Both fine and coarse location must be granted before the automatic search starts.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                locate(null);

            } else {

                // Permissions are requested only when no rationale is due for either of them;
                // otherwise nothing is requested here and the map stays on its default view.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    // The answer arrives in onRequestPermissionsResult under code 1.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            1);
                }
            }


        }
        if (useCurrentRace) {
            useCurrentRace = false;
            // Feeds the stored origin through the normal location path. onLocationArrived still
            // drops it while favoritePlaceName is set.
            Location location = new Location("");
            location.setLatitude(raceService.getCurrentRace().getOriginLatitude());
            location.setLongitude(raceService.getCurrentRace().getOriginLongitude());
            onLocationArrived(location);
            // The Address object only carries the text; updateAddress receives the same origin
            // string that was stored.
            Address address = new Address(Locale.getDefault());
            address.setThoroughfare(raceService.getCurrentRace().getOrigin());
            updateAddress(address.getThoroughfare());
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on each resume picks up a login or logoff that happened on another screen.
        configureMenu();

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The chosen venue returns through onActivityResult under REQUEST_FOURSQUARE_PLACE.
     */
    public void showFoursquare(View view) {
        Intent intent = new Intent(this, FoursquareActivity.class);
        if (currentLocation != null) {
            intent.putExtra(FoursquareActivity.REQUEST_LOCATION_EXTRA, currentLocation);
        }
        startActivityForResult(intent, REQUEST_FOURSQUARE_PLACE);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Home finishes the activity. Every other item also returns true, so all selections count
        // as handled here.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:

                finish();
                return true;
            case R.id.foursquareItem:

                showFoursquare(null);
                return true;
        }


        return true;
    }

    /**
     * Any exception during setup, including a missing fragment, is printed and the map is left as
     * it was. If getMap returns null, nothing else is configured.
     */
    private void loadMapSettings() {
        try {
            map = ((MapFragment) getFragmentManager().findFragmentById(
                    R.id.from_servico_mapa_tela_mapa)).getMap();

            if (map != null) {


                map.setTrafficEnabled(false);
                try {
                    map.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    // Without the location permission the rest is still set up;
                    // onRequestPermissionsResult sets the map up again once it is granted.
                }
                // The last call wins, so the built-in zoom controls end up off, as is the built-in
                // my-location button. zoomIn, zoomOut and locate take their place.
                map.getUiSettings().setZoomControlsEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setMapToolbarEnabled(false);
                // A fixed default point at zoom 10 is used unless the map already has a
                // my-location fix, in which case that point at zoom 16 is used instead.
                LatLng latlng = new LatLng(-16.921925, -47.033688);
                int zoom = 10;
                if (map.getMyLocation() != null) {

                    latlng = new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude());
                    zoom = 16;
                }
                // The camera jumps to the point, then animates to the same zoom over 1000 ms.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
                map.animateCamera(CameraUpdateFactory.zoomTo(zoom), 1000, null);

                TypedValue tv = new TypedValue();
                // Top padding equals the action bar height plus 10 px, so the map content clears
                // the toolbar: a 56 dp bar at density 3 gives 168 + 10 = 178 px.
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                    map.setPadding(0, actionBarHeight + 10, 0, 0);
                }

                map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker marker) {

                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {

                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {

                        Location location = new Location("");
                        location.setLatitude(marker.getPosition().latitude);
                        location.setLongitude(marker.getPosition().longitude);
                        updateCurrentLocation(location);

                        startLocate();
                        trackerService.findLocationAddress(marker.getPosition(), HomeActivity.this);

                    }
                });


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so leaving a picker without choosing keeps the current
        // origin.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_FOURSQUARE_PLACE) {
                Bundle extras = data.getExtras();
                Location venuLocation = extras.getParcelable(FoursquareActivity.REQUEST_LOCATION_EXTRA);
                String venueAddress = extras.getString(FoursquareActivity.REQUEST_ADDRESS_EXTRA);
                // A new place replaces the favorite, so its location is not ignored.
                favoritePlaceName = null;
                onLocationArrived(venuLocation);
                Address address = new Address(Locale.getDefault());
                address.setThoroughfare(venueAddress);
                updateAddress(address.getThoroughfare());
              // Set after updateAddress, which resets the reference to an empty string.
              raceService.getCurrentRace().setReference(extras.getString(FoursquareActivity.REQUEST_REFERENCE_EXTRA));
                // A picked venue skips the map step and opens confirmation right away.
                confirmAddress(confirmAddressButton);
            } else if (requestCode == LoginActivity.REQUEST_LOGIN) {
                configureMenu();
            }
           else if (requestCode == REQUEST_FAVORITE_PLACE) {

                Bundle extras = data.getExtras();
                Location location = extras.getParcelable(FavoritesActivity.REQUEST_LOCATION_EXTRA);
                String placeAddress = extras.getString(FavoritesActivity.REQUEST_ADDRESS_EXTRA);
                // Cleared before onLocationArrived, so a favorite picked earlier does not make it
                // drop this location.
                favoritePlaceName = null;
                onLocationArrived(location);
                Address address = new Address(Locale.getDefault());
                address.setThoroughfare(placeAddress);
                updateAddress(address.getThoroughfare());
                // favoritePlaceName and the reference are set after updateAddress because
                // updateAddress clears both. Swapping the order would lose them before
                // confirmAddress reads favoritePlaceName.
                favoritePlaceName = extras.getString(FavoritesActivity.REQUEST_FAVORITE_NAME_EXTRA);
             raceService.getCurrentRace().setReference(extras.getString(FavoritesActivity.REQUEST_REFERENCE_EXTRA));
                confirmAddress(confirmAddressButton);

            }

        }
    }

    /**
     * Writes only the coordinates onto the current race; the origin text is written separately by
     * updateAddress.
     */
    private void updateCurrentLocation(final Location location) {
        currentLocation = location;
       raceService.getCurrentRace().setOriginLatitude(currentLocation.getLatitude());
        raceService.getCurrentRace().setOriginLongitude(currentLocation.getLongitude());
    }

    @Override
    public void onLocationArrived(final Location location) {
        // While a favorite place is selected, incoming locations are ignored entirely: neither the
        // race origin, the marker nor the camera moves. updateAddress, startLocate and a newly
        // chosen place or favorite clear favoritePlaceName.
        if (favoritePlaceName == null) {

            updateCurrentLocation(location);
            // The first accepted location creates a draggable marker. Later ones slide it linearly
            // to the new point.
            if (currentLocationMarker == null) {
                currentLocationMarker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.personicon_map)));

                currentLocationMarker.setDraggable(true);

            } else {
                MarkerAnimation.animateMarkerToGB(currentLocationMarker,
                        new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                        new LatLngInterpolator.Linear());
            }

            // Every accepted location recenters the camera at zoom 16, whatever the user's zoom
            // was.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));
        }
    }

    @Override
    public void onLocationAddress(GeocodingResult geoResult) {
        // Trims the formatted address to the part before the locality. For "Main St 10,
        // Springfield, ST" with locality "Springfield", index is 12, so substring(0, 10) gives
        // "Main St 10", dropping the ", " before the locality as well.
        String address = geoResult.formattedAddress;
        AddressComponent locality = null;
        // The break leaves only the inner loop, so when several components are tagged LOCALITY,
        // the last one found is kept.
        for (AddressComponent component : geoResult.addressComponents) {
            for (AddressComponentType type : component.types) {
                if (type == AddressComponentType.LOCALITY) {
                    locality = component;
                    break;
                }
            }
        }
        // Cut the formatted address just before the locality name
        try {
            // With no locality component, reading shortName throws and the full address is kept.
            // An index of 0 or 1 makes index - 2 negative, so substring throws and the full
            // address is also kept.
            int index = address.indexOf(locality.shortName);
            if (index >= 0 && index < address.length() - 2) {
                address = address.substring(0, index - 2);
            }
        } catch (Exception e) {

        }

        updateAddress(address);

    }

    /**
     * Success path for every search. It shows the text, enables both buttons, sets the edit icon
     * and stores the text as the race origin. It also clears favoritePlaceName and the reference,
     * so callers that need those set them afterwards.
     */
    private void updateAddress(String address) {
        currentLocationAddress = address;
        addressButton.setText(currentLocationAddress);
        addressButton.setEnabled(true);
        confirmAddressButton.setEnabled(true);
        loadingSpinner.setFontAwesomeIcon("fa_edit");
        loadingSpinner.clearAnimation();
        raceService.getCurrentRace().setOrigin(currentLocationAddress);
        favoritePlaceName = null;
       raceService.getCurrentRace().setReference("");
    }

    @Override
    public void onError(Error error) {
        // The searching hint is replaced by an error text, and the last good address is not
        // restored.
        addressButton.setText(getString(R.string.error_searching_address));
        loadingSpinner.setFontAwesomeIcon("fa_close");
        loadingSpinner.setTextColor(getResources().getColor(R.color.error_color));
        loadingSpinner.clearAnimation();
        // The buttons that startLocate disabled are given back, so the address can be edited or
        // confirmed again.
        addressButton.setEnabled(true);
        confirmAddressButton.setEnabled(true);
    }

    @Override
    public boolean requestAddress() {
        // Answers true in every case.
        return true;
    }

    /**
     * The chosen favorite returns through onActivityResult under REQUEST_FAVORITE_PLACE, which
     * opens confirmation with the favorite's name.
     */
    public void favorites(View view) {
        Intent intent = new Intent(this, FavoritesActivity.class);
        startActivityForResult(intent, REQUEST_FAVORITE_PLACE);
    }
}
