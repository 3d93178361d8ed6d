/*
 * Implements the cache interfaces on a local OrmLite database. One DatabaseHelper, built from the
 * injected Context, is shared by four nested services for favorites, races, users and drivers.
 * Each getter creates its service lazily and recreates it when checkForNull finds the instance or
 * a helper missing, so callers should go through the getter each time rather than keep a
 * reference. The nested services fetch their DAOs once in their constructors. They turn caught
 * exceptions into a printed stack trace plus a fallback value: false, null, an empty list or a
 * blank Race.
 */
package br.com.obberel.coopertaxi.services;

import android.content.Context;

import br.com.obberel.coopertaxi.data.DatabaseHelper;
import br.com.obberel.coopertaxi.model.City;
import br.com.obberel.coopertaxi.model.Driver;
import br.com.obberel.coopertaxi.model.Enterprise;
import br.com.obberel.coopertaxi.model.FavoritePlace;
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.model.RaceStatus;
import br.com.obberel.coopertaxi.model.User;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The ormLite cache service implementation
 */
@Singleton
public class OrmLiteCacheService implements CacheService {

    /**
     * Each of these four is null until its getter first runs.
     */
    OrmliteFavoritesCacheService favoritesCacheService;
    OrmliteRaceCacheService raceCacheService;
    OrmliteUserCacheService userCacheService;
    OrmliteDriverCacheService driverCacheService;
    Context context;
    /**
     * Passed to every nested service when it is created. If checkForNull replaces it, services
     * built earlier keep the old helper.
     */
    DatabaseHelper ormLiteDatabaseHelper;

    @Inject
    public OrmLiteCacheService(Context context) {
        this.context = context;
        // Built eagerly, so the first getter already has a helper to pass on.
        ormLiteDatabaseHelper = new DatabaseHelper(context);
    }

    @Override
    public RaceCahceService getRaceCacheService() {
        // checkForNull may replace ormLiteDatabaseHelper, so it must run before the constructor
        // below reads that field.
        if (checkForNull(raceCacheService)) {
            raceCacheService = new OrmliteRaceCacheService(ormLiteDatabaseHelper);
        }
        return raceCacheService;
    }

    @Override
    public FavoriteCahceService getFavoriteCacheService() {
        if (checkForNull(favoritesCacheService)) {
            favoritesCacheService = new OrmliteFavoritesCacheService(ormLiteDatabaseHelper);
        }
        return favoritesCacheService;
    }

    @Override
    public UserCacheService getUserCacheService() {
        if (checkForNull(userCacheService)) {
            userCacheService = new OrmliteUserCacheService(ormLiteDatabaseHelper);
        }
        return userCacheService;
    }

    @Override
    public DriverCacheService getDriverCacheService() {
        if (checkForNull(driverCacheService)) {
            driverCacheService = new OrmliteDriverCacheService(ormLiteDatabaseHelper);
        }
        return driverCacheService;
    }

    /**
     * Checks if the service instance is missing or has lost its helper
     *
     * @param base the instance to check
     * @return true if the service must be created again
     */
    private boolean checkForNull(OrmLiteBaseCacheService base) {
        // Example: the first getRaceCacheService call has base null and the helper from the
        // constructor, so this returns true without building a new helper.
        boolean result = false;
        // When an instance exists but its own helper or the shared one is null, this branch always
        // builds a fresh shared helper before the instance is recreated.
        if (base != null && (base.getHelper() == null || ormLiteDatabaseHelper == null)) {
            ormLiteDatabaseHelper = new DatabaseHelper(context);
            result = true;
        } else if (base == null) {
            if (ormLiteDatabaseHelper == null) {
                ormLiteDatabaseHelper = new DatabaseHelper(context);
            }
            result = true;
        }
        return result;
    }

    /**
     * Defines the ormlite base cache service
     */
    abstract class OrmLiteBaseCacheService<T> {

        /**
         * Database helper
         */
        protected DatabaseHelper helper;

        /**
         * Takes the helper as given. If it is null, the subclass constructors catch the failure to
         * get their DAOs.
         */
        public OrmLiteBaseCacheService(DatabaseHelper helper) {
            this.helper = helper;
        }

        public DatabaseHelper getHelper() {
            return helper;
        }

    }

    /**
     * The ormlite favorite cache service
     */
    class OrmliteFavoritesCacheService extends OrmLiteBaseCacheService implements FavoriteCahceService {

        /**
         * Keyed by String, matching removeFavorite's delete by name. If getDao failed this stays
         * null and every method below ends in its catch.
         */
        protected Dao<FavoritePlace, String> dao;

        public OrmliteFavoritesCacheService(DatabaseHelper helper) {
            super(helper);
            try {
                dao = helper.getDao(FavoritePlace.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean addFavorite(FavoritePlace favorite) {
            boolean result = true;
            try {
                // createOrUpdate inserts a new row or overwrites the row with the same id, so
                // adding a favorite twice leaves one row.
                dao.createOrUpdate(favorite);

            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }


        @Override
        public List<FavoritePlace> getFavorites() {
            List<FavoritePlace> result = null;
            try {
                QueryBuilder<FavoritePlace, String> queryBuilder = dao.queryBuilder();
                // Sorted ascending by the "name" column. A query error yields an empty list rather
                // than null.
                queryBuilder.orderBy("name", true);
                result = queryBuilder.query();
            } catch (Exception e) {
                e.printStackTrace();
                result = new ArrayList<FavoritePlace>();
            }
            return result;
        }

        @Override
        public boolean removeFavorite(String name) {
            boolean result = true;
            try {
                // Deleting a name with no matching row does not throw, so true means no exception,
                // not that a row was removed.
                dao.deleteById(name);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }
    }

    /**
     * Race cache
     */
    class OrmliteRaceCacheService extends OrmLiteBaseCacheService implements RaceCahceService {

        protected Dao<Race, Long> raceDao;
        protected Dao<Driver, Long> driverDao;
        protected Dao<User, String> userDao;
        protected Dao<City, Integer> cityDao;
        protected Dao<Enterprise, Integer> enterpriseDao;
        protected Dao<RaceStatus, Integer> statusDao;


        public OrmliteRaceCacheService(DatabaseHelper helper) {
            super(helper);
            // All six DAOs are fetched in one try block. If one getDao call throws, that DAO and
            // every DAO after it stay null.
            try {
                raceDao = this.helper.getDao(Race.class);
                driverDao = helper.getDao(Driver.class);
                userDao = helper.getDao(User.class);
                cityDao = helper.getDao(City.class);
                enterpriseDao = helper.getDao(Enterprise.class);
                statusDao = helper.getDao(RaceStatus.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void saveRace(Race race) {
            // Writes run in sequence with no transaction: driver first, then the race row, then
            // city, enterprise and status. An exception at any step skips the remaining writes
            // while the earlier ones stay stored.
            try {

                //cache driver
                driverDao.createOrUpdate(race.getDriver());

                raceDao.createOrUpdate(race);

                // cache city
                cityDao.createOrUpdate(race.getCity());

                //cache enterprise
                enterpriseDao.createOrUpdate(race.getEnterprise());

                // A race may have no status yet, so the status write is skipped rather than
                // attempted with null.
                if (race.getStatus() != null) {
                    statusDao.createOrUpdate(race.getStatus());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void deleteRace(Race race) {
            // The race row is kept and only marked not running. That removes it from
            // getRunningRace and lets it appear in getHistory unless it is canceled.
            race.setRunning(false);
            try {
                if (race.getStatus() != null && race.getStatus().getId() != null) {
                    statusDao.deleteById(race.getStatus().getId());
                }
                // This write stores the running flag cleared above. It comes after the status row
                // delete.
                raceDao.createOrUpdate(race);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Race getRunningRace() {

            try {

                // Example object whose running flag is set; queryForMatching compares stored races
                // with the values set here.
                Race search = new Race();
                search.setRunning(true);
                List<Race> races = raceDao.queryForMatching(search);
                // If several races are flagged running, the first row returned is taken.
                if (races.size() > 0) {
                    return races.get(0);
                }
            } catch (Exception e) {
                // Errors also fall through to the blank Race below, so callers cannot tell a
                // failure apart from no running race.
                e.printStackTrace();
            }

            //an empty race when none is running
            return new Race();
        }

        /**
         * Gets the finished, not canceled races of the given user
         *
         * @param phone the phone user to see the races
         */
        @Override
        public List<Race> getHistory(String phone) {
            List<Race> result = null;
            try {
                QueryBuilder<Race, Long> queryBuilder = raceDao.queryBuilder();

                //retrieve only finished races, from the current user
                queryBuilder.where()
                        .eq("running", false)
                        .and()
                        .eq("canceled", false)
                        .and()
                        .eq("user_id", phone);

                //order by date (descending)
                queryBuilder.orderBy("date", false);

                // Races closed through deleteRace show up here once running is false, unless their
                // canceled flag is set. An error yields an empty list instead of null.
                result = queryBuilder.query();

            } catch (Exception e) {
                e.printStackTrace();
                result = new ArrayList<Race>();
            }
            return result;

        }
    }


    /**
     * The driver cache service
     */
    class OrmliteDriverCacheService extends OrmLiteBaseCacheService implements DriverCacheService {

        /**
         * Fetched once. If getDao failed, this stays null and saveDriver reports false through its
         * catch.
         */
        protected Dao<Driver, Long> dao;


        public OrmliteDriverCacheService(DatabaseHelper helper) {
            super(helper);
            try {
                dao = helper.getDao(Driver.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean saveDriver(Driver driver) {
            boolean result = true;
            try {
                // Inserts or overwrites by the Long id, so fetching the same driver again
                // refreshes one row.
                dao.createOrUpdate(driver);

            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }
    }

    /**
     * The user cache service
     */
    class OrmliteUserCacheService extends OrmLiteBaseCacheService implements UserCacheService {

        /**
         * Keyed by the phone String, which getUser uses as the lookup id.
         */
        protected Dao<User,String> dao;

        public OrmliteUserCacheService(DatabaseHelper helper) {
            super(helper);
            try {
                dao = helper.getDao(User.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean saveUser(User user) {
            try {
                // true is returned only when createOrUpdate does not throw; any exception falls to
                // the false below.
                dao.createOrUpdate(user);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;

        }

        @Override
        public User getUser(String phone) {
            try {
                // queryForId gives null when no row has this phone. An exception also gives null,
                // so null does not tell a missing user from a failed read.
                return dao.queryForId(phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
