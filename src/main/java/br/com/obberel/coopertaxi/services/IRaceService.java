package br.com.obberel.coopertaxi.services;

import br.com.obberel.coopertaxi.model.FavoritePlace;
import br.com.obberel.coopertaxi.model.Race;

import java.util.List;

/**
 * Race operations. Remote calls report through listeners, while favorites, history and the current
 * race are returned directly.
 */
public interface IRaceService {

    /**
     * A confirmation ends in one of three callbacks. raceConfirmationCanceled pairs with
     * cancelRaceConfirmation, which takes the same listener type.
     */
    public interface ConfirmRaceListener {

        /**
         * Called when the race from the server was assigned to the current user
         *
         * @param race a race instance with all its data
         */
        void raceConfirmed(Race race);


        /**
         * Called when the confirmation was canceled
         */
        void raceConfirmationCanceled();

        /**
         * Called when the confirmation fails
         */
        void raceConfirmationFailed();
    }

    /**
     * Outcome of race operations that return no data. A failure carries only a message, not an
     * error object.
     */
    public interface Listener {

        /**
         * Called when the service responds the previous request
         */
        void onSuccess();

        /**
         * The given error ocurred
         *
         * @param error the error message
         */
        void onFailure(String error);

    }

    /**
     * The status comes back as a plain String, with no RaceStatus parsing at this level.
     */
    public interface RaceStatusListener {

        /**
         * Called when the service responds the race status
         */
        void onSuccess(String status);

        /**
         * The given error ocurred
         *
         * @param error the error message
         */
        void onFailure(String error);

    }

    /**
     * Gets a driver to take the race
     *
     * @param race        the race to take
     * @param listener    the race service listener
     */
    void getRaceDriver(Race race, Listener listener);


    /**
     * Gets the current user favorite places
     *
     * @return the favorite places
     */
    List<FavoritePlace> getFavoritesPlaces();

    /**
     * Adds a favorite place
     *
     * @param place place to add
     * @return true if success
     */
    boolean addfavoritePlace(FavoritePlace place);


    /**
     * Removes the favorite place with the given name
     *
     * @param name the favorite place name
     */
    boolean removeFavoritePlaceWithName(String name);


    /**
     * Checks if there is a running race
     *
     * @return true if there is
     */
    boolean checkRunningRace();


    /**
     * Confirm the race
     *
     * @param listener the listener to see confirmation actions
     */
    void confirmRace(ConfirmRaceListener listener);


    /**
     * Gets the user race history
     *
     * @return a list of previous races
     */
    List<Race> getHistory();


    /**
     * Closes the race
     *
     * @param race race to close
     */
    void closeRace(Race race);


    /**
     * Cancel the current race confirmation
     *
     * @param listener the listener
     */
    void cancelRaceConfirmation(ConfirmRaceListener listener);


    /**
     * Gets the current running race
     *
     * @return the current race
     */
    Race getCurrentRace();

    /**
     * Takes the given race
     *
     * @param race the race to take
     */
    void takeRace(Race race);

    /**
     * Restarts the race
     */
    void restartRace();

    /**
     * Cancel the given race
     *
     * @param race     the race being canceled
     * @param listener the race listener to see the errors
     */
    void cancelRace(Race race, Listener listener);

    /**
     * Cancel the race sending a reason
     *
     * @param reason the reason for canceling the race
     * @param listener the race listener to see errors when canceling
     */
    void cancelRaceReason(String reason, Listener listener);


    /**
     * Gets the race status, checking for updates
     *
     * @param race the race to check
     */
    void getRaceStatus(Race race, RaceStatusListener listener);


    /**
     * Cancels current user asynchronous operations
     */
    void cancelPendingOperations();


    /**
     * Rates the driver for the current race
     *
     * @param service  the driver service
     * @param timing   the driver timing
     * @param clean    the cleanness of the car
     * @param comments comments about the race
     */
    void rateDriver(Float service, Float timing, Float clean, String comments, Listener listener);


}
