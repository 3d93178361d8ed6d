package br.com.obberel.coopertaxi.services;

import br.com.obberel.coopertaxi.model.Driver;
import br.com.obberel.coopertaxi.model.FavoritePlace;
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.model.User;

import java.util.List;

/**
 * Groups the local caches. Each getter returns the sub-service for one kind of entity.
 */
public interface CacheService {


    /**
     * The user session cache operations
     */
    public interface UserCacheService {

        /**
         * Saves a user
         *
         * @param user the user to save
         * @return true if success
         */
        boolean saveUser(User user);

        /**
         * Gets a user by id (phone)
         *
         * @param phone the user phone
         * @return the user, null if not exists
         */
        User getUser(String phone);
    }

    /**
     * Favorite cache operations
     */
    public interface FavoriteCahceService {

        /**
         * Add a new favorite place
         *
         * @param favorite the favorite place to add
         * @return true if saved
         */
        boolean addFavorite(FavoritePlace favorite);

        /**
         * Gets the favorites
         *
         * @return the current list of favorites
         */
        List<FavoritePlace> getFavorites();

        /**
         * Remove the favorite
         *
         * @param name the name of the favorite to remove
         * @return true if success
         */
        boolean removeFavorite(String name);
    }

    /**
     * the race cache operations
     */
    public interface RaceCahceService {

        /**
         * Saves the current race
         *
         * @param race the race to save
         */
        void saveRace(Race race);

        /**
         * Delete the given race
         *
         * @param race the race to delete
         */
        void deleteRace(Race race);

        /**
         * Gets the current running race
         *
         * @return the running race
         */
        Race getRunningRace();

        /**
         * Gets a list of the user's finished races (race history)
         *
         * @param phone the user phone
         */
        List<Race> getHistory(String phone);

    }

    /**
     * Driver cache service
     */
    public interface DriverCacheService {

        /**
         * @param driver the driver to cache
         * @return true if success
         */
        boolean saveDriver(Driver driver);
    }

    /**
     * Users are keyed by phone, so getUser(phone) finds what saveUser stored.
     */
    UserCacheService getUserCacheService();

    /**
     * Favorites are keyed by name. Saving a name again replaces the entry, and removal is by that
     * name.
     */
    FavoriteCahceService getFavoriteCacheService();

    /**
     * A deleted race is kept with running false rather than removed, so it can still show in the
     * history.
     */
    RaceCahceService getRaceCacheService();

    /**
     * Only saving is offered; drivers are written here for later reads through the race data.
     */
    DriverCacheService getDriverCacheService();
}
